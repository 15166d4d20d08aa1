/*
 * Plots the RMSSD of every sample in Singleton.hrvAtStartTime as one line, with sample times as
 * x-axis labels. onCreateView inflates the layout and calls update. update builds a fresh data set
 * and styling, then walks the shared list once, collecting timestamps in step with the points.
 * update reads the view field, so it must run after onCreateView.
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class DetailsLinesRMSSD extends Fragment {

    private static final String TAG = DetailsLinesRMSSD.class.getSimpleName();

    public LineChart chart;

    private View view;

    public DetailsLinesRMSSD() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_chart_details_rmssd, container, false);
        // The first draw uses circle radius 1, which is drawn as 2, and a line width of 0.5.
        update(1.0f, 0.5f);
        return view;
    }

    /**
     * update a chart
     *
     * @param circleRadius radius of a circle in a point in a graph
     * @param lineWidth thickness of a line
     */
    public void update(float circleRadius, float lineWidth) {
        Log.d(TAG, "update");

        // Timestamps are kept in sample order, so position i holds the time of the point whose x
        // value is i.
        List<Long> axisX = new ArrayList<>();

        ArrayList<Entry> values = new ArrayList<>();

        // Starts empty and is the only set, index 0, so every addEntry below goes into it.
        LineDataSet set1 = new LineDataSet(values, getString(R.string.label_var_rmssd));

        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        set1.setCircleRadius(circleRadius + 1);
        // A radius of 0 turns the circles off; any other radius is drawn one larger than
        // requested.
        set1.setDrawCircles(circleRadius > 0);
        set1.setDrawValues(false);
        set1.setLineWidth(lineWidth);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(16);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        chart = view.findViewById(R.id.chart_details_rmssd);

        chart.setDescription(null);

        chart.setNoDataText("");

        LineData data = new LineData(dataSets);

        // Replaces any data from an earlier update, so repeated calls rebuild the chart instead of
        // adding to it.
        chart.setData(data);

        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(true);
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chart.getLegend().setDrawInside(false);
        chart.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));

        //
        //  configure Axis
        //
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

        // This redraw shows the styled but empty chart; the points appear with the second
        // invalidate after the loop.
        chart.invalidate();

        //
        //  draw graph
        //
        LineData data2 = chart.getData();

        for (int i=0; i < Singleton.hrvAtStartTime.size(); i++) {
            HeartValue h = Singleton.hrvAtStartTime.get(i);

            Constants.calendar.setTimeInMillis(h.getTimestamp());

            axisX.add(h.getTimestamp());

            // BarEntry is an Entry subclass, so the line set accepts it. x is the list index, not
            // the timestamp, so points are evenly spaced whatever the time gaps.
            data2.addEntry(
                    new BarEntry(
                            i,
                            h.getRmssd()
                    ),
                    0
            );
        }

        // An empty sample list leaves the formatter unset in this call and skips notification.
        if (data2.getEntryCount() > 0) {
            // The lambda captures this call's axisX list, so labels follow the samples read here;
            // a later update installs a new formatter with its own list.
            chart.getXAxis().setValueFormatter(
                    (value, axis) -> Constants.formatAt(Constants.sdfHoras, axisX, value)
            );

            data2.notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

}
