/*
 * Plots one step per accepted sample on a wear screen. Each step adds a line point of
 * Singleton.localRR, a candle around Singleton.localRRMean whose shadow reaches the vfc threshold
 * preference, and a bar of Singleton.localBPM. onActivityCreated finds the chart in the activity,
 * zeroes the distro counts, builds a legend it then hides, and installs an empty CombinedData.
 * addEntry builds the three sets from the first accepted sample, then appends later samples at x
 * equal to the line set's entry count and keeps two to five x units in view. Each accepted sample
 * also increments distro at its RR value.
 */
package com.garveto;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WearSessionChartRuntime extends Fragment {

  private final static String TAG = "SessionChartRuntime";

  private CombinedChart mChart;

  private boolean isFirst = true;

  /**
   * Set in onActivityCreated with five colors; indexes 0, 1 and 3 color the line, candle and bar
   * value text, and all five color the legend.
   */
  private int[] COLORS = {};

  /**
   * Filled in onActivityCreated in the same order as COLORS; the line, candle and bar sets take
   * the names at 0, 1 and 3.
   */
  ArrayList<String> labels = new ArrayList<>();

  // Count of occurrences per RR interval value
  float[] distro = new float[1800];

  private class MyBarDataSet extends BarDataSet {
    private MyBarDataSet(List<BarEntry> yVals, String label) {
      super(yVals, label);
    }

    // Bars at or above the BPM threshold preference get the stronger red
    @Override
    public int getColor(int index) {
      // Parsed from the string preference on every call, with a default of 100. Example: with 100,
      // a bar of 112 BPM gets material_redA700 and one of 72 gets material_redA200.
      final float threshold = Float.valueOf(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_detector_bpm_threshold", String.valueOf(100))));
      return ((this.getEntryForIndex(index).getY() >= threshold) ? getResources().getColor(R.color.material_redA700) : getResources().getColor(R.color.material_redA200));
    }
  }

  /**
   * Only the decreasing and shadow colors are set, because every candle addEntry builds has its
   * open value above its close value.
   */
  private CandleData generateCandleData(CandleEntry entries) {

    ArrayList<CandleEntry> entryList = new ArrayList<>();
    entryList.add(entries);

    CandleDataSet candle = new CandleDataSet(entryList, labels.get(1));
    candle.setDecreasingColor(COLORS[1]);
    candle.setShadowColor(COLORS[1]);
    candle.setDrawValues(false);

    CandleData candleData = new CandleData();
    candleData.addDataSet(candle);

    return candleData;
  }

  private LineData generateLineData(Entry entries) {

    ArrayList<Entry> entryList = new ArrayList<>();
    entryList.add(entries);

    LineDataSet line = new LineDataSet(entryList, labels.get(0));
    line.setColor(COLORS[0]);
    line.setLineWidth(1.3f);
    line.setCircleColor(COLORS[0]);
    line.setCircleRadius(2.1f);
    line.setFillColor(COLORS[0]);
    line.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    // Unlike the bar set, this set draws the RR value over each point.
    line.setDrawValues(true);
    line.setValueTextSize(12f);
    line.setValueTextColor(COLORS[0]);
    line.setAxisDependency(YAxis.AxisDependency.LEFT);

    LineData lineData = new LineData();
    lineData.addDataSet(line);

    return lineData;
  }

  private BarData generateBarData(BarEntry entries) {

    ArrayList<BarEntry> entryList = new ArrayList<>();
    entryList.add(entries);

    BarDataSet bar = new MyBarDataSet(entryList, labels.get(3));
    // With several colors in the list, the renderer asks getColor(index) for each bar, so the
    // override in MyBarDataSet decides the color.
    bar.setColors(COLORS);
    bar.setValueTextColor(COLORS[3]);
    bar.setValueTextSize(12f);
    bar.setAxisDependency(YAxis.AxisDependency.LEFT);

    BarData barData = new BarData();
    barData.addDataSet(bar);

    return barData;
  }

  public void addEntry() {
    CombinedData data = mChart.getData();
    // Parsed as an int from the string preference on every call; it sets how far the candle shadow
    // reaches above and below the mean RR.
    final int threshold = Integer.valueOf(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_vfc_threshold", String.valueOf(100))));
    // A sample is plotted only when both Statistics checks accept the current BPM and RMSSD.
    if (data != null && Statistics.isBPM(Singleton.localBPM) && Statistics.isRMSSD(Singleton.localRMSSD)) {

      // Singleton.localRR serves as the array index, so it must lie in 0 to 1799 or this throws
      // before anything is plotted.
      distro[Singleton.localRR] += 1;

      if(isFirst) {
        data.setData(generateLineData(new Entry(0, Singleton.localRR)));
        // Candle at x=0.5, halfway between line points. Example: mean 800 and threshold 100 give a
        // shadow from 900 to 700 and a body from 802 to 798; open above close makes it a
        // decreasing candle in COLORS[1].
        data.setData(generateCandleData(new CandleEntry(
                0.5f,
                Singleton.localRRMean + threshold,
                Singleton.localRRMean - threshold,
                Singleton.localRRMean + 2,
                Singleton.localRRMean - 2
        )));
        data.setData(generateBarData(new BarEntry(0f, Singleton.localBPM)));
        mChart.setData(data);
        isFirst = false;
      } else {
        // The line set at index 0 supplies the count that becomes the shared x for all three new
        // entries.
        ILineDataSet set = (ILineDataSet) data.getDataSetByIndex(0);
        if(set != null && set.getEntryCount() > 0) {
          float x = set.getEntryCount() > 0 ? set.getEntryCount() : 0;
          // The combined data lists the line, bar and candle sets at indexes 0, 1 and 2, so the
          // candle goes to 2 and the bar goes to 1.
          data.addEntry(new Entry(x, Singleton.localRR), 0);
          // Example: the third sample has x=2, so its candle sits at 2.5.
          data.addEntry(new CandleEntry(
                  x + 0.5f,
                  Singleton.localRRMean + threshold,
                  Singleton.localRRMean - threshold,
                  Singleton.localRRMean + 2,
                  Singleton.localRRMean - 2
          ), 2);
          data.addEntry(new BarEntry(x, Singleton.localBPM), 1);
          data.notifyDataChanged();
        }
      }

      mChart.invalidate();
mChart.notifyDataSetChanged();

      // limit the number of visible entries
      mChart.setVisibleXRangeMinimum(2);
      // Zoom stays between two and five x units, so the view shows only the last few samples.
      mChart.setVisibleXRangeMaximum(5);
      // Scrolls so the newest x is in view.
      mChart.moveViewToX(data.getEntryCount());
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    COLORS = new int[]{
            getResources().getColor(R.color.material_teal700),
            getResources().getColor(R.color.material_teal400),
            getResources().getColor(R.color.material_teal300),
            getResources().getColor(R.color.material_redA700),
            getResources().getColor(R.color.material_deeppurple500)
    };

    // Zeroed for each new activity, because the retained instance keeps the array when the
    // activity is recreated.
    for(int i = 0; i < distro.length; i++) {
      distro[i] = 0f;
    }

    mChart = getActivity().findViewById(R.id.wear_chart_tab_runtime);
    mChart.getDescription().setEnabled(false);
    mChart.setDrawGridBackground(false);

    Legend l = mChart.getLegend();
    l.setTextColor(getResources().getColor(R.color.colorPrimary));
l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

List<LegendEntry> legendEntries = new ArrayList<>();


    // Cleared first so that repeated runs on the retained instance do not add duplicate labels.
    labels.clear();
    labels.add(getString(R.string.text_wear_rr));
    labels.add(getString(R.string.chart_title_threshold));
    labels.add(getString(R.string.chart_title_rr_count));
    labels.add(getString(R.string.text_wear_bpm));
    labels.add(getString(R.string.chart_title_rmssd));

    // Loops over COLORS, so labels needs at least as many names as COLORS has colors, five here.
    for(int i = 0; i < COLORS.length; i++) {
      LegendEntry le = new LegendEntry();
      le.formColor = COLORS[i];
      le.label = labels.get(i);

      legendEntries.add(le);
    }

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
    // The custom legend is built but hidden, so only the plot area is drawn.
    l.setEnabled(false);

    YAxis rightAxis = mChart.getAxisRight();
    rightAxis.setDrawGridLines(false);
    rightAxis.setAxisMinimum(0f);
    rightAxis.setEnabled(false);

    YAxis leftAxis = mChart.getAxisLeft();
    leftAxis.setDrawGridLines(false);
    leftAxis.setAxisMinimum(0f);
    // Hidden, but all three sets still depend on it, and it still scales the data from zero.
    leftAxis.setEnabled(false);

    XAxis xAxis = mChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
    xAxis.setAxisMinimum(0f);
    xAxis.setGranularity(1f);
    xAxis.setDrawGridLines(false);
    xAxis.setDrawLabels(false);
    xAxis.setDrawLimitLinesBehindData(false);
    xAxis.setDrawAxisLine(false);

    // An empty CombinedData lets addEntry pass its null check, and resetting isFirst makes the
    // next sample build fresh sets.
    CombinedData data = new CombinedData();
    mChart.setData(data);
    isFirst = true;
    mChart.invalidate();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps distro, isFirst and the chart reference across configuration changes;
    // onActivityCreated then resets the chart state.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.session_chart_runtime, container, false);
  }
}
