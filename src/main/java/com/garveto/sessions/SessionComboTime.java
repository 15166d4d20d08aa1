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
import java.util.List;
import java.util.Objects;

/**
 * Combo chart on-time data for data-collection.
 */

public class SessionComboTime extends Fragment {

  private static final String TAG = SessionComboTime.class.getSimpleName();

  private CombinedChart mChart;
  /**
   * Count of how often each RR value has been seen, indexed by Singleton.localRR. The value must
   * lie in 0..1999 or the increment in addEntry throws. The count becomes the bubble size.
   */
  float [] distro = new float[2000];
  /**
   * Series labels, filled in onActivityCreated in the order line, candle, bubble, bar, scatter.
   * The generate methods read them by those indices, and the legend pairs each label with the
   * COLORS entry at the same index.
   */
  ArrayList<String> labels = new ArrayList<>();
  private boolean isFirst = true;
  /**
   * Empty until onActivityCreated fills in five colors, so any generate call before that throws on
   * COLORS[0].
   */
  private int[] COLORS;
  {
    COLORS = new int[]{};
  }

  /**
   * Builds the RR line series from the first sample only; later samples are appended in addEntry.
   */
  private LineData generateLineData(Entry entry) {

    ArrayList<Entry> entries = new ArrayList<>();
    entries.add(entry);

    LineDataSet dataSet = new LineDataSet(entries, labels.get(0));
    dataSet.setColor(COLORS[0]);
    dataSet.setLineWidth(1.3f);
    dataSet.setCircleColor(COLORS[0]);
    dataSet.setCircleRadius(2.1f);
    dataSet.setFillColor(COLORS[0]);
    dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    dataSet.setDrawValues(true);
    dataSet.setValueTextSize(14f);
    dataSet.setValueTextColor(COLORS[0]);
    dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

    LineData d = new LineData();
    d.addDataSet(dataSet);

    return d;
  }

  /**
   * Only the decreasing color is set because every candle built in addEntry has open (mean + 2)
   * above close (mean - 2), so all candles draw as decreasing.
   */
  private CandleData generateCandleData(CandleEntry entry) {

    ArrayList<CandleEntry> entries = new ArrayList<>();
    entries.add(entry);

    CandleDataSet dataSet = new CandleDataSet(entries, labels.get(1));
    dataSet.setDecreasingColor(COLORS[1]);
    dataSet.setShadowColor(COLORS[1]);
    dataSet.setDrawValues(false);

    CandleData d = new CandleData();
    d.addDataSet(dataSet);

    return d;
  }




  private BarData generateBarData(BarEntry entry) {

    ArrayList<BarEntry> entries = new ArrayList<>();
    entries.add(entry);

    BarDataSet dataSet = new MyBarDataSet(entries, labels.get(3));
    // Bar shades come from MyBarDataSet.getColor(index). With five colors set, the set is not
    // single-colored and the renderer asks per entry.
    dataSet.setColors(COLORS);
    dataSet.setValueTextColor(COLORS[3]);
    dataSet.setValueTextSize(14f);
    dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

    BarData d = new BarData();
    d.addDataSet(dataSet);

    return d;
  }

  private BubbleData generateBubbleData(BubbleEntry entry) {

    ArrayList<BubbleEntry> entries = new ArrayList<>();
    entries.add(entry);

    BubbleDataSet dataSet = new BubbleDataSet(entries, labels.get(2));
    dataSet.setColor(COLORS[2]);
    dataSet.setDrawValues(true);
    dataSet.setValueTextSize(14f);

    BubbleData d = new BubbleData();
    d.addDataSet(dataSet);

    return d;
  }

  private ScatterData generateScatterData(Entry entry) {

    ArrayList<Entry> entries = new ArrayList<>();
    entries.add(entry);

    ScatterDataSet dataSet = new ScatterDataSet(entries, labels.get(4));
    dataSet.setColor(COLORS[4]);
    dataSet.setValueTextColor(COLORS[4]);
    dataSet.setScatterShapeSize(24f);
    dataSet.setDrawValues(true);
    dataSet.setValueTextSize(14f);

    ScatterData d = new ScatterData();
    d.addDataSet(dataSet);

     return d;

  }

