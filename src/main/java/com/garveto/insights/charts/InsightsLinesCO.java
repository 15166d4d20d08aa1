/*
 * Draws a line chart of the shared Singleton.insightLineCOEntries values against days from
 * Singleton.insightTempos. update does all its work only when that list has entries. It attaches
 * an empty styled data set, styles the legend and axes, appends each entry to the set, and has
 * data and chart recompute before the final redraw. onCreateView inflates the layout and calls
 * update once, so the chart reflects the shared lists as they were at creation.
 */
package com.garveto.insights.charts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class InsightsLinesCO extends Fragment {

    private static final String TAG = InsightsLinesCO.class.getSimpleName();

    private void update(View view){
        Log.d(TAG,"update");

        LineChart chart = view.findViewById(R.id.chart_details_co);



        chart.setDescription(null);
        // With this empty text, an empty entry list leaves the chart blank rather than showing the
        // library's no-data message, because the check below skips everything else.
        chart.setNoDataText("");


        if(Singleton.insightLineCOEntries.size() > 0) {
            LineDataSet set1 = new LineDataSet(new ArrayList<>(), getString(R.string.label_var_coherence));

            set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
            set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
            set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
            set1.setCircleRadius(2.5f);
            set1.setValueTextSize(16f);
            set1.setDrawValues(false);
            set1.setLineWidth(0.5f);
            set1.setDrawCircleHole(true);

            set1.setFillAlpha(80);

            // THE DATA TO CHART
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the data sets

            //LINES
            LineData data2 = new LineData(dataSets);
            // The set is attached while still empty and filled later through getData, so the
            // styling below runs against a chart that already holds this data object.
            chart.setData(data2);

            chart.setDrawGridBackground(false);


            chart.getLegend().setEnabled(true);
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

            chart.getXAxis().setLabelRotationAngle(15f);
            chart.invalidate();


            // getData hands back data2 itself. Index 0 in addEntry is set1, the only set, and
            // entries keep the shared list's order.
            data2 = (LineData) chart.getData();
            for (int i = 0; i < Singleton.insightLineCOEntries.size(); i++) {
                data2.addEntry(Singleton.insightLineCOEntries.get(i), 0);
            }


            // One-unit granularity keeps labels on whole x values, avoiding fractional positions
            // where the int cast would repeat a day.
            chart.getXAxis().setGranularity(1f);
            chart.getXAxis().setValueFormatter((value, axis) -> {
                // The x value is cast to int and used as an index into Singleton.insightTempos.
                // Labels outside that list, as around a single entry, stay empty.
                return Constants.formatAt(Constants.sdfDay, Singleton.insightTempos, value);
            });

            // These calls must come after every entry is added. The data recomputes its min and
            // max, then the chart rebuilds its axes from them, before the redraw.
            data2.notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_chart_details_co, container, false);

        update(view);

        return view;
    }

}
