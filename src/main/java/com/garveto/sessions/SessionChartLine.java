/*
 * Plots a growing, scrolling line of values passed in by callers, adding one point per accepted
 * call. onActivityCreated finds the chart in the host activity, styles it and installs empty
 * combined data; addEntry depends on that chart. The first accepted call creates the single line
 * set. Later calls append to it at the next integer x and keep the view scrolled to the newest
 * point.
 */
package com.garveto.sessions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.biomind.Statistics;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

public class SessionChartLine extends Fragment {

    private static final String TAG = SessionChartLine.class.getSimpleName();

    private CombinedChart mChart;
    /**
     * Stays true until the first accepted call has created the line set; nothing in this class
     * sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * Holds the latest legend text, but it becomes the series label only when the set is created
     * on the first accepted call.
     */
    private String title = "";

    /**
     * Builds a one-point, smoothed line set on the left axis, labelled with the current title;
     * addEntry appends all later points to this same set.
     */
    private LineData generateLineData(Entry entry) {

        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(entry);

        LineDataSet mSet = new LineDataSet(entries, title);

        mSet.setColor(getResources().getColor(R.color.colorPrimaryDark));
        mSet.setLineWidth(1.3f);
        mSet.setCircleColor(getResources().getColor(R.color.colorPrimary));
        mSet.setCircleRadius(2.5f);
        mSet.setFillColor(getResources().getColor(R.color.colorAccent));
        mSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        mSet.setDrawValues(false);
        mSet.setValueTextSize(16f);
        mSet.setValueTextColor(getResources().getColor(R.color.colorChartText));
        mSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        LineData lineData = new LineData();
        lineData.addDataSet(mSet);

        return lineData;

    }

    public void addEntry(float temp, int rr, String legend) {

        if (isVisible()) {

            // Stored before the checks, so even a rejected call changes the label used when the
            // set has not yet been created.
            title = legend;

            CombinedData data = mChart.getData();

            // A point is added only when data exists, rr passes the Statistics check and temp is
            // positive; rr is only a gate and is never plotted.
            if ((data != null) && Statistics.isRR(rr) && (temp > 0)) {

                if (isFirst) {
                    data.setData(generateLineData(new Entry(0f, temp, 1)));
                    mChart.setData(data);
                    isFirst = false;
                }  else {

                    ILineDataSet set = (ILineDataSet) data.getDataSetByIndex(0);

                    if ((set != null) && (set.getEntryCount() > 0)) {

                        // x equals the current entry count, so points land at 0, 1, 2 and so on.
                        // After the first point the count is 1, so the second point goes to x 1.
                        float x = Math.max(set.getEntryCount(), 0);

                        data.addEntry(new Entry(x, temp, 0.5f), 0);

                    }

                }

                data.notifyDataChanged();
                mChart.invalidate();
                mChart.notifyDataSetChanged();
                // The width of the visible window comes from a string resource formatted with 128
                // and parsed as a float, so that resource must produce a number.
                mChart.setVisibleXRangeMaximum(Float.parseFloat(getString(R.string.nami_pref_summary_visible_range_maximum,
                        String.valueOf(128))));
                // Scrolls to the newest point at the right-hand end so it stays in view.
                mChart.moveViewToX(data.getEntryCount());

            }

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mChart = requireActivity().findViewById(R.id.chart_tab_line);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setHighlightFullBarEnabled(false);


        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormToTextSpace(0);
        l.setYOffset(10f);
        l.setXOffset(10f);
        l.setYEntrySpace(10f);
        l.setXEntrySpace(10f);
        l.setTextSize(16f);
        l.setFormSize(10f);
        l.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        rightAxis.setTextColor(getResources().getColor(R.color.colorChartText));
        rightAxis.setEnabled(true);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(getResources().getColor(R.color.colorChartText));

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 matches the one-unit spacing of appended points; x labels are hidden
        // because x is only a running count.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setDrawAxisLine(false);

        CombinedData data = new CombinedData();
        mChart.setData(data);
        mChart.invalidate();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.session_chart_line, container, false);

    }
}
