/*
 * Plots the peak frequency as a line and the coherence as a bar at the same x for each accepted
 * update, so the two series grow side by side and scroll. onActivityCreated must run first: it
 * fills the colour array and the two labels that both data builders index, finds the chart in the
 * host activity, builds a custom legend and installs empty combined data. The first addEntry call
 * after that creates both series, and later calls append one point to each. Each bar's colour is
 * chosen against a coherence threshold read from shared preferences.
 */
package com.garveto.sessions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SessionComboFrequency extends Fragment {

    private static final String TAG = SessionComboFrequency.class.getSimpleName();

    private CombinedChart mChart;

    /**
     * Index 0 is the coherence label used for the bars and index 1 the peak-frequency label used
     * for the line; COLORS follows the same order.
     */
    ArrayList<String> labels = new ArrayList<>();

    private boolean isFirst = true;
    /**
     * Stays empty until onActivityCreated fills it with two colours, so both generate methods fail
     * with an index error if they are called earlier.
     */
    private int[] COLORS = new int[]{};


    private LineData generateLineData(Entry entry) {

        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(entry);

        LineDataSet mSet = new LineDataSet(entries, labels.get(1));

        mSet.setColor(COLORS[1]);
        mSet.setLineWidth(1.3f);
        mSet.setCircleColor(COLORS[1]);
        mSet.setCircleRadius(2.1f);
        mSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        mSet.setDrawValues(false);
        mSet.setValueTextSize(14f);
        mSet.setValueTextColor(COLORS[1]);
        mSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        LineData lineData = new LineData();
        lineData.addDataSet(mSet);

        return lineData;

    }

    /**
     * Builds the one-bar coherence set with the threshold-aware subclass. With two colours set,
     * the renderer asks getColor for each bar, and the subclass overrides that lookup.
     */
    private BarData generateBarData(BarEntry entry) {

        ArrayList<BarEntry> entries = new ArrayList<>();

        entries.add(entry);

        BarDataSet mSet = new MyBarDataSet(entries, labels.get(0));
        mSet.setColors(COLORS);
        mSet.setDrawValues(false);

        mSet.setValueTextColor(COLORS[1]);
        mSet.setValueTextSize(14f);
        mSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarData lineData = new BarData();

        lineData.addDataSet(mSet);


        return lineData;

    }

    private class MyBarDataSet extends BarDataSet {

        private MyBarDataSet(List<BarEntry> yVals, String label) {
            super(yVals, label);
        }

        // Bars at or above the configured coherence threshold get the stronger colour
        @Override
        public int getColor(int index) {
            // Compares this bar's coherence with the preference threshold, which is read and
            // parsed on every lookup and defaults to "0.5". With a threshold of 0.5, a coherence
            // of 0.62 gets amber A700 and 0.3 gets amber A200; a stored value that is not a number
            // makes the parse fail.
            float coh = getEntryForIndex(index).getY();
            String def = String.valueOf(0.5);
            return coh >= Float.parseFloat(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_detector_coherence_threshold", def))) ? getResources().getColor(R.color.material_amberA700) : getResources().getColor(R.color.material_amberA200);
        }
    }

    /**
     * Adds the current peak frequency and coherence to the chart
     */
    public void addEntry() {

        if (isVisible()) {

            CombinedData data = mChart.getData();

            if (data != null) {

                // When the shared RMSSD value fails the Statistics check, the update is skipped
                // and the chart stays as it is.
                if (Statistics.isRMSSD(Singleton.localRMSSD)) {

                    if (isFirst) {
                        // Line data is set before bar data. Combined data lists line sets before
                        // bar sets, which makes the line set index 0 and the bar set index 1 for
                        // the appends below.
                        data.setData(generateLineData(new Entry(0f, (float) Statistics.indexAtMaxCoherence(Singleton.frequencies, Singleton.powers))));
                        data.setData(generateBarData(new BarEntry(0f, (float) Singleton.localCoherence)));
                        mChart.setData(data);
                        isFirst = false;
                    } else {

                        // The line set's entry count sets x for both series; they stay in step
                        // because each accepted call appends to both.
                        ILineDataSet set = (ILineDataSet) data.getDataSetByIndex(0);

                        if ((set != null) && (set.getEntryCount() > 0)) {

                            // With one point already plotted x is 1, then 2, and so on, so each
                            // bar sits under its frequency point.
                            float x = Math.max(set.getEntryCount(), 0);

                            data.addEntry(new Entry(x, (float) Statistics.indexAtMaxCoherence(Singleton.frequencies, Singleton.powers)), 0);
                            data.addEntry(new BarEntry(x, (float) Singleton.localCoherence ), 1);

                            data.notifyDataChanged();

                        }

                    }

                    mChart.invalidate();
                    mChart.notifyDataSetChanged();
                    // Shows at most ten x units, and moveViewToX keeps the newest pair in view.
                    mChart.setVisibleXRangeMaximum(10f);
                    mChart.moveViewToX(data.getEntryCount());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Colour order must match labels: index 0 is coherence and index 1 is peak frequency.
        COLORS = new int[]{getResources().getColor(R.color.material_amberA700), getResources().getColor(
                R.color.material_deeporange700)
        };

        mChart = requireActivity().findViewById(R.id.chart_tab_frequency);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);


        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

        List<LegendEntry> legendEntries = new ArrayList<>();

        // Cleared first so that a repeated call does not leave four labels and break the index
        // pairing with COLORS.
        labels.clear();
        labels.add(getString(R.string.chart_title_coherence));
        labels.add(getString(R.string.chart_title_frequency_peak));

        for (int i = 0; i < labels.size(); i++) {
            LegendEntry entry = new LegendEntry();
            entry.formColor = COLORS[i];
            entry.label = labels.get(i);
            legendEntries.add(entry);
        }

        // A custom legend gives each series one fixed swatch from COLORS, instead of the per-bar
        // colours the data set would otherwise show.
        l.setCustom(legendEntries);

        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormToTextSpace(4f);
        l.setYOffset(4f);
        l.setXOffset(4f);
        l.setYEntrySpace(4f);
        l.setXEntrySpace(4f);
        l.setTextSize(10f);
        l.setFormSize(8f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(getResources().getColor(R.color.colorChartText));
        leftAxis.setGridColor(getResources().getColor(R.color.colorChartText));

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setDrawAxisLine(false);

        CombinedData data = new CombinedData();
        mChart.setData(data);
        // Reset so the next accepted addEntry recreates both series on the fresh data instead of
        // appending to sets that no longer exist.
        isFirst = true;
        mChart.invalidate();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.session_chart_combo_frequency, container, false);

    }

}
