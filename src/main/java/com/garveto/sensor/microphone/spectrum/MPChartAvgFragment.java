/*
 * Plots two running series, a "Max" line and a "Threshold" line, against a call counter on the
 * right Y axis. initializeChart must run first, from onActivityCreated, because it builds the
 * chart's LineData; updateSamples then adds one point to each series at the current counter.
 * update hands the data to the chart on the UI thread and scrolls the view to the newest x.
 */
package com.garveto.sensor.microphone.spectrum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Objects;

public class MPChartAvgFragment extends Fragment {
    private static final String TAG = MPChartAvgFragment.class.getSimpleName();

    /**
     * Found in the host activity's view tree, so the fragment's layout must already be attached
     * when initializeChart runs.
     */
    LineChart lineChart;
    /**
     * Holds data set 0 for max values and data set 1 for consumed values, in the order they are
     * added below.
     */
    private LineData lineData;
    /**
     * Next x value; it rises by one per updateSamples call and is also the x the view scrolls to.
     */
    int counter = 0;

    private void initializeChart() {
        lineChart = requireActivity().findViewById(R.id.chart_avg_amplitude);

        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);

        Legend l = lineChart.getLegend();
        l.setTextColor(getResources().getColor(com.garveto.R.color.colorChartText));
        l.setEnabled(false);

        XAxis xLabels = lineChart.getXAxis();
        xLabels.setLabelRotationAngle(15f);

        // this configures the axis that is on the right half of the screen
        YAxis axisRightY = lineChart.getAxisRight();
        axisRightY.setDrawGridLines(true);
        axisRightY.setTextColor(getResources().getColor(R.color.colorChartText));
        axisRightY.setEnabled(true);

        // this configures the axis that is on the left half of the screen
        YAxis axisLeftY = lineChart.getAxisLeft();
        axisLeftY.setDrawGridLines(true);
        // The left axis is hidden, and both data sets are bound to the right axis further down.
        axisLeftY.setEnabled(false);
        axisLeftY.setTextColor(getResources().getColor(R.color.colorChartText));

        // this adds the logic to the X Axis
        XAxis axisX = lineChart.getXAxis();
        axisX.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        axisX.setTextColor(getResources().getColor(R.color.colorChartText));
        axisX.setGranularity(1f);
        axisX.setDrawGridLines(false);
        axisX.setDrawLabels(true);
        axisX.setDrawLimitLinesBehindData(false);
        axisX.setDrawAxisLine(false);
        // The X axis is shown only when this preference is true; it is false when unset.
        axisX.setEnabled(Singleton.mPrefs.getBoolean("nami_pref_key_show_runtime_chart_time_legend", false));

        lineData = new LineData();

        LineDataSet dataSet = new LineDataSet(new ArrayList<>(), "Max");
        dataSet.setColor(getResources().getColor(R.color.material_red500));
        dataSet.setLineWidth(1f);
        dataSet.setCircleColor(getResources().getColor(R.color.material_red300));
        dataSet.setCircleRadius(1f);
        dataSet.setDrawCircles(false);
        dataSet.setFillColor(getResources().getColor(R.color.material_red100));
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(12f);
        dataSet.setValueTextColor(getResources().getColor(R.color.colorChartText));
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        LineDataSet lineDataSetConsumed = new LineDataSet(new ArrayList<>(), "Threshold");
        lineDataSetConsumed.setColor(getResources().getColor(R.color.material_green500));
        lineDataSetConsumed.setLineWidth(1f);
        lineDataSetConsumed.setCircleColor(getResources().getColor(R.color.material_green300));
        lineDataSetConsumed.setCircleRadius(1f);
        lineDataSetConsumed.setDrawCircles(false);
        lineDataSetConsumed.setFillColor(getResources().getColor(R.color.material_green100));
        lineDataSetConsumed.setDrawValues(false);
        lineDataSetConsumed.setValueTextSize(12f);
        lineDataSetConsumed.setValueTextColor(getResources().getColor(R.color.colorChartText));
        lineDataSetConsumed.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // X labels append " u" to the raw counter value, so x = 3 shows as "3.0 u".
        lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value + " u";
            }


        });
        // The order of these adds sets the indexes that updateSamples writes to: 0 for max, 1 for
        // consumed.
        lineData.addDataSet(dataSet);
        lineData.addDataSet(lineDataSetConsumed);

        lineChart.invalidate();
    }

    /**
     * Posts to the UI thread so that updateSamples can be called from any thread; chart and data
     * are then refreshed there.
     */
    private void update() {
        requireActivity().runOnUiThread(() -> {
            lineChart.setData(lineData);

            // The preference is stored as a string and parsed here, so the chart shows at most
            // that many counter steps at once (256 when unset).
            lineChart.setVisibleXRangeMaximum(Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_draw_chart_samples", String.valueOf(256)))));
            // Scrolls so the view ends at the newest counter value, keeping the latest points in
            // sight.
            lineChart.moveViewTo(counter, 0, YAxis.AxisDependency.LEFT);

            lineChart.refreshDrawableState();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
            lineData.notifyDataChanged();
        });
    }

    public void configPreference() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initializeChart();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_mpchart_avg, container, false);
    }


    /**
     * Called after onActivityCreated has built lineData; each call adds one entry to each data set
     * and then redraws.
     */
    public void updateSamples(double max, double consumed) {
        // The two values share one x value: the first call puts both at 0, the next at 1.
        lineData.addEntry(new Entry(counter, (float) max, 0.5f), 0);
        lineData.addEntry(new Entry(counter++, (float) consumed, 0.5f), 1);
        update();
    }


}
