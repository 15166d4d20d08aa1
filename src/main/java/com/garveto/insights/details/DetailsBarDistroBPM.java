/*
 * Draws a histogram of heart rate: it counts how many samples in Singleton.hrvAtStartTime share
 * each BPM value and shows one bar per value that occurs. onCreateView inflates the layout and
 * then calls update, which needs the inflated view to find the chart, styles it, attaches an empty
 * data set and fills it with the counts.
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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;

public class DetailsBarDistroBPM extends Fragment {

    private static final String TAG = DetailsBarDistroBPM.class.getSimpleName();
    /**
     * Public so that a host can reach the chart once update has looked it up.
     */
    public BarChart chart;
    private View view;

    private void update() {
        Log.d(TAG, "update");

        // get the chart object from the layout
        chart = view.findViewById(R.id.chart_details_distro_bpm);
        // styling
        chart.setDescription(null);

        chart.setNoDataText("");
        // The set starts empty; the counts are added later through chart.getData() as data set
        // index 0.
        ArrayList<BarEntry> entries = new ArrayList<>();
        BarDataSet set = new BarDataSet(entries, getString(R.string.chart_title_distribution));
        set.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set.setValueTextSize(16f);
        set.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        BarData data = new BarData(dataSets);
        chart.setData(data);
        chart.setDrawGridBackground(false);

        Legend legend = chart.getLegend();
        legend.setEnabled(true);

        // modifier methods
        legend.setEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setTextColor(getResources().getColor(R.color.colorChartText));


        // [x]-axis style
        YAxis yLeft = chart.getAxisLeft();
        yLeft.setEnabled(true);
        YAxis yRight = chart.getAxisRight();
        yRight.setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // make the x-axis visible and place it at the bottom
        yLeft.setDrawGridLines(false);
        yRight.setDrawGridLines(false);
        yRight.setTextColor(getResources().getColor(R.color.colorChartText));
        xAxis.setTextColor(getResources().getColor(R.color.colorChartText));
        yLeft.setTextColor(getResources().getColor(R.color.colorChartText));
        // This first refresh draws the styled, still empty chart; the refresh below runs only once
        // bars exist.
        chart.invalidate();

        data = chart.getData();
        // count how many samples fall on each BPM value
        float bpms[] = new float[270];
        Arrays.fill(bpms, 0f);
        for (int i = 0; i < Singleton.hrvAtStartTime.size(); i++) {
            bpms[Singleton.hrvAtStartTime.get(i).getBpm()] += (float) 1;
        }

        // Zero counts are skipped, so gaps between BPM values stay empty: samples at 60, 60 and 72
        // give bars (60, 2) and (72, 1).
        for (int i = 0; i < bpms.length; i++) {
            if (bpms[i] > 0f) {
                data.addEntry(new BarEntry(i, bpms[i]), 0);
            }
        }

        // Notify and refresh run whenever there is a bar, a single one included.
        if (data.getEntryCount() > 0) {
            data.notifyDataChanged(); // let the data know a dataSet changed
            chart.notifyDataSetChanged(); // let the chart know its data has changed
            chart.invalidate(); // refresh
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        view = inflater.inflate(R.layout.frag_chart_details_distro_bpm, container, false);
        // update runs only here, after view is assigned, because it looks the chart up through
        // that view.
        update();
        return view;
    }

}
