/*
 * Plots Singleton.insightLineRREntries as one line chart in a fragment, with x labels from
 * Singleton.insightTempos. onCreateView inflates the layout and hands its root to update. In
 * update the order matters: an empty styled set is put on the chart, the shared entries are
 * appended to it, and a final refresh sizes the axes to those points.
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

public class InsightsLinesRR extends Fragment {

    private static final String TAG = InsightsLinesRR.class.getSimpleName();

    /**
     * The chart is populated before the view is returned. update is private and is called only
     * here, so the shared list is read just once for each created view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_chart_details_rr, container, false);
        update(rootView);
        return rootView;
    }

    /**
     * The layout has to contain a LineChart with the id chart_details_rr. Without it, findViewById
     * returns null and setDescription below throws.
     */
    private void update(View rootView) {
        Log.d(TAG, "update");
        LineChart chart_details_rr = rootView.findViewById(R.id.chart_details_rr);
        chart_details_rr.setDescription(null);
        chart_details_rr.setNoDataText("");
        // For an empty list setData is never called, so the chart draws only the empty no-data
        // text and no description.
        if ((Singleton.insightLineRREntries).size() > 0) {
            // The set starts with an empty typed list, and the label_var_rr string becomes its
            // legend label.
            LineDataSet chartDataSet = new LineDataSet((new ArrayList<Entry>()), getString(R.string.label_var_rr));
            chartDataSet.setColor(getResources().getColor(R.color.colorPrimaryDark));
            chartDataSet.setCircleColor(getResources().getColor(R.color.colorPrimary));
            chartDataSet.setCircleColorHole(getResources().getColor(R.color.colorAccent));
            chartDataSet.setCircleRadius(2.5f);
            chartDataSet.setDrawValues(false);
            chartDataSet.setLineWidth(0.5f);
            chartDataSet.setDrawCircleHole(true);
            chartDataSet.setValueTextSize(16f);
            List<ILineDataSet> chartDataSets = new ArrayList<>();
            chartDataSets.add(chartDataSet);
            LineData data = new LineData(chartDataSets);
            // This must come before getData below, because the entries are appended through the
            // LineData that getData returns.
            chart_details_rr.setData(data);
            chart_details_rr.setDrawGridBackground(false);
            chart_details_rr.getLegend().setEnabled(true);
            chart_details_rr.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            chart_details_rr.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            chart_details_rr.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
            chart_details_rr.getLegend().setDrawInside(false);
            chart_details_rr.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_rr.getAxisLeft().setEnabled(true);
            chart_details_rr.getAxisRight().setEnabled(false);
            chart_details_rr.getXAxis().setEnabled(true);
            chart_details_rr.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart_details_rr.getAxisRight().setDrawGridLines(false);
            chart_details_rr.getAxisLeft().setDrawGridLines(false);
            chart_details_rr.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_rr.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_rr.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_rr.getXAxis().setLabelRotationAngle(15f);
            // The set has no points at this redraw; the entries come next, followed by another
            // refresh.
            chart_details_rr.invalidate();
            LineData lDataset = (LineData) chart_details_rr.getData();
            // Index 0 is the single set built above. addEntry appends, so the line connects the
            // points in the shared list's order.
            for (int i = 0; i < Singleton.insightLineRREntries.size(); i++) {
                lDataset.addEntry(Singleton.insightLineRREntries.get(i), 0);
            }
            // x is truncated to an int and used to index insightTempos; for example, 0.8 shows
            // element 0. An x the list holds no element for gets an empty label.
            chart_details_rr.getXAxis().setGranularity(1f);
            // With granularity 1, ticks stay at least 1 apart, so for non-negative x every tick
            // reads a different element; ticks at 0, 1.5 and 3 read elements 0, 1 and 3.
            chart_details_rr.getXAxis().setValueFormatter((value, axis) -> {
                return Constants.formatAt(Constants.sdfDay, Singleton.insightTempos, value);
            });
            // The set's minimum and maximum are recomputed over the appended entries, and the
            // chart then recalculates its axes and legend before redrawing.
            lDataset.notifyDataChanged();
            chart_details_rr.notifyDataSetChanged();
            chart_details_rr.invalidate();
        }
    }
}
