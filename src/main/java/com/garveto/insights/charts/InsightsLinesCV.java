/*
 * Draws a line chart of the shared Singleton.insightLineCV values, with x labels taken from days
 * in Singleton.insightTempos. When that list is empty, update only blanks the no-data text and
 * stops. Otherwise it attaches an empty styled set, styles the legend and axes, appends each
 * shared entry to the set, and asks data and chart to recompute before redrawing. onCreateView
 * inflates the layout and runs update once, so the lists are read only at view creation.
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
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

public class InsightsLinesCV extends Fragment {

    private static final String TAG = InsightsLinesCV.class.getSimpleName();

    private void update(View view){
        Log.d(TAG,"update");


        LineChart chart = view.findViewById(R.id.chart_details_cv);

        chart.setDescription(null);
        chart.setNoDataText("");


        // Entries come only from this list. An empty one leaves the chart with no data and, given
        // the empty no-data text, nothing drawn.
        if(Singleton.insightLineCV.size() > 0) {
            LineDataSet set1 = new LineDataSet(new ArrayList<>(), getString(R.string.label_var_rmssd_cv));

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

            LineData data2 = new LineData(dataSets);
            // The LineData is set before any entries exist, so the chart holds this object and the
            // loop below fills it in place.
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

            // Tilts x labels by 15 degrees. The first invalidate redraws before entries are added;
            // the one at the end redraws with them.
            chart.getXAxis().setLabelRotationAngle(15f);
            chart.invalidate();


            // getData returns data2 unchanged. Dataset index 0 is set1, and each entry is appended
            // in list order.
            data2 = (LineData) chart.getData();
            for (int i = 0; i < Singleton.insightLineCV.size(); i++) {
                data2.addEntry(Singleton.insightLineCV.get(i), 0);
            }


            chart.getXAxis().setGranularity(1f);
            // The anonymous IAxisValueFormatter behaves the same as the lambdas in the sibling
            // charts. Granularity 1 above keeps its inputs on whole x values, so neighbouring
            // labels map to different indices.
            chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Truncates x to an int index into Singleton.insightTempos. Labels outside
                    // that list, as around a single entry, stay empty.
                    return Constants.formatAt(Constants.sdfDay, Singleton.insightTempos, value);
                }
            });

            // Order matters: entries first, then data recomputes its bounds, then the chart
            // rebuilds its axes, then it redraws. Skipping the notify calls leaves the axes sized
            // for an empty set.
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
        View view = inflater.inflate(R.layout.frag_chart_details_cv, container, false);

        update(view);

        return view;
    }

}
