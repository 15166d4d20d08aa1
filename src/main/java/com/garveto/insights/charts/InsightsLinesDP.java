/*
 * Draws Singleton.insightLineDPEntries as one styled line chart inside a fragment. onCreateView
 * inflates the layout and passes its root to update, which does all of the chart work. update
 * attaches an empty styled data set, appends each shared entry to it, and only then refreshes the
 * chart, so the axes follow the added points. X-axis labels are taken from the shared
 * Singleton.insightTempos list.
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

public class InsightsLinesDP extends Fragment {

    private static final String TAG = InsightsLinesDP.class.getSimpleName();

    /**
     * update is private and is called only here, so the shared list is read once per created view.
     * Later changes to that list show only when the view is built again.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_chart_details_dp, container, false);
        update(rootView);
        return rootView;
    }

    /**
     * The layout must hold a LineChart with the id chart_details_dp; otherwise findViewById
     * returns null and the next call throws.
     */
    private void update(View rootView) {
        Log.d(TAG, "update");
        LineChart chart_details_dp = rootView.findViewById(R.id.chart_details_dp);
        chart_details_dp.setDescription(null);
        chart_details_dp.setNoDataText("");
        // An empty list skips everything below, so setData is never called. The chart then shows
        // only the empty no-data text, and the null description draws no label.
        if ((Singleton.insightLineDPEntries).size() > 0) {
            LineDataSet chartDataSet = new LineDataSet((new ArrayList<>()), getString(R.string.label_var_dp));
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
            // setData has to come before getData below, which casts the chart's data back to
            // LineData so points can be added to it.
            LineData data = new LineData(chartDataSets);
            chart_details_dp.setData(data);
            chart_details_dp.setDrawGridBackground(false);
            chart_details_dp.getLegend().setEnabled(true);
            chart_details_dp.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            chart_details_dp.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            chart_details_dp.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
            chart_details_dp.getLegend().setDrawInside(false);
            chart_details_dp.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_dp.getAxisLeft().setEnabled(true);
            chart_details_dp.getAxisRight().setEnabled(false);
            chart_details_dp.getXAxis().setEnabled(true);
            chart_details_dp.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart_details_dp.getAxisRight().setDrawGridLines(false);
            chart_details_dp.getAxisLeft().setDrawGridLines(false);
            chart_details_dp.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_dp.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_dp.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_dp.getXAxis().setLabelRotationAngle(15f);
            // This redraw shows a set with no points yet; the points are added next and refreshed
            // again.
            chart_details_dp.invalidate();
            LineData lDataset = (LineData) chart_details_dp.getData();
            // Index 0 is the only set in this LineData. Entries are appended in list order, which
            // is the order in which the line joins them.
            for (int i = 0; i < Singleton.insightLineDPEntries.size(); i++) {
                lDataset.addEntry(Singleton.insightLineDPEntries.get(i), 0);
            }
            // Each x value is truncated to an int and used as an index into insightTempos; for
            // example, 2.9 reads element 2. Labels outside that list stay empty.
            chart_details_dp.getXAxis().setGranularity(1f);
            // Granularity 1, set just above, keeps axis ticks at least 1 apart, so for
            // non-negative x no two ticks read the same element; ticks at 0, 1.5 and 3 read
            // elements 0, 1 and 3.
            chart_details_dp.getXAxis().setValueFormatter((value, axis) -> {
                return Constants.formatAt(Constants.sdfDay, Singleton.insightTempos, value);
            });
            // Recomputes the set's minimum and maximum over the appended points; the chart then
            // rebuilds its axes and legend from them before the last redraw.
            lDataset.notifyDataChanged();
            chart_details_dp.notifyDataSetChanged();
            chart_details_dp.invalidate();
        }
    }
}