  /**
   * Appends the current Singleton sample to all five series. It does nothing unless the fragment
   * is visible, the chart exists, and both BPM and RMSSD pass the Statistics checks.
   */
  public void addEntry() {
    if (isVisible() && mChart != null) {

      CombinedData data = (CombinedData) mChart.getData();
      // Half-width of the band around the RR mean. The preference is stored as a string with
      // default "100", and a non-numeric value makes parseFloat throw.
      float threshold = Float.parseFloat(Objects.requireNonNull(Singleton.mPrefs
          .getString("nami_pref_key_vfc_threshold", String.valueOf(100))));

      if (data != null && Statistics.isBPM(Singleton.localBPM) && Statistics.isRMSSD(Singleton
          .localRMSSD) && isVisible()) {

        distro[Singleton.localRR] = distro[Singleton.localRR] + 1;

        // The first valid sample creates all five series; later samples only append, so each
        // series keeps its data set index.
        if(isFirst) {

          data.setData(generateLineData(new Entry(0.0f, Singleton.localRR)));

          // CandleEntry(x, high, low, open, close): the shadow spans mean ± threshold and the body
          // mean ± 2. For example, mean 800 and threshold 100 give a 700–900 shadow and a 798–802
          // body.
          data.setData(generateCandleData(new CandleEntry(
              0.5f,
              Singleton.localRRMean + threshold,
              Singleton.localRRMean - threshold,
              Singleton.localRRMean + 2.0f,
              Singleton.localRRMean - 2.0f)));

          data.setData(generateBarData(new BarEntry(0.0f, Singleton.localBPM)));

          // Bubble size is how many times this RR value has occurred, so the third sample with the
          // same RR gets size 3.
          data.setData(generateBubbleData(
              new BubbleEntry(
                  0.5f,
                  Singleton.localRRMean,
                  distro[Singleton.localRR])));

          data.setData(generateScatterData(new Entry(0.5f, Singleton.localRMSSD)));

          mChart.setData(data);

          isFirst = false;

        } else {

          // Data set indices follow CombinedData order: line, bar, scatter, candle, bubble
          ILineDataSet set = (ILineDataSet) data.getDataSetByIndex(0);
          if (set != null && set.getEntryCount() > 0) {

            // The next x is the line's entry count. Line and bar go at the integer x, the other
            // three at x + 0.5 so they sit between bars. With 3 line points, the bar goes at 3 and
            // the candle, scatter and bubble at 3.5.
            float x = Math.max(set.getEntryCount(),0);
            float xx = x + 0.5f;
            data.addEntry(
                new Entry(x, Singleton.localRR)
                , 0);

            data.addEntry(
                new CandleEntry(
                    xx,
                    Singleton.localRRMean + threshold,
                    Singleton.localRRMean - threshold,
                    Singleton.localRRMean + 2.0f,
                    Singleton.localRRMean - 2.0f), 3);

            data.addEntry(
                new Entry(xx, Singleton.localRMSSD), 2);

            data.addEntry(
                new BubbleEntry(
                    xx,
                    Singleton.localRRMean,
                    distro[Singleton.localRR]), 4);

            data.addEntry(
                new BarEntry(x, Singleton.localBPM), 1);

            data.notifyDataChanged();
          }

        }

        mChart.invalidate();
        mChart.notifyDataSetChanged();

        // Keeps at most 10 x units on screen and scrolls toward the newest samples. This runs
        // after the data change so the range covers the new entries.
        mChart.setVisibleXRangeMaximum(10);
        mChart.moveViewToX(data.getEntryCount());

      }
    }
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);

    COLORS = new int[]{
        getResources().getColor(R.color.material_cyan500),
        getResources().getColor(R.color.material_amber500),
        getResources().getColor(R.color.material_red500),
        getResources().getColor(R.color.material_deeppurple500),
        getResources().getColor(R.color.material_brown500)
    };

    // Resets the counts so a recreated view starts with no RR history.
    java.util.Arrays.fill(distro, 0.0f);

    mChart = requireActivity().findViewById(R.id.chart_tab_runtime);
    mChart.getDescription().setEnabled(false);
    mChart.setDrawGridBackground(false);

    Legend legend = mChart.getLegend();
    legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
    legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
    legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
    legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

    List<LegendEntry> entries = new ArrayList<>();

    // This order fixes the label indices used by the generate methods and must stay aligned with
    // COLORS.
    labels.clear();
    labels.add(getString(R.string.label_var_rr));
    labels.add(getString(R.string.chart_title_threshold));
    labels.add(getString(R.string.chart_title_rr_count));
    labels.add(getString(R.string.label_var_bpm));
    labels.add(getString(R.string.label_var_rmssd));

    for (int i=0; i<labels.size(); i++) {
      LegendEntry entry = new LegendEntry();
      entry.formColor = COLORS[i];
      entry.label = labels.get(i);
      entries.add(entry);
    }

    legend.setCustom(entries);

    legend.setDrawInside(false);
    legend.setForm(Legend.LegendForm.CIRCLE);
    legend.setFormToTextSpace(4f);
    legend.setYOffset(4f);
    legend.setXOffset(4f);
    legend.setYEntrySpace(4f);
    legend.setXEntrySpace(4f);
    legend.setTextSize(10f);
    legend.setFormSize(8f);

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

    // Starts with empty CombinedData so addEntry finds non-null data and builds the series on the
    // first sample.
    CombinedData data = new CombinedData();
    mChart.setData(data);
    isFirst = true;
    mChart.invalidate();

  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewgroup, Bundle bundle) {
    return layoutInflater.inflate(R.layout.session_chart_runtime, viewgroup, false);
  }


  /**
   * Colors each BPM bar by the detector threshold preference (default "100"): redA700 at or above
   * it, redA200 below it. The preference is read on every call, so a changed threshold applies at
   * the next redraw.
   */
  private class MyBarDataSet extends BarDataSet {

    private MyBarDataSet(List<BarEntry> yVals, String label) {
      super(yVals, label);
    }

    @Override
    public int getColor(int index) {

      float val = (getEntryForIndex(index)).getY();
      if (val >= Float.parseFloat(Objects.requireNonNull(Singleton.mPrefs
          .getString("nami_pref_key_detector_bpm_threshold", String.valueOf(100))))) {
        return getResources().getColor(R.color.material_redA700);
      } else {
        return getResources().getColor(R.color.material_redA200);
      }
    }
  }
}
