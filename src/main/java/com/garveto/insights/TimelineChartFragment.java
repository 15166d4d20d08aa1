/*
 * Renders eight line charts from one shared list of heart readings,
 * Singleton.insightAllHeartRateEntries, with one chart per measured field. onCreateView inflates
 * the layout, keeps its root in view_inflater and then runs update, which calls each per-field
 * method in turn; every one of them looks up its own chart in that root, so all depend on
 * inflation having happened first. Each method takes its own shallow copy of the shared list,
 * reverses it, plots the chosen field using the list position as the x value, and installs an
 * x-axis formatter that turns a position back into that reading's day. When the shared list is
 * empty a chart is styled but given no data.
 */
package com.garveto.insights;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;
import com.garveto.library.storage.HeartValue;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no arguments or saved state of its own. All content comes from the shared singleton list
 * at view creation, so within this class the charts show the list as it was when onCreateView last
 * ran.
 */
public class TimelineChartFragment extends Fragment {

    /**
     * Log tag, the class's simple name, used by every log call here.
     */
    private static final String TAG = TimelineChartFragment.class.getSimpleName();

    /**
     * Root view returned by inflate in onCreateView. It is null before that, and every update
     * method dereferences it, so none of them may run earlier.
     */
    private View view_inflater;

    /**
     * Fills all eight charts one after another on the calling thread. Each call only reads the
     * shared list and writes only its own chart, so changing the order changes which chart is
     * built first but not what any chart shows.
     */
    private void update() {

        updateBPMs();
        updateRMSSDs();
        updateSPo2();
        updateSP();
        updateDP();
        updateOdors();
        updateTemperatures();
        updateAnxiety();

    }


    /**
     * Plots the anxiety value of each reading on chart_session_timeline_anxiety. These steps are
     * shared with the other seven methods: build an empty styled data set, style the chart, copy
     * and reverse the shared list, then add one entry per reading and attach the date formatter.
     */
    private void updateAnxiety() {

        Log.d(TAG, "update");
        // Starts empty. Points are only added after the chart has been given data, through
        // LineData.addEntry.
        List<Entry> entries = new ArrayList<>();
        // The label string becomes the legend text shown under this chart.
        LineDataSet set1 = new LineDataSet(entries, getString(R.string.label_var_anxiety));
        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        // Small circles mark each reading. Drawing of values above the points is turned off, so
        // only the line, the circles and the axis labels appear.
        set1.setCircleRadius(2.5f);
        set1.setDrawValues(false);
        set1.setLineWidth(0.1f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(16f);
        // Lets a tap select a single point.
        set1.setHighlightEnabled(true);

        // Wrapped in a list because LineData takes a list of data sets. This one ends up at index
        // 0, which is the index addEntry targets below.
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        // Looked up in the inflated root, so view_inflater must already be set.
        LineChart chart = view_inflater.findViewById(R.id.chart_session_timeline_anxiety);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(true);
        chart.setDescription(null);
        // An empty no-data text keeps a chart with no readings blank instead of showing the
        // library's default placeholder message.
        chart.setNoDataText("");
        // The legend sits below the plot, centred and laid out horizontally, outside the drawing
        // area.
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chart.getLegend().setDrawInside(false);
        chart.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));

        // Only the left y axis and the bottom x axis are shown. Grid lines are turned off on both
        // y axes.
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
        // Tilts the date labels on the x axis by 15 degrees.
        chart.getXAxis().setLabelRotationAngle(15);

        // ArrayList.clone gives a shallow copy, so reversing it below leaves the singleton's order
        // untouched. Without the copy, each of the eight methods would flip the shared list again
        // and consecutive charts would run in opposite directions. The cast is needed because
        // clone returns Object.
        List<HeartValue> entries_source = (ArrayList<HeartValue>) Singleton.insightAllHeartRateEntries.clone();

