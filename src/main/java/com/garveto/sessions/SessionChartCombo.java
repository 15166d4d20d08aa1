/*
 * Draws a live combined chart of heart-beat measures, one point per accepted beat.
 * onActivityCreated must run first: it fills the colours and labels that every generate method
 * indexes, clears the RR histogram and gives the chart an empty CombinedData. Each call to
 * addEntry then reads the current RR, BPM, RR mean and RMSSD from Singleton; the first builds the
 * line, bar, candle, bubble and scatter series through the generate methods, and later calls
 * append to them by data-set index. Bar colours are picked per entry by MyBarDataSet from a
 * preference.
 */
package com.garveto.sessions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.biomind.Statistics;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SessionChartCombo extends Fragment {

    private static final String TAG = SessionChartCombo.class.getSimpleName();
    private CombinedChart mChart;
    /**
     * Histogram of RR values: slot i counts how often an RR of i has been seen since
     * onActivityCreated cleared it, so Singleton.localRR must stay within 0..1799.
     */
    float[] distro = new float[1800];
    ArrayList<String> labels = new ArrayList<>();
    private boolean isFirst = true;
    /**
     * Empty until onActivityCreated fills five colours; the generate methods index slots 0..4 here
     * and in labels, so they must not run before that.
     */
    private int[] COLORS = new int[0];

    /**
     * Passing the five-colour list makes the set multi-coloured, so the bar renderer asks
     * getColor(index) per bar and the MyBarDataSet override, not these colours, decides each fill;
     * value text uses the red slot.
     */
    private BarData generateBarData(BarEntry barEntry) {
        ArrayList<BarEntry> entries1 = new ArrayList<>();
        entries1.add(barEntry);
        MyBarDataSet set1 = new MyBarDataSet(entries1, "");
        set1.setColors(COLORS);
        set1.setValueTextColor(COLORS[2]);
        set1.setValueTextSize(16f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData data = new BarData();
        data.addDataSet(set1);
        return data;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.session_chart_combo, container, false);
    }

    /**
     * One bubble per beat whose size is the histogram count of the current RR, so RR values that
     * recur draw larger bubbles.
     */
    private BubbleData generateBubbleData(BubbleEntry bubbleEntry) {
        ArrayList<BubbleEntry> entries = new ArrayList<>();
        entries.add(bubbleEntry);
        BubbleDataSet set = new BubbleDataSet(entries, labels.get(3));
        set.setColor(COLORS[3]);
        set.setDrawValues(true);
        set.setValueTextSize(16f);
        BubbleData d = new BubbleData();
        d.addDataSet(set);
        return d;
    }

    /**
     * Appends one beat to every series. Does nothing while the fragment is hidden, before the
     * chart has data, or when Statistics.isBPM rejects the current BPM, so rejected beats are not
     * counted in the histogram either.
     */
    public void addEntry() {
        if(!isVisible()) return;
        CombinedData data = mChart.getData();
        if(data != null) {
            if (Statistics.isBPM(Singleton.localBPM)) {
                // VFC threshold preference, default 100; a non-numeric stored value makes
                // Float.valueOf throw.
                float threshold = Float.valueOf(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_vfc_threshold", String.valueOf(100))));
                distro[Singleton.localRR] += 1;
                if(isFirst){
                    data.setData(generateLineData(new Entry(0, Singleton.localRR)));
                    // The candle spans mean ± threshold with a body from mean+2 to mean-2; mean
                    // 800 and threshold 100 give high 900, low 700, open 802, close 798. Open
                    // above close makes it a decreasing candle, which is why generateCandleData
                    // sets the decreasing colour.
                    data.setData(generateCandleData(new CandleEntry(0.5f, Singleton.localRRMean + threshold, Singleton.localRRMean - threshold, Singleton.localRRMean + 2f, Singleton.localRRMean - 2f)));
                    data.setData(generateBarData(new BarEntry(0, Singleton.localBPM)));
                    data.setData(generateBubbleData(new BubbleEntry(0.5f, Singleton.localRRMean, distro[Singleton.localRR])));
                    data.setData(generateScatterData(new Entry(0.5f, Singleton.localRMSSD)));
                    mChart.setData(data);
                    isFirst = false;
                }else {
                    // CombinedData orders its data sets line, bar, scatter, candle, bubble, so
                    // index 0 is the RR line and the indexes passed to addEntry below follow that
                    // order.
                    ILineDataSet ds = (ILineDataSet) data.getDataSetByIndex(0);
                    if(ds != null ) {
                        if (ds.getEntryCount() > 0) {
                            // The line's entry count is the next x slot: after the first beat it
                            // is 1, so RR and BPM go to x=1 and the other series to x=1.5, between
                            // slots.
                            float counter = Math.max(ds.getEntryCount(), 0);
                            data.addEntry(new Entry(counter, Singleton.localRR), 0);
                            data.addEntry(new CandleEntry((counter + 0.5f), Singleton.localRRMean + threshold, Singleton.localRRMean - threshold, Singleton.localRRMean + 2f, Singleton.localRRMean - 2f), 3);
                            data.addEntry(new Entry((counter + 0.5f), Singleton.localRMSSD), 2);
                            data.addEntry(new BubbleEntry((counter + 0.5f), Singleton.localRRMean, distro[Singleton.localRR]), 4);
                            data.addEntry(new BarEntry(counter , Singleton.localBPM), 1);
                            data.notifyDataChanged();
                        }
                    }
                }
                // let the chart know its data has changed
                mChart.invalidate();
                mChart.notifyDataSetChanged();
                // Keeps at most ten x units on screen while moveViewToX scrolls toward the newest
                // beat.
                mChart.setVisibleXRangeMaximum(10);
                // this automatically refreshes the chart (calls invalidate())
                mChart.moveViewToX(data.getEntryCount());
            }//BPM in range
        }
    }

    /**
     * Hides the values and uses the amber slot for both the decreasing body and the shadow,
     * matching the candle shape built in addEntry.
     */
    private CandleData generateCandleData(CandleEntry candleEntry) {
        ArrayList<CandleEntry> entries = new ArrayList<>();
        entries.add(candleEntry);
        CandleDataSet
                set = new CandleDataSet(entries, labels.get(1));
        set.setDecreasingColor(COLORS[1]);
        set.setShadowColor(COLORS[1]);
        set.setDrawValues(false);
        CandleData d = new CandleData();
        d.addDataSet(set);
        return d;
    }

    /**
     * RR series as a cubic line in the cyan slot, with each value printed, plotted on the left
     * axis like the bars.
     */
    private LineData generateLineData(Entry rrs) {
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(rrs);
        LineDataSet
                set = new LineDataSet(entries, labels.get(0));
        set.setColor(COLORS[0]);
        set.setLineWidth(1.3f);
        set.setCircleColor(COLORS[0]);
        set.setCircleRadius(2.5f);
        set.setFillColor(COLORS[0]);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(true);
        set.setValueTextSize(14f);
        set.setValueTextColor(COLORS[0]);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        LineData d = new LineData();
        d.addDataSet(set);
        return d;
    }

    private ScatterData generateScatterData(Entry rmssd) {
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(rmssd);
        ScatterDataSet set = new ScatterDataSet(entries, labels.get(4));
        set.setColor(COLORS[4]);
        set.setValueTextColor(COLORS[4]);
        set.setScatterShapeSize(36f);
        set.setDrawValues(true);
        set.setValueTextSize(16f);
        ScatterData d = new ScatterData();
        d.addDataSet(set);
        return d;
    }

    /**
     * Resets everything for a fresh session: colours, histogram, legend, axes and an empty
     * CombinedData, with isFirst set back so the next addEntry rebuilds the series. The chart is
     * looked up through the activity, so the fragment's layout must already be attached.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        COLORS = new int[]{
                getResources().getColor(R.color.material_cyan500),
                getResources().getColor(R.color.material_amber500),
                getResources().getColor(R.color.material_red500),
                getResources().getColor(R.color.material_deeppurple500),
                getResources().getColor(R.color.material_brown500)
        };
        Arrays.fill(distro,0);
        mChart = requireActivity().findViewById(R.id.chart_tab_combo);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.getLegend().setTextColor(COLORS[0]);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

        // A custom legend built from labels and COLORS by index replaces the one derived from the
        // data sets, so the bar set's empty label never shows.
        List<LegendEntry> llData = new ArrayList<>();
        labels.clear();
        labels.add(getString(R.string.label_var_rr));
        labels.add(getString(R.string.chart_title_threshold));
        labels.add(getString(R.string.label_var_bpm));
        labels.add(getString(R.string.chart_title_bm_count));
        labels.add(getString(R.string.label_var_rmssd));
        for (int im = 0; im < labels.size(); im++) {
            LegendEntry legendEntry = new LegendEntry();
            legendEntry.formColor = COLORS[im];
            legendEntry.label = labels.get(im);
            llData.add(legendEntry);
        }
        l.setCustom(llData);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormToTextSpace(4f);
        l.setYOffset(4f);
        l.setXOffset(4f);
        l.setYEntrySpace(4f);
        l.setXEntrySpace(4f);
        l.setTextSize(16f);
        l.setFormSize(4f);
        l.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        // Both Y axes are hidden, but their zero minimum still fixes the range the series are
        // scaled against.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setTextColor(getResources().getColor(R.color.colorChartText));
        rightAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(false);
        leftAxis.setTextColor(getResources().getColor(R.color.colorChartText));

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);

        xAxis.setDrawGridLines(false);

        xAxis.setDrawLabels(false);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setDrawAxisLine(false);

        // Data
        CombinedData dataSrc = new CombinedData();
        mChart.setData(dataSrc);
        isFirst = true;
        mChart.invalidate();
    }

    /**
     * Colours each bar by BPM, rereading the detector threshold preference (default 100) on every
     * call so a changed value applies on the next redraw; with 100, a bar of 120 draws redA400 and
     * one of 80 redA100. A non-numeric preference makes the parse throw.
     */
    private class MyBarDataSet extends BarDataSet {

        private MyBarDataSet(List<BarEntry> yVals, String label) {
            super(yVals, label);
        }

        @Override
        public int getColor(int index) {
            float bpm = getEntryForIndex(index).getY();
            float threshold = Float.valueOf(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_detector_bpm_threshold", String.valueOf(100))));
            if (bpm >= threshold) {
                return getResources().getColor(R.color.material_redA400);
            } else {
                return getResources().getColor(R.color.material_redA100);
            }
        }
    }

}
