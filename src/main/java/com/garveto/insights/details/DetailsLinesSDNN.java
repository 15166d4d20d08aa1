/*
 * Plots the SDNN of the samples in Singleton.hrvAtStartTime as one line against sample index with
 * time labels, leaving out samples whose SDNN is zero or negative. onCreateView inflates the
 * layout and draws once. Each update call rebuilds the data set and styling, then walks the shared
 * list. update depends on the view field set in onCreateView.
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

public class DetailsLinesSDNN extends Fragment {

    private static final String TAG = DetailsLinesSDNN.class.getSimpleName();

    public LineChart chart;

    private View view;

    public DetailsLinesSDNN() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_chart_details_sdnn, container, false);
        // The first draw has circles at radius 2 (1 + 1) and a line width of 0.5.
        update(1.0f, 0.5f);
        return view;
    }

    public void update(float circleRadius, float lineWidth) {
        Log.d(TAG, "update");

        ArrayList<Entry> values = new ArrayList<>();

        // The only data set, index 0; it starts empty and takes the points added in the loop.
        LineDataSet set1 = new LineDataSet(values, getString(R.string.label_var_sdnn));

        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        set1.setCircleRadius(circleRadius + 1);
        // A radius of 0 hides the circles; otherwise the circles are drawn one unit larger than
        // requested.
        set1.setDrawCircles(circleRadius > 0);
        set1.setDrawValues(false);
        set1.setLineWidth(lineWidth);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(16);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        chart = view.findViewById(R.id.chart_details_sdnn);
        chart.setDescription(null);
        chart.setNoDataText("");

        LineData data = new LineData(dataSets);

        // Replaces earlier data, so repeated updates do not stack points.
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

        chart.invalidate();

        // Unlike the plotted points, this list gets an entry for every sample.
        List<Long> axisX = new ArrayList<>();

        //
        //  draw graph
        //
        LineData data2 = chart.getData();

        for (int i=0; i < Singleton.hrvAtStartTime.size(); i++) {
            HeartValue h = Singleton.hrvAtStartTime.get(i);

            // keep one timestamp per index so the x value i maps to its own label
            axisX.add(h.getTimestamp());

            // Samples with SDNN of 0 or less are skipped but keep their index. If sample 1 has
            // SDNN 0, points sit at x=0 and x=2 while axisX still holds three timestamps, so the
            // labels stay aligned and the line runs straight from 0 to 2.
            if (h.getSdnn() > 0) {

                Constants.calendar.setTimeInMillis(h.getTimestamp());

                data2.addEntry(
                        new BarEntry(i, h.getSdnn()),
                        0
                );
            }
        }

        // The count can be zero even when samples exist, if every SDNN is 0 or less; then no
        // formatter is set and no refresh happens.
        if (data2.getEntryCount() > 0) {

            // The axis value equals the original sample index, and this call's axisX is passed
            // with it to pick the label.
            chart.getXAxis()
                    .setValueFormatter(
                            (value, axis) -> Constants.formatAt(Constants.sdfHoras, axisX, value)
                ) ;

            data2.notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }
}
