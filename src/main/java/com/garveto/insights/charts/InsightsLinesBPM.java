/*
 * Draws a line chart of the shared Singleton.insightLineBPMEntries values, with each x position
 * labelled by a day from Singleton.insightTempos. update builds an empty styled data set and
 * styles the chart whatever the data. Only if the entry list has items does it attach the set,
 * append every entry, and have data and chart recompute before redrawing. onCreateView inflates
 * the layout and calls update once, so the shared lists are read only when the view is created.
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

public class InsightsLinesBPM extends Fragment {

    private static final String TAG = InsightsLinesBPM.class.getSimpleName();

    private void update(View view){
        Log.d(TAG,"update");


        LineDataSet set1 = new LineDataSet(new ArrayList<>(), getString(R.string.label_var_bpm));
        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        set1.setCircleRadius(2.5f);
        set1.setDrawValues(false);
        set1.setLineWidth(0.5f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(16f);

        // THE DATA TO CHART
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the data sets



        LineChart chart = view.findViewById(R.id.chart_details_bpm);

        chart.setDescription(null);
        // An empty string means a chart without entries shows nothing instead of the library's
        // default message.
        chart.setNoDataText("");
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

        // When the list is empty the chart never gets data, so it stays blank but keeps the
        // styling above.
        if(Singleton.insightLineBPMEntries.size() > 0) {
            //LINES
            LineData data = new LineData(dataSets);

            chart.setData(data);


            // getData returns the LineData just set, whose only set is set1, so index 0 in
            // addEntry targets set1. Entries are appended in list order.
            data = (LineData) chart.getData();
            for (int i = 0; i < Singleton.insightLineBPMEntries.size(); i++) {
                data.addEntry(Singleton.insightLineBPMEntries.get(i), 0);
            }


            // Granularity 1 keeps label positions on whole x values, so each label matches exactly
            // one insightTempos index and truncation never repeats a day.
            chart.getXAxis().setGranularity(1f);
            chart.getXAxis().setValueFormatter((value, axis) -> {
                // Each x value is cast to int and used as an index into Singleton.insightTempos.
                // Labels outside that list, as around a single entry, stay empty.
                return Constants.formatAt(Constants.sdfDay, Singleton.insightTempos, value);
            });

            // Both calls must follow the additions. The first recomputes the data's min and max,
            // the second rebuilds the axes from them; without them the chart would keep scaling to
            // the empty set.
            data.notifyDataChanged();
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

        View view = inflater.inflate(R.layout.frag_chart_details_bpm, container, false);

        update(view);

        return view;
    }

}