        // With no readings the chart keeps its styling but gets no data, and with the blank
        // no-data text it draws nothing.
        if (entries_source.size() > 0) {
            LineData data = new LineData(dataSets);

            // Data is attached before any entries are added, so addEntry then fills the set the
            // chart already holds.
            chart.setData(data);

            // Takes the data back from the chart, so the entries go into the object the chart
            // draws from.
            data = (LineData) chart.getData();

            // Reversal maps the last reading of the shared list to x = 0. For example, a shared
            // list [a, b, c] becomes [c, b, a] and is plotted at x = 0, 1, 2.
            Collections.reverse(entries_source);

            // x is the position, not the timestamp. Points are therefore evenly spaced however far
            // apart the readings are in time, and the formatter below turns positions back into
            // dates.
            for (int i = 0; i < entries_source.size(); i++) {
                HeartValue v = entries_source.get(i);
                // Index 0 is the only data set, set1. The field is converted to float because
                // Entry holds float values.
                data.addEntry(new Entry(i, (float) v.getAnxiety()), 0);
            }

            // Recomputes the data's minimum and maximum after the additions, so the chart scales
            // to the new points.
            data.notifyDataChanged();
            // The formatter captures this reversed copy. The label for x = i therefore reads the
            // same reading that supplied the point at x = i, and the list stays referenced for as
            // long as the formatter is installed.
            final List<HeartValue> finalEntries_ = entries_source;
            // X axis labels show the day of the entry at that index, or today when out of range
            chart.getXAxis().setValueFormatter((value, axis) -> {
                // The float is truncated toward zero before the range check. With three readings,
                // 1.8 labels reading 1 and -0.4 becomes 0 and labels reading 0, while 3.0 or -1.0
                // fall outside the range and get today's date.
                if ((int) value >= 0 && finalEntries_.size() > (int) value)
                {
                    HeartValue v = finalEntries_.get((int) value);
                    return Constants.sdfDay.format(v.getTimestamp());
                }
                return Constants.sdfDay.format(System.currentTimeMillis());
            });

            // Must follow the data changes, so that the chart's axis ranges and legend match the
            // new entries before invalidate asks for a redraw.
            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

    /**
     * Plots the bpm field of each reading on chart_session_timeline_bpm, with the same styling and
     * formatter as the anxiety chart. Unlike some of the other methods, it reverses the copy
     * before attaching the data; entries are added only after both steps, so the order makes no
     * difference here.
     */
    private void updateBPMs() {

        Log.d(TAG, "update");
        List<Entry> entries = new ArrayList<>();
        LineDataSet set1 = new LineDataSet(entries, getString(R.string.label_var_bpm));
        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        set1.setCircleRadius(2.5f);
        set1.setDrawValues(false);
        set1.setLineWidth(0.1f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(16f);
        set1.setHighlightEnabled(true);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineChart chart = view_inflater.findViewById(R.id.chart_session_timeline_bpm);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(true);
        chart.setDescription(null);
        chart.setNoDataText("");
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chart.getLegend().setDrawInside(false);
        chart.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setLabelRotationAngle(15);

        // Each method works on its own copy. After update there is one copy per chart that has
        // readings, each kept alive by that chart's formatter.
        List<HeartValue> entries_source = (ArrayList<HeartValue>) Singleton.insightAllHeartRateEntries.clone();

        if (entries_source.size() > 0) {
            LineData data = new LineData(dataSets);

            Collections.reverse(entries_source);

            chart.setData(data);

            data = (LineData) chart.getData();

            for (int i = 0; i < entries_source.size(); i++) {
                HeartValue v = entries_source.get(i);
                // Uses the same position-as-x mapping, with the reading's bpm as the y value.
                data.addEntry(new Entry(i, (float) v.getBpm()), 0);
            }

            data.notifyDataChanged();
            final List<HeartValue> finalEntries_ = entries_source;
            chart.getXAxis().setValueFormatter((value, axis) -> {
                if ((int) value >= 0 && finalEntries_.size() > (int) value)
                {
                    HeartValue v = finalEntries_.get((int) value);
                    return Constants.sdfDay.format(v.getTimestamp());
                }
                return Constants.sdfDay.format(System.currentTimeMillis());
            });

            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

    /**
     * Plots the dp field on chart_session_timeline_dp. Apart from the chart id, the legend label
     * and the getter, it matches updateAnxiety step for step, so a styling change must be copied
     * into all eight methods to keep the charts alike.
     */
    private void updateDP() {

        Log.d(TAG, "update");
        List<Entry> entries = new ArrayList<>();
        LineDataSet set1 = new LineDataSet(entries, getString(R.string.label_var_dp));
        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        set1.setCircleRadius(2.5f);
        set1.setDrawValues(false);
        set1.setLineWidth(0.1f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(16f);
        set1.setHighlightEnabled(true);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineChart chart = view_inflater.findViewById(R.id.chart_session_timeline_dp);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(true);
        chart.setDescription(null);
        chart.setNoDataText("");
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chart.getLegend().setDrawInside(false);
        chart.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setLabelRotationAngle(15);

        List<HeartValue> entries_source = (ArrayList<HeartValue>) Singleton.insightAllHeartRateEntries.clone();

        if (entries_source.size() > 0) {
            LineData data = new LineData(dataSets);

            chart.setData(data);

            data = (LineData) chart.getData();

            Collections.reverse(entries_source);

            for (int i = 0; i < entries_source.size(); i++) {
                HeartValue v = entries_source.get(i);
                // Readings are plotted in reversed list order, so the rightmost point is the first
                // element of the shared list.
                data.addEntry(new Entry(i, (float) v.getDp()), 0);
            }

            data.notifyDataChanged();
            final List<HeartValue> finalEntries_ = entries_source;
            chart.getXAxis().setValueFormatter((value, axis) -> {
                if ((int) value >= 0 && finalEntries_.size() > (int) value)
                {
                    HeartValue v = finalEntries_.get((int) value);
                    return Constants.sdfDay.format(v.getTimestamp());
                }
                return Constants.sdfDay.format(System.currentTimeMillis());
            });

            chart.notifyDataSetChanged();
            // Only requests a redraw. The drawing itself happens later on the UI thread, not
            // inside this call.
            chart.invalidate();
        }
    }

    /**
     * Plots the smell field on chart_session_timeline_smell, with its legend label taken from
     * label_var_smell.
     */
    private void updateOdors() {

        Log.d(TAG, "update");
        List<Entry> entries = new ArrayList<>();
        LineDataSet set1 = new LineDataSet(entries, getString(R.string.label_var_smell));
        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        set1.setCircleRadius(2.5f);
        set1.setDrawValues(false);
        set1.setLineWidth(0.1f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(16f);
        set1.setHighlightEnabled(true);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineChart chart = view_inflater.findViewById(R.id.chart_session_timeline_smell);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(true);
        chart.setDescription(null);
        chart.setNoDataText("");
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chart.getLegend().setDrawInside(false);
        chart.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setLabelRotationAngle(15);

        // An empty shared list leaves this chart without data while still applying all the styling
        // above.
        List<HeartValue> entries_source = (ArrayList<HeartValue>) Singleton.insightAllHeartRateEntries.clone();

        if (entries_source.size() > 0) {
            LineData data = new LineData(dataSets);

            chart.setData(data);

            data = (LineData) chart.getData();

            Collections.reverse(entries_source);

            for (int i = 0; i < entries_source.size(); i++) {
                HeartValue v = entries_source.get(i);
                // x positions line up across the charts. Reading k of the reversed copy sits at x
                // = k on every chart, since all of them copy the same list.
                data.addEntry(new Entry(i, (float) v.getSmell()), 0);
            }

            data.notifyDataChanged();
            final List<HeartValue> finalEntries_ = entries_source;
            chart.getXAxis().setValueFormatter((value, axis) -> {
                if ((int) value >= 0 && finalEntries_.size() > (int) value)
                {
                    HeartValue v = finalEntries_.get((int) value);
                    return Constants.sdfDay.format(v.getTimestamp());
                }
                return Constants.sdfDay.format(System.currentTimeMillis());
            });

            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

    /**
     * Plots the rmssd field on chart_session_timeline_rmssd.
     */
    private void updateRMSSDs() {

        Log.d(TAG, "update");
        List<Entry> entries = new ArrayList<>();
        LineDataSet set1 = new LineDataSet(entries, getString(R.string.label_var_rmssd));
        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        set1.setCircleRadius(2.5f);
        set1.setDrawValues(false);
        set1.setLineWidth(0.1f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(16f);
        set1.setHighlightEnabled(true);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineChart chart = view_inflater.findViewById(R.id.chart_session_timeline_rmssd);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(true);
        chart.setDescription(null);
        chart.setNoDataText("");
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chart.getLegend().setDrawInside(false);
        chart.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setLabelRotationAngle(15);

        List<HeartValue> entries_source = (ArrayList<HeartValue>) Singleton.insightAllHeartRateEntries.clone();

        // Here the reversal runs before the size check. On an empty copy it does nothing, so the
        // result matches the other methods.
        Collections.reverse(entries_source);

        if (entries_source.size() > 0) {
            LineData data = new LineData(dataSets);

            chart.setData(data);

            data = (LineData) chart.getData();

            for (int i = 0; i < entries_source.size(); i++) {
                HeartValue v = entries_source.get(i);
                // With shared readings [r0, r1], the points are r1's rmssd at x = 0 and r0's at x
                // = 1.
                data.addEntry(new Entry(i, (float) v.getRmssd()), 0);
            }

            data.notifyDataChanged();
            final List<HeartValue> finalEntries_ = entries_source;
            chart.getXAxis().setValueFormatter((value, axis) -> {
                if ((int) value >= 0 && finalEntries_.size() > (int) value)
                {
                    HeartValue v = finalEntries_.get((int) value);
                    return Constants.sdfDay.format(v.getTimestamp());
                }
                return Constants.sdfDay.format(System.currentTimeMillis());
            });

            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

    /**
     * Plots the sp field on chart_session_timeline_sp.
     */
    private void updateSP() {

        Log.d(TAG, "update");
        List<Entry> entries = new ArrayList<>();
        LineDataSet set1 = new LineDataSet(entries, getString(R.string.label_var_sp));
        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        set1.setCircleRadius(2.5f);
        set1.setDrawValues(false);
        set1.setLineWidth(0.1f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(16f);
        set1.setHighlightEnabled(true);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineChart chart = view_inflater.findViewById(R.id.chart_session_timeline_sp);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(true);
        chart.setDescription(null);
        chart.setNoDataText("");
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chart.getLegend().setDrawInside(false);
        chart.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setLabelRotationAngle(15);

        List<HeartValue> entries_source = (ArrayList<HeartValue>) Singleton.insightAllHeartRateEntries.clone();

        if (entries_source.size() > 0) {
            LineData data = new LineData(dataSets);

            chart.setData(data);

            data = (LineData) chart.getData();

            Collections.reverse(entries_source);

            for (int i = 0; i < entries_source.size(); i++) {
                HeartValue v = entries_source.get(i);
                // With a shared list of size 5, the reading at shared index 4 lands at x = 0 and
                // shared index 0 lands at x = 4.
                data.addEntry(new Entry(i, (float) v.getSp()), 0);
            }

            data.notifyDataChanged();
            final List<HeartValue> finalEntries_ = entries_source;
            // Labels look up the same copy as the points, so in that example x = 4 shows the day
            // of shared index 0.
            chart.getXAxis().setValueFormatter((value, axis) -> {
                if ((int) value >= 0 && finalEntries_.size() > (int) value)
                {
                    HeartValue v = finalEntries_.get((int) value);
                    return Constants.sdfDay.format(v.getTimestamp());
                }
                return Constants.sdfDay.format(System.currentTimeMillis());
            });

            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

    /**
     * Plots the spo2 field on chart_session_timeline_spo2.
     */
    private void updateSPo2() {

        Log.d(TAG, "update");
        List<Entry> entries = new ArrayList<>();
        LineDataSet set1 = new LineDataSet(entries, getString(R.string.label_var_spo2));
        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        set1.setCircleRadius(2.5f);
        set1.setDrawValues(false);
        set1.setLineWidth(0.1f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(16f);
        set1.setHighlightEnabled(true);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineChart chart = view_inflater.findViewById(R.id.chart_session_timeline_spo2);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(true);
        chart.setDescription(null);
        chart.setNoDataText("");
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chart.getLegend().setDrawInside(false);
        chart.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setLabelRotationAngle(15);

        // This method takes a fresh copy, so reversing it cannot affect the lists the earlier
        // charts' formatters already captured.
        List<HeartValue> entries_source = (ArrayList<HeartValue>) Singleton.insightAllHeartRateEntries.clone();

        if (entries_source.size() > 0) {
            LineData data = new LineData(dataSets);

            chart.setData(data);

            data = (LineData) chart.getData();

            Collections.reverse(entries_source);

            for (int i = 0; i < entries_source.size(); i++) {
                HeartValue v = entries_source.get(i);
                // The y value is the reading's spo2 field, converted to float for Entry.
                data.addEntry(new Entry(i, (float) v.getSpo2()), 0);
            }

            data.notifyDataChanged();
            final List<HeartValue> finalEntries_ = entries_source;
            chart.getXAxis().setValueFormatter((value, axis) -> {
                if ((int) value >= 0 && finalEntries_.size() > (int) value)
                {
                    HeartValue v = finalEntries_.get((int) value);
                    return Constants.sdfDay.format(v.getTimestamp());
                }
                return Constants.sdfDay.format(System.currentTimeMillis());
            });

            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

    /**
     * Plots the temperature field on chart_session_timeline_temperature; it is the last of the
     * eight charts that update fills.
     */
    private void updateTemperatures() {


        Log.d(TAG, "update");
        List<Entry> entries = new ArrayList<>();
        LineDataSet set1 = new LineDataSet(entries, getString(R.string.label_var_temperature));
        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        set1.setCircleRadius(2.5f);
        set1.setDrawValues(false);
        set1.setLineWidth(0.1f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(16f);
        set1.setHighlightEnabled(true);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineChart chart = view_inflater.findViewById(R.id.chart_session_timeline_temperature);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(true);
        chart.setDescription(null);
        chart.setNoDataText("");
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chart.getLegend().setDrawInside(false);
        chart.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getXAxis().setLabelRotationAngle(15);

        List<HeartValue> entries_source = (ArrayList<HeartValue>) Singleton.insightAllHeartRateEntries.clone();

        if (entries_source.size() > 0) {
            LineData data = new LineData(dataSets);

            chart.setData(data);

            data = (LineData) chart.getData();

            Collections.reverse(entries_source);

            for (int i = 0; i < entries_source.size(); i++) {
                HeartValue v = entries_source.get(i);
                // Each reading becomes exactly one point, so the point count equals the shared
                // list size, and duplicate readings are plotted twice at consecutive x values.
                data.addEntry(new Entry(i, (float) v.getTemperature()), 0);
            }

            data.notifyDataChanged();
            final List<HeartValue> finalEntries_ = entries_source;
            chart.getXAxis().setValueFormatter((value, axis) -> {
                if ((int) value >= 0 && finalEntries_.size() > (int) value)
                {
                    HeartValue v = finalEntries_.get((int) value);
                    return Constants.sdfDay.format(v.getTimestamp());
                }
                return Constants.sdfDay.format(System.currentTimeMillis());
            });

            // Issued after notifyDataSetChanged so that the redraw uses the recalculated axes.
            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }


    /**
     * Inflates the layout without attaching it, since the fragment manager adds the returned root
     * itself, then fills the charts and returns the root. The charts are filled synchronously
     * here, so the shared list must already hold the readings when the view is created.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        Log.d(TAG, "onCreateView");
        // Stored before update runs because every chart lookup goes through this field.
        view_inflater = inflater.inflate(R.layout.frag_chart_timeline, container, false);

        // Needs the fragment attached, since getString and getResources in the update methods need
        // a context; onCreateView runs while the fragment is attached.
        update();

        return view_inflater;
    }

}
