/*
 * Presents Singleton.insightLineSDNNEntries as a single line chart inside a fragment. onCreateView
 * inflates the layout and calls update with its root, and update carries out all chart setup.
 * update styles an empty data set, attaches it to the chart, appends every shared entry, and
 * refreshes last, so the axes match the appended points. X-axis labels are taken from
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
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class InsightsLinesSDNN extends Fragment {

    private static final String TAG = InsightsLinesSDNN.class.getSimpleName();

    /**
     * update is private and called only from here, so the chart reflects the shared list as it was
     * at view creation. Later changes to the list need a new view before they show.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_chart_details_sdnn, container, false);
        update(rootView);
        return rootView;
    }

    /**
     * The layout must provide a LineChart with the id chart_details_sdnn. Otherwise the lookup
     * below yields null and the first chart call throws.
     */
    private void update(View rootView) {
        Log.d(TAG, "update");
        // The inflated view is not attached to the activity yet, so look the chart up in it
        LineChart chart_details_sdnn = rootView.findViewById(R.id.chart_details_sdnn);
        chart_details_sdnn.setDescription(null);
        chart_details_sdnn.setNoDataText("");
        // An empty list leaves the chart without data, so it shows only the empty no-data text and
        // the null description adds no label.
        if (Singleton.insightLineSDNNEntries.size() > 0) {
            // The set has no points yet, and the label_var_sdnn string serves as its legend label.
            LineDataSet chartDataSet = new LineDataSet((new ArrayList<>()), getString(R.string.label_var_sdnn));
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
            // This must run before getData below, which hands back this same LineData so the
            // entries can be added.
            chart_details_sdnn.setData(data);
            chart_details_sdnn.setDrawGridBackground(false);
            chart_details_sdnn.getLegend().setEnabled(true);
            chart_details_sdnn.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            chart_details_sdnn.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            chart_details_sdnn.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
            chart_details_sdnn.getLegend().setDrawInside(false);
            chart_details_sdnn.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_sdnn.getAxisLeft().setEnabled(true);
            chart_details_sdnn.getAxisRight().setEnabled(false);
            chart_details_sdnn.getXAxis().setEnabled(true);
            chart_details_sdnn.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart_details_sdnn.getAxisRight().setDrawGridLines(false);
            chart_details_sdnn.getAxisLeft().setDrawGridLines(false);
            chart_details_sdnn.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_sdnn.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_sdnn.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_sdnn.getXAxis().setLabelRotationAngle(15f);
            // This redraw shows the set before it has any points; the entries are appended
            // afterwards and refreshed again.
            chart_details_sdnn.invalidate();
            LineData lDataset = (LineData) chart_details_sdnn.getData();
            // Index 0 addresses the only set in the LineData. Entries are appended in list order,
            // which is the order in which the line joins them.
            for (int i = 0; i < Singleton.insightLineSDNNEntries.size(); i++) {
                lDataset.addEntry(Singleton.insightLineSDNNEntries.get(i), 0);
            }
            // insightTempos is read when labels are drawn, at the index given by the truncated x
            // value; for example, 5.6 shows element 5. An x outside the list gets an empty label.
            chart_details_sdnn.getXAxis().setGranularity(1f);
            // Granularity 1 keeps axis ticks at least 1 apart, so for non-negative x two ticks
            // never read the same element; ticks at 3, 4.5 and 6 read elements 3, 4 and 6.
            chart_details_sdnn.getXAxis().setValueFormatter((value, axis) -> {
                return Constants.formatAt(Constants.sdfDay, Singleton.insightTempos, value);
            });
            // The set's extremes are recomputed over the appended points, and the chart then
            // rebuilds its axes and legend before the final redraw.
            lDataset.notifyDataChanged();
            chart_details_sdnn.notifyDataSetChanged();
            chart_details_sdnn.invalidate();
        }
    }
}
