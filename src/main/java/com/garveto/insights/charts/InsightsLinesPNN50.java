/*
 * Turns the shared Singleton.insightLinePNN50Entries list into one line chart inside a fragment.
 * onCreateView inflates the layout and calls update on its root, and update does all chart setup
 * there. It styles an empty data set, places it on the chart, copies every shared entry into it,
 * and finally refreshes, so the axes are sized to those points. X labels come from
 * Singleton.insightTempos.
 */
package com.garveto.insights.charts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class InsightsLinesPNN50 extends Fragment {

    private static final String TAG = InsightsLinesPNN50.class.getSimpleName();

    /**
     * update is private and called only here, so the chart holds whatever the shared list
     * contained when this view was created. Later edits to the list show only after the view is
     * recreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_chart_details_pnn50, container, false);
        update(rootView);
        return rootView;
    }

    /**
     * The layout must define a LineChart with the id chart_details_pnn50. If it does not, the
     * lookup below returns null and the first chart call throws.
     */
    private void update(View rootView) {
        Log.d(TAG, "update");
        // The inflated view is not attached to the activity yet, so look the chart up in it
        LineChart chart_details_pnn50 = rootView.findViewById(R.id.chart_details_pnn50);
        chart_details_pnn50.setDescription(null);
        chart_details_pnn50.setNoDataText("");
        // For an empty list no data is ever set, so the chart shows only the empty no-data text;
        // the null description adds no label.
        if (Singleton.insightLinePNN50Entries.size() > 0) {
            // The typed empty list gives a set with no points; getString(R.string.label_var_pnn50)
            // is its legend label.
            LineDataSet chartDataSet = new LineDataSet((new ArrayList<Entry>()), getString(R.string.label_var_pnn50));
            chartDataSet.setColor(getResources().getColor(R.color.colorPrimaryDark));
            chartDataSet.setCircleColor(getResources().getColor(R.color.colorPrimary));
            chartDataSet.setCircleColorHole(getResources().getColor(R.color.colorAccent));
            chartDataSet.setCircleRadius(2.5f);
            chartDataSet.setValueTextSize(16f);
            chartDataSet.setDrawValues(false);
            chartDataSet.setLineWidth(0.5f);
            chartDataSet.setDrawCircleHole(true);
            chartDataSet.setFillAlpha(80);
            List<ILineDataSet> chartDataSets = new ArrayList<>();
            chartDataSets.add(chartDataSet);
            LineData data = new LineData(chartDataSets);
            // This must happen before getData is read below, since the points are added through
            // the LineData returned there.
            chart_details_pnn50.setData(data);
            chart_details_pnn50.setDrawGridBackground(false);
            chart_details_pnn50.getLegend().setEnabled(true);
            chart_details_pnn50.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            chart_details_pnn50.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            chart_details_pnn50.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
            chart_details_pnn50.getLegend().setDrawInside(false);
            chart_details_pnn50.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_pnn50.getAxisLeft().setEnabled(true);
            chart_details_pnn50.getAxisRight().setEnabled(false);
            chart_details_pnn50.getXAxis().setEnabled(true);
            chart_details_pnn50.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart_details_pnn50.getAxisRight().setDrawGridLines(false);
            chart_details_pnn50.getAxisLeft().setDrawGridLines(false);
            chart_details_pnn50.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_pnn50.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_pnn50.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_pnn50.getXAxis().setLabelRotationAngle(15f);
            // This redraws an empty set; the points are appended afterwards and then refreshed
            // again.
            chart_details_pnn50.invalidate();
            LineData lDataset = (LineData) chart_details_pnn50.getData();
            // Index 0 addresses the one set in the LineData. Each entry is appended in list order,
            // which becomes the order in which the line connects them.
            for (int i = 0; i < Singleton.insightLinePNN50Entries.size(); i++) {
                lDataset.addEntry(Singleton.insightLinePNN50Entries.get(i), 0);
            }
            // The x value is cast to int, which truncates it, and then used as a position in
            // insightTempos; for example, 1.99 becomes 1. Labels outside that list's bounds stay
            // empty.
            chart_details_pnn50.getXAxis().setGranularity(1f);
            // Granularity 1 keeps tick spacing at or above 1, so for non-negative x distinct ticks
            // read distinct elements; ticks at 0, 2 and 4 read elements 0, 2 and 4.
            chart_details_pnn50.getXAxis().setValueFormatter((value, axis) -> {
                return Constants.formatAt(Constants.sdfDay, Singleton.insightTempos, value);
            });
            // Recomputes the set's minimum and maximum from the appended points; the chart then
            // recalculates its axes and legend before the final redraw.
            lDataset.notifyDataChanged();
            chart_details_pnn50.notifyDataSetChanged();
            chart_details_pnn50.invalidate();
        }
    }
}
