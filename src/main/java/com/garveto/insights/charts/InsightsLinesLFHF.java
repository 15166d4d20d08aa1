/*
 * Shows Singleton.insightLineLFHFEntries as a single line chart in a fragment, labelled on the x
 * axis from Singleton.insightTempos. onCreateView inflates the layout and hands the root to
 * update. update has a fixed order: style an empty data set, put it on the chart, append the
 * shared entries, then refresh. Refreshing last is what makes the axis ranges include the appended
 * points.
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

public class InsightsLinesLFHF extends Fragment {

    private static final String TAG = InsightsLinesLFHF.class.getSimpleName();

    /**
     * The chart is filled before the view is returned. Because the private update is called only
     * from here, the entries reflect the shared list at the moment the view is created.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_chart_details_lfhf, container, false);
        update(rootView);
        return rootView;
    }

    /**
     * findViewById must find a LineChart with the id chart_details_lfhf in this layout; a missing
     * id yields null, and the setDescription call below throws.
     */
    private void update(View rootView) {
        Log.d(TAG, "update");
        LineChart chart_details_lfhf = rootView.findViewById(R.id.chart_details_lfhf);
        chart_details_lfhf.setDescription(null);
        chart_details_lfhf.setNoDataText("");
        // With no entries nothing below runs, and the chart keeps no data. Because the no-data
        // text is empty, the chart area stays blank instead of showing a message.
        if ((Singleton.insightLineLFHFEntries).size() > 0) {
            // The set begins empty, and the label_var_lfhf string becomes its legend text.
            LineDataSet chartLFHFDataSet = new LineDataSet((new ArrayList<>()), getString(R.string.label_var_lfhf));
            chartLFHFDataSet.setColor(getResources().getColor(R.color.colorPrimaryDark));
            chartLFHFDataSet.setCircleColor(getResources().getColor(R.color.colorPrimary));
            chartLFHFDataSet.setCircleColorHole(getResources().getColor(R.color.colorAccent));
            chartLFHFDataSet.setCircleRadius(2.5f);
            chartLFHFDataSet.setValueTextSize(16f);
            chartLFHFDataSet.setDrawValues(false);
            chartLFHFDataSet.setLineWidth(0.5f);
            chartLFHFDataSet.setDrawCircleHole(true);
            chartLFHFDataSet.setFillAlpha(80);
            List<ILineDataSet> chartDataSetsRMSSD = new ArrayList<>();
            chartDataSetsRMSSD.add(chartLFHFDataSet);
            LineData dataR = new LineData(chartDataSetsRMSSD);
            // The LineData must be on the chart before getData further down, because the entries
            // are added through the object that getData returns.
            chart_details_lfhf.setData(dataR);
            chart_details_lfhf.setDrawGridBackground(false);
            chart_details_lfhf.getLegend().setEnabled(true);
            chart_details_lfhf.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            chart_details_lfhf.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            chart_details_lfhf.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
            chart_details_lfhf.getLegend().setDrawInside(false);
            chart_details_lfhf.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_lfhf.getAxisLeft().setEnabled(true);
            chart_details_lfhf.getAxisRight().setEnabled(false);
            chart_details_lfhf.getXAxis().setEnabled(true);
            chart_details_lfhf.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart_details_lfhf.getAxisRight().setDrawGridLines(false);
            chart_details_lfhf.getAxisLeft().setDrawGridLines(false);
            chart_details_lfhf.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_lfhf.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_lfhf.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
            chart_details_lfhf.getXAxis().setLabelRotationAngle(15f);
            // At this point the set has no points, so this redraw shows an empty plot; a second
            // refresh follows once the entries are in.
            chart_details_lfhf.invalidate();
            LineData rDataset = (LineData) chart_details_lfhf.getData();
            // Index 0 is the single set built above. addEntry appends, so the shared list's order
            // becomes the order in which the line is drawn.
            for (int i = 0; i < Singleton.insightLineLFHFEntries.size(); i++) {
                rDataset.addEntry(Singleton.insightLineLFHFEntries.get(i), 0);
            }
            // The formatter reads insightTempos at draw time and indexes it with the truncated x
            // value; for example, 4.5 shows element 4. Any x outside 0..size-1 gets an empty
            // label.
            chart_details_lfhf.getXAxis().setGranularity(1f);
            // Granularity 1 keeps ticks at least 1 apart, so for non-negative x each tick reads a
            // different element; ticks at 2, 3.5 and 5 read elements 2, 3 and 5.
            chart_details_lfhf.getXAxis().setValueFormatter((value, axis) -> {
                return Constants.formatAt(Constants.sdfDay, Singleton.insightTempos, value);
            });
            // The set's extremes are recomputed over all appended points, and the chart rebuilds
            // its axes and legend from them before redrawing.
            rDataset.notifyDataChanged();
            chart_details_lfhf.notifyDataSetChanged();
            chart_details_lfhf.invalidate();
        }
    }
}
