/*
 * Shows a bar chart of the BPM distribution held in Singleton.insightDistroBPMEntries, colouring
 * each bar by whether it reaches a threshold stored in preferences. onCreateView inflates the
 * layout, and onActivityCreated then loads the two colours, finds the chart, hides the legend and
 * both y axes, keeps a bottom x axis and draws once. updateUI can be called again later to rebuild
 * the data set from the shared entries and redraw.
 */
package com.garveto;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garveto.library.Singleton;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WearBarDistroBPM extends Fragment {
    private static final String TAG = "WearBarDistroBPM";

    private BarChart chart;

    /**
     * Empty until onActivityCreated fills it. Index 0 is used for bars at or above the threshold
     * and index 1 for bars below it.
     */
    private int[] COLORS = {};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Filled before updateUI runs, because MyBarDataSet.getColor indexes this array.
        COLORS = new int[] {
                getResources().getColor(R.color.material_redA700),
                getResources().getColor(R.color.material_redA200)};

        // Found through the activity, not through the fragment's own view.
        chart = getActivity().findViewById(R.id.chart_distro_bpm);
        chart.setDescription(null);
        chart.setNoDataText("");
        chart.setDrawGridBackground(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);

        chart.getXAxis().setTextColor(getResources().getColor(R.color.material_red500));

        updateUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_chart_details_distro_bpm, container, false);
    }

    public void updateUI() {
        // Returns while the fragment has no view. The chart is only assigned in
        // onActivityCreated.
        if (getView() == null) {
            return;
        }

        // A new data set is built on every call from the shared entry list.
        BarDataSet dataSet = new MyBarDataSet(Singleton.insightDistroBPMEntries, "");
        // Bar colours still come from the getColor override in MyBarDataSet.
        dataSet.setColor(getResources().getColor(R.color.colorAccent));
        dataSet.setValueTextSize(8.f);
        dataSet.setDrawValues(false);
        dataSet.setColors(COLORS);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);


        BarData data = new BarData(dataSets);
        chart.setData(data);
        // Forces a redraw with the new data.
        chart.invalidate();
    }

    private class MyBarDataSet extends BarDataSet {

        private MyBarDataSet(List<BarEntry> yVals, String label) {
            super(yVals, label);
        }

        @Override
        public int getColor(int index) {
            // Called for each bar index when drawing.
            float y = getEntryForIndex(index).getY();
            // The threshold is stored as a string and defaults to "100". With that value a bar
            // with y 100 gets COLORS[0] and one with y 99.5 gets COLORS[1]. Text that is not
            // numeric makes Float.valueOf throw.
            String s = Singleton.mPrefs.getString("nami_pref_key_detector_bpm_threshold", String.valueOf(100));
            if (y >= Float.valueOf(Objects.requireNonNull(s))) {
                return COLORS[0];
            } else {
                return COLORS[1];
            }
        }
    }
}
