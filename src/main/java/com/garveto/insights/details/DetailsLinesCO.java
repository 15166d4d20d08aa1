/*
 * Plots the coherence value (getCo) of each sample in Singleton.hrvAtStartTime as a line over the
 * sample index, with x labels giving each sample's time. update builds a new empty data set,
 * styles chart, legend and axes, then adds one point per sample and installs an axis formatter
 * that maps an index back to its timestamp. onCreateView inflates the layout and draws with radius
 * 1 and width 0.5; later calls to update replace the data instead of adding to it.
 */
package com.garveto.insights.details;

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
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

public class DetailsLinesCO extends Fragment {

    private static final String TAG = DetailsLinesCO.class.getSimpleName();
    public LineChart chart;
    private View view;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.frag_chart_details_co, container, false);
        // A circleRadius of 1 draws circles of radius 2; a lineWidth of 0.5 gives a thin line.
        update(1f, 0.5f);
        return view;
    }

    /**
     * Works only once onCreateView has set view, since the chart is found through it.
     */
    public void update(float circleRadius, float lineWidth) {
        Log.d(TAG, "update");

        // get the chart object from the layout
        chart = view.findViewById(R.id.chart_details_co);
        chart.setDescription(null);

        chart.setNoDataText("");
        ArrayList<Entry> entries = new ArrayList<>();
        LineDataSet set = new LineDataSet(entries, getString(R.string.label_var_coherence));
        set.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        // The drawn radius is circleRadius plus 1, but circles appear only when circleRadius is
        // above 0: 0 turns them off, and 2 draws them at radius 3.
        set.setCircleRadius(1f + circleRadius);
        set.setDrawCircles(circleRadius > 0f);
        set.setDrawValues(false);
        set.setLineWidth(lineWidth);
        set.setDrawCircleHole(false);
        set.setValueTextSize(16f);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        LineData data = new LineData(dataSets);
        chart.setData(data);
        chart.setDrawGridBackground(false);

        Legend legend = chart.getLegend();

        // modifier methods
        legend.setEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setTextColor(getResources().getColor(R.color.colorChartText));


        // [x]-axis style
        YAxis yLeft = chart.getAxisLeft();
        yLeft.setEnabled(true);
        YAxis yRight = chart.getAxisRight();
        yRight.setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // make the x-axis visible and place it at the bottom
        yLeft.setDrawGridLines(false);
        yRight.setDrawGridLines(false);
        yRight.setTextColor(getResources().getColor(R.color.colorChartText));
        xAxis.setTextColor(getResources().getColor(R.color.colorChartText));
        yLeft.setTextColor(getResources().getColor(R.color.colorChartText));
        xAxis.setLabelRotationAngle(15f); // 15 degrees

        // This redraw shows the styled chart before any data arrives.
        chart.invalidate();


        // Built in the same loop as the entries, so index i in this list holds the time of the
        // point at x = i.
        final ArrayList<Long> timestamps = new ArrayList<>();
        data = chart.getData();
        for (int i = 0; i < Singleton.hrvAtStartTime.size(); i++) {
            HeartValue hr = Singleton.hrvAtStartTime.get(i);
            Constants.calendar.setTimeInMillis(hr.getTimestamp());
            timestamps.add(hr.getTimestamp());
            // BarEntry is a subclass of Entry, so the line data set accepts it as an ordinary
            // point at x = i with the coherence as y.
            data.addEntry(new BarEntry(i, hr.getCo()), 0);
        }

        // With no samples, neither the formatter nor the data refresh runs; one sample is enough
        // for both.
        if (data.getEntryCount() > 0) {
            // label each x index with the time of its sample
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The float axis value and the timestamp list go to Constants.formatAt
                    // together with the Constants.sdfHoras format.
                    return Constants.formatAt(Constants.sdfHoras, timestamps, value);
                }
            });
            data.notifyDataChanged(); // let the data know a dataSet changed
            chart.notifyDataSetChanged(); // let the chart know its data has changed
            chart.invalidate(); // refresh
        }
    }

}
