/*
 * Plots one step per accepted sample on a wear screen. Each step adds a line point with the value
 * of Statistics.indexAtMaxCoherence over Singleton.frequencies and Singleton.powers, and a bar
 * with Singleton.localCoherence, both on the left axis. onActivityCreated finds the chart in the
 * activity, styles its legend and axes, and installs an empty CombinedData. Each later addEntry
 * call reads the shared Singleton values. The first accepted call builds both data sets at x=0,
 * and later calls append at x equal to the line set's entry count and scroll the view there.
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
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WearSessionChartFrequency extends Fragment {

  private final static String TAG = "SessionChartFrequency";

  private CombinedChart mChart;

  /**
   * Stays true until addEntry has built the data sets; while it is true, the next accepted sample
   * replaces the line and bar data instead of appending to them.
   */
  private boolean isFirst = true;

  /**
   * Empty until onActivityCreated fills in two colors; the generate methods and the legend index
   * into it, so they must not run before that.
   */
  private int[] COLORS = {};

  /**
   * Filled in onActivityCreated: index 0 names the line set and index 1 names the bar set.
   */
  ArrayList<String> labels = new ArrayList<>();

  private class MyBarDataSet extends BarDataSet {
    private MyBarDataSet(List<BarEntry> yVals, String label) {
      super(yVals, label);
    }

    // Bars at or above the coherence threshold preference get the lighter color
    @Override
    public int getColor(int index) {
      // The preference is a string, parsed again on every call, so a changed threshold recolors
      // the bars at the next redraw. Example: with 0.5, a bar of 0.62 gets material_amberA200 and
      // a bar of 0.4 gets material_amberA700.
      final float threshold = Float.valueOf(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_detector_coherence_threshold", String.valueOf(.5))));
      return (this.getEntryForIndex(index).getY() >= threshold) ? getResources().getColor(R.color.material_amberA200) : getResources().getColor(R.color.material_amberA700);
    }
  }

  /**
   * Wraps one entry in a new set; it is used only for the first sample, and later points are
   * appended by addEntry to the set it creates.
   */
  private LineData generateLineData(Entry entries) {

    ArrayList<Entry> entryList = new ArrayList<>();
    entryList.add(entries);

    LineDataSet line = new LineDataSet(entryList, labels.get(0));
    line.setColor(COLORS[1]);
    line.setLineWidth(1.3f);
    line.setCircleColor(COLORS[1]);
    line.setCircleRadius(2.1f);
    line.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    line.setDrawValues(false);
    line.setValueTextSize(12f);
    line.setValueTextColor(COLORS[1]);
    line.setAxisDependency(YAxis.AxisDependency.LEFT);

    LineData lineData = new LineData();
    lineData.addDataSet(line);

    return lineData;
  }

  private BarData generateBarData(BarEntry entries) {

    ArrayList<BarEntry> entryList = new ArrayList<>();
    entryList.add(entries);

    BarDataSet bar = new MyBarDataSet(entryList, labels.get(1));
    // With more than one color in the list, the bar renderer asks getColor(index) for each bar, so
    // MyBarDataSet's override picks every bar's color.
    bar.setColors(COLORS);
    bar.setDrawValues(false);
    bar.setValueTextColor(COLORS[1]);
    bar.setValueTextSize(10f);
    bar.setAxisDependency(YAxis.AxisDependency.LEFT);

    BarData barData = new BarData();
    barData.addDataSet(bar);

    return barData;
  }

  public void addEntry() {
    // Must run after onActivityCreated has assigned mChart; samples that Statistics.isRMSSD
    // rejects are dropped without touching the chart.
    CombinedData data = mChart.getData();
    if (data != null && Statistics.isRMSSD(Singleton.localRMSSD)) {

      if(isFirst) {
        // setData on the combined data replaces its line data, so the first point starts a fresh
        // set at x=0.
        data.setData(generateLineData(new Entry(0, (float) Statistics.indexAtMaxCoherence(Singleton.frequencies, Singleton.powers))));
        data.setData(generateBarData(new BarEntry(0f, Singleton.localCoherence)));
        mChart.setData(data);
        isFirst = false;
      } else {
        // The line set's size gives the shared x for both new entries.
        ILineDataSet set = (ILineDataSet) data.getDataSetByIndex(0);
        if(set != null && set.getEntryCount() > 0) {
          // Example: after the first sample the set holds one entry, so the second sample's line
          // point and bar both go in at x=1.
          float x = set.getEntryCount() > 0 ? set.getEntryCount() : 0;
          // Data-set index 0 is the line set and index 1 is the bar set, in the order the combined
          // data lists them.
          data.addEntry(new Entry(x, (float) Statistics.indexAtMaxCoherence(Singleton.frequencies, Singleton.powers)), 0);
          data.addEntry(new BarEntry(x, Singleton.localCoherence), 1);
          data.notifyDataChanged();
        }
      }

      mChart.invalidate();
// Lets the chart recompute its axis ranges from the grown data.
mChart.notifyDataSetChanged();

      // limit the number of visible entries
      mChart.setVisibleXRangeMaximum(10);
      // Scrolls so the newest x is in view.
      mChart.moveViewToX(data.getEntryCount());
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Resource colors need an attached fragment, so they are set here: index 0 colors the first
    // legend entry and index 1 colors the line.
    COLORS = new int[]{
            getResources().getColor(R.color.material_amberA700),
            getResources().getColor(R.color.material_deeporange700)
    };

    mChart = getActivity().findViewById(R.id.chart_tab_frequency);
    mChart.getDescription().setEnabled(false);
    mChart.setDrawGridBackground(false);

    Legend l = mChart.getLegend();
    l.setTextColor(getResources().getColor(R.color.colorPrimary));
l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

List<LegendEntry> legendEntries = new ArrayList<>();


    // Cleared first because the retained instance runs this again for each new activity, which
    // would otherwise add duplicate labels.
    labels.clear();
    labels.add(getString(R.string.chart_title_coherence));
    labels.add(getString(R.string.chart_title_frequency_peak));

    // Colors each label by the same index in COLORS, so the two arrays must stay the same length.
    for(int i = 0; i < labels.size(); i ++){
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

    YAxis rightAxis = mChart.getAxisRight();
    rightAxis.setDrawGridLines(false);
    rightAxis.setAxisMinimum(0f);
    rightAxis.setEnabled(false);

    YAxis leftAxis = mChart.getAxisLeft();
    leftAxis.setDrawGridLines(false);
    leftAxis.setAxisMinimum(0f);
    leftAxis.setEnabled(true);
    leftAxis.setTextColor(getResources().getColor(R.color.colorPrimary));
    leftAxis.setGridColor(getResources().getColor(R.color.colorPrimary));

    XAxis xAxis = mChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
    xAxis.setAxisMinimum(0f);
    // Whole-unit steps match the integer x positions that addEntry uses.
    xAxis.setGranularity(1f);
    xAxis.setDrawGridLines(false);
    xAxis.setDrawLabels(false);
    xAxis.setDrawLimitLinesBehindData(false);
    xAxis.setDrawAxisLine(false);

    // An empty CombinedData lets addEntry pass its null check, and resetting isFirst makes the
    // first sample build fresh sets on this chart.
    CombinedData data = new CombinedData();
    mChart.setData(data);
    isFirst = true;
    mChart.invalidate();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the instance across configuration changes; onActivityCreated sets up the new chart
    // from the start.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.session_chart_frequency, container, false);
  }
}
