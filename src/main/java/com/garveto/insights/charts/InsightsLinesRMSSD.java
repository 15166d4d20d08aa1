/*
 * Renders Singleton.insightLineRMSSD as a single styled line chart inside a fragment. onCreateView
 * inflates the layout and passes its root view to update. update builds an empty styled data set,
 * sets it on the chart, appends each shared entry, and then refreshes, so the axis ranges are
 * taken from the appended points. X-axis labels are read from the shared Singleton.insightTempos
 * list.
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

public class InsightsLinesRMSSD extends Fragment {

    private static final String TAG = InsightsLinesRMSSD.class.getSimpleName();

    /**
     * Because the private update is called only here, the chart takes the shared list's contents
     * as they are when the view is created. Any change made later appears only when the view is
     * created anew.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_chart_details_rmssd, container, false);
        update(rootView);
        return rootView;
    }

    /**
     * A LineChart with the id chart_details_rmssd must exist in the inflated layout; otherwise the
     * lookup returns null and the next line throws.
     */
    private void update(View rootView) {
        Log.d(TAG, "update");
        LineChart chart_details_rmssd = rootView.findViewById(R.id.chart_details_rmssd);
        chart_details_rmssd.setDescription(null);
        chart_details_rmssd.setNoDataText("");
        // When the list is empty the whole setup below is skipped and the chart has no data, so
        // only the empty no-data text shows and the null description draws nothing.
        if ((Singleton.insightLineRMSSD).size() > 0) {
            LineDataSet chartDataSet = new LineDataSet((new ArrayList<>()), getString(R.string.label_var_rmssd));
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
            // The chart must hold this LineData before getData below, which returns it for the
            // entries to be added.
            chart_details_rmssd.setData(data);
            chart_details_rmssd.setDrawGridBackground(false);
            chart_details_rmssd.getLegend().setEnabled(true);
            chart_details_rmssd.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            chart_details_rmssd.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            chart_details_rmssd.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
            chart_details_rmssd.getLegend().setDrawInside(false);
            chart_details_rmssd.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_rmssd.getAxisLeft().setEnabled(true);
            chart_details_rmssd.getAxisRight().setEnabled(false);
            chart_details_rmssd.getXAxis().setEnabled(true);
            chart_details_rmssd.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart_details_rmssd.getAxisRight().setDrawGridLines(false);
            chart_details_rmssd.getAxisLeft().setDrawGridLines(false);
            chart_details_rmssd.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_rmssd.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_rmssd.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_rmssd.getXAxis().setLabelRotationAngle(15f);
            // This redraw happens while the set is still empty; a second refresh follows after the
            // entries are appended.
            chart_details_rmssd.invalidate();
            LineData lDataset = (LineData) chart_details_rmssd.getData();
            // Index 0 is the only set in the LineData. Entries are appended in the list's order,
            // and the line joins them in that order.
            for (int i = 0; i < Singleton.insightLineRMSSD.size(); i++) {
                lDataset.addEntry(Singleton.insightLineRMSSD.get(i), 0);
            }
            // The label comes from insightTempos at the int-truncated x value; for example, x =
            // 3.2 shows element 3. An x outside that list gets an empty label.
            chart_details_rmssd.getXAxis().setGranularity(1f);
            // Granularity 1 keeps ticks at least 1 apart, so for non-negative x no two ticks share
            // an element; ticks at 1, 2.5 and 4 read elements 1, 2 and 4.
            chart_details_rmssd.getXAxis().setValueFormatter((value, axis) -> {
                return Constants.formatAt(Constants.sdfDay, Singleton.insightTempos, value);
            });
            // Recomputes the set's minimum and maximum over the new points; the chart then
            // rebuilds its axes and legend before the last redraw.
            lDataset.notifyDataChanged();
            chart_details_rmssd.notifyDataSetChanged();
            chart_details_rmssd.invalidate();
        }
    }
}
