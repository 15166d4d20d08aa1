/*
 * Shows the current power spectrum as one filled curve in a chart that lives in the host
 * activity's layout. onActivityCreated finds the chart by id, styles its legend and axes and
 * installs an empty combined data object. addEntry must come after that, since it reads that chart
 * and its data. Each successful addEntry call discards the previous curve and rebuilds it from the
 * shared Singleton arrays, so only the latest spectrum is drawn.
 */
package com.garveto.sessions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.biomind.Statistics;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

public class SessionChartFrequency extends Fragment {

    private static final String TAG = SessionChartFrequency.class.getSimpleName();

    private CombinedChart mChart;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The chart is looked up in the activity's view tree, not in this fragment's inflated
        // view, so the activity layout must contain this id.
        mChart = requireActivity().findViewById(R.id.chart_tab_freq);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setHighlightFullBarEnabled(false);
        mChart.setDrawBorders(false);


        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormToTextSpace(4f);
        l.setYOffset(4f);
        l.setXOffset(4f);
        l.setYEntrySpace(4f);
        l.setXEntrySpace(4f);
        l.setTextSize(16f);
        l.setFormSize(4f);
        l.setTextColor(getResources().getColor(R.color.colorPrimaryDark));


        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        // Both y axes start at zero and are hidden; the zero minimum of the left axis is also the
        // baseline the fill is drawn down to.
        rightAxis.setAxisMinimum(0f);
        rightAxis.setTextColor(getResources().getColor(R.color.colorChartText));
        rightAxis.setEnabled(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        // Granularity 0.1 suits the x range built in addEntry, which runs from 0 up to just under
        // 0.5.
        xAxis.setGranularity(0.1f);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setDrawLimitLinesBehindData(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setEnabled(true);
        xAxis.setTextColor(getResources().getColor(R.color.colorChartText));
        xAxis.setGridColor(getResources().getColor(R.color.colorChartText));

        // An empty data object is installed so that addEntry finds non-null data once the fragment
        // is visible.
        CombinedData data = new CombinedData();
        mChart.setData(data);
        mChart.invalidate();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.session_chart_frequency, container, false);

    }

    /**
     * Wraps the given points in one filled, smoothed line set plotted against the left axis;
     * passing the result to CombinedData.setData replaces any earlier line data.
     */
    private LineData generateLineData(ArrayList<Entry> entries) {

        LineDataSet mSet = new LineDataSet(entries,
                getString(R.string.chart_title_frequency));
        mSet.setLineWidth(1f);
        mSet.setCircleColor(getResources().getColor(R.color.material_brown500));
        mSet.setCircleRadius(2f);
        mSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        mSet.setDrawValues(false);
        mSet.setValueTextSize(14f);
        mSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        mSet.setFillAlpha(255);
        mSet.setDrawFilled(true);
        mSet.setFillColor(getResources().getColor(R.color.material_brown200));
        mSet.setHighLightColor(getResources().getColor(R.color.material_red500));
        mSet.setDrawCircleHole(true);
        // The fill is closed at the left axis minimum, which onActivityCreated fixes at zero, so
        // the area between the curve and the zero baseline is shaded.
        mSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return mChart.getAxisLeft().getAxisMinimum();
            }
        });

        LineData lineData = new LineData();
        lineData.addDataSet(mSet);

        return lineData;

    }

    /**
     * Rebuilds the frequency line from the current spectrum
     */
    public void addEntry() {

        // Hidden fragments skip the update; the next visible call rebuilds from the current
        // arrays, so no accumulated state is missed.
        if (isVisible()) {

            CombinedData data = mChart.getData();

            if (data != null) {

                ArrayList<Entry> entries = new ArrayList<>();

                // Nothing is redrawn for an empty frequency array or when the shared RMSSD value
                // fails the Statistics check, and the previous curve stays on screen.
                if ((Singleton.frequencies.length > 0) && (Statistics.isRMSSD(Singleton.localRMSSD))) {

                    final double max = 0.5;
                    // Points are spread evenly over 0 to 0.5 by index, not by their stored
                    // frequency values. With 64 bins the step is 0.5 / 64 = 0.0078125, and the
                    // last x is 63 × 0.0078125 ≈ 0.492.
                    final float step = (float) (max / Singleton.frequencies.length);

                    for (int i = 0; i < Singleton.frequencies.length; i++) {
                        // The y value is the normalised power at the same index, so the normalised
                        // powers must be at least as long as the frequency array.
                        entries.add(new Entry(i * step, (float) Statistics.normal(Singleton.powers)[i]));
                    }

                    // Replacing the line data, rather than appending to it, keeps one curve per
                    // call; the chart is then re-set, redrawn and told that its data changed.
                    data.setData(generateLineData(entries));
                    data.notifyDataChanged();

                    mChart.setData(data);
                    mChart.invalidate();
                    mChart.notifyDataSetChanged();

                }
            }
        }
    }
}
