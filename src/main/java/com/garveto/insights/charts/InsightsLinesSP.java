/*
 * Draws one line chart inside a fragment from the entry list held in
 * Singleton.insightLineSPEntries, and labels the x axis with dates formatted from
 * Singleton.insightTempos. onCreateView inflates the layout and calls update once. update is
 * private and has no other caller here, so the chart shows what the shared lists hold when the
 * view is built. The chart is styled around an empty data set first, then filled one entry at a
 * time.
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

public class InsightsLinesSP extends Fragment {

    /**
     * Log tag taken from the class name, so it follows a rename of the class.
     */
    private static final String TAG = InsightsLinesSP.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.frag_chart_details_sp, container, false);
        update(rootView);
        return rootView;
    }

    /**
     * An empty shared list skips the whole block, so the chart keeps no data. Because the no-data
     * text was set to an empty string, the chart area stays blank instead of showing the library's
     * default message.
     */
    private void update(View view) {

        LineChart chart = view.findViewById(R.id.chart_details_sp);
        chart.setDescription(null);
        chart.setNoDataText("");
        Log.d(TAG, "update");
        if (Singleton.insightLineSPEntries.size() > 0) {

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();

            // The data set starts empty and becomes index 0 of the LineData. The loop below adds
            // entries by that index, so putting another data set ahead of it would send the points
            // to the wrong line.
            LineDataSet lineDataSet1 = new LineDataSet(new ArrayList<>(), getString(R.string.label_var_sp));
            lineDataSet1.setColor(getResources().getColor(R.color.colorPrimaryDark));
            lineDataSet1.setCircleColor(getResources().getColor(R.color.colorPrimary));
            lineDataSet1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
            lineDataSet1.setCircleRadius(2.5f);
            lineDataSet1.setValueTextSize(16f);
            // Values drawn at each point are turned off, so only the circles and the connecting
            // line are shown.
            lineDataSet1.setDrawValues(false);
            lineDataSet1.setLineWidth(0.5f);
            lineDataSet1.setDrawCircleHole(true);
            lineDataSet1.setFillAlpha(80);

            dataSets.add(lineDataSet1);

            LineData lineData = new LineData(dataSets);
            chart.setData(lineData);
            chart.setDrawGridBackground(false);
            // The legend sits centred below the plot, laid out horizontally and drawn outside it,
            // so it never covers the line.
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
            // Tilting the x labels by 15 degrees makes neighbouring date labels less likely to
            // collide.
            chart.getXAxis().setLabelRotationAngle(15f);
            chart.invalidate();

            // getData hands back the LineData set on the chart above, so entries added through it
            // reach the chart's own data set.
            lineData = (LineData) chart.getData();

            // Entries are appended in list order, and addEntry with index 0 puts each one into
            // lineDataSet1.
            for (int i = 0; i < Singleton.insightLineSPEntries.size(); i++) {
                lineData.addEntry(Singleton.insightLineSPEntries.get(i), 0);
            }

            // X values are indices into the list of session dates
            chart.getXAxis().setGranularity(1f);
            // Each label comes from Constants.formatAt, called with the day format sdfDay, the
            // insightTempos list and the raw float x value. With a granularity of 1, labels step
            // in whole units, such as 0, 1 and 2, and not 0.5.
            chart.getXAxis().setValueFormatter((value, axis) -> Constants.formatAt(Constants.sdfDay, Singleton.insightTempos, value));

            // LineData.notifyDataChanged recomputes the data minimum and maximum after the
            // additions. chart.notifyDataSetChanged then rebuilds the axis ranges from those
            // values, and invalidate redraws the chart with the new points.
            lineData.notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();

        }
    }
}
