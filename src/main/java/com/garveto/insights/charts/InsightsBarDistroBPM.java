/*
 * Builds a bar chart once, when the view is created, from the entries already placed in
 * Singleton.insightDistroBPMEntries, with the app colours, a no-data text and no value labels.
 */
package com.garveto.insights.charts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

/**
 * Fragment that plots Singleton.insightDistroBPMEntries, how often each heart rate occurred in the
 * loaded sessions, as bars.
 */
public class InsightsBarDistroBPM extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_chart_details_distro_bpm, container, false);
        // The entries are read only at view creation, so they must be filled before this fragment
        // is shown; later changes need a new view.
        BarDataSet set = new BarDataSet(Singleton.insightDistroBPMEntries, getString(R.string.chart_title_distribution));
        set.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set.setDrawValues(false);

        BarChart chart = view.findViewById(R.id.chart_details_distro_bpm);
        // A null description removes the chart's description label.
        chart.setDescription(null);
        chart.setNoDataText(getString(R.string.label_chart_no_data));
        chart.setDrawGridBackground(false);
        // The right axis is hidden, so values are read only from the left axis.
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));
        // Setting the data last means the chart draws with the styling above already applied.
        chart.setData(new BarData(set));
        return view;
    }
}
