/*
 * Plots two lines over the samples in Singleton.hrvAtStartTime: each sample's raw RR value and its
 * filtered RR value, both against sample index with time labels. update builds both data sets,
 * attaches them to the chart, and then walks the shared list once, adding one point to each set
 * per sample. It needs the view field from onCreateView, and each call replaces the previous chart
 * data.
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
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class DetailsLinesRR extends Fragment {

    private static final String TAG = DetailsLinesRR.class.getSimpleName();

    private View view;
    public LineChart chart;

    public DetailsLinesRR() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_chart_details_rr, container, false);
        // Radius 2 draws filtered circles at 3 and raw circles at 2 (see lineRadius).
        update(2.0f, 0.5f);
        return view;
    }

    public void update(float circleRadius, float lineWidth) {
        Log.d(TAG, "update");

        chart = view.findViewById(R.id.chart_details_rr);
        chart.setDescription(null);
        chart.setNoDataText("");

        //
        //  RR filtered
        //
        ArrayList<Entry> valuesfiltered = new ArrayList<>();

        // The filtered series is added second, so it is data set index 1.
        LineDataSet set1 = new LineDataSet(
                valuesfiltered,
                String.format(
                        "%s %s",
                        getString(R.string.label_var_rr),
                        getString(R.string.label_var_rr_filtered)
                )
        );

        set1.setColor(getResources().getColor(R.color.material_blue900));
        set1.setCircleColor(getResources().getColor(R.color.material_blue700));
        set1.setCircleColorHole(getResources().getColor(R.color.material_blue500));
        set1.setCircleRadius(circleRadius +1);
        set1.setDrawCircles(circleRadius > 0);
        set1.setDrawValues(false);
        set1.setLineWidth(lineWidth);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(16);

        //
        //  RR raw
        //
        float lineRadius = circleRadius / 2;

        ArrayList<Entry> values2 = new ArrayList<>();
        LineDataSet set2 = new LineDataSet(
                values2,
                String.format(
                        "%s %s",
                        getString(R.string.label_var_rr),
                        getString(R.string.label_var_rr_raw)
                )
        );

        set2.setColor(getResources().getColor(R.color.material_amber900));
        set2.setCircleColor(getResources().getColor(R.color.material_amber700));
        set2.setCircleColorHole(getResources().getColor(R.color.material_amber500));
        set2.setCircleRadius(lineRadius +1);
        set2.setDrawCircles(lineRadius > 0);
        set2.setDrawValues(false);
        set2.setLineWidth(lineWidth);
        set2.setDrawCircleHole(true);
        // Replaces the amber hole color set above, so the hole color in effect for the raw circles
        // is transparent.
        set2.setCircleColorHole(getResources().getColor(R.color.ap_transparent));
        set2.setValueTextSize(16);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // The order of these two calls fixes the indices used by addEntry, raw as 0 and filtered
        // as 1. Swapping them would swap the series without any error.
        dataSets.add(set2);
        dataSets.add(set1);

        LineData data = new LineData(dataSets);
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

        // Holds one timestamp per index and serves both series, since they share the same x
        // values.
        List<Long> tempos = new ArrayList<>();

        //
        //  draw graph
        //
        LineData data2 = chart.getData();

        for (int i=0; i < Singleton.hrvAtStartTime.size(); i++) {
            HeartValue h = Singleton.hrvAtStartTime.get(i);

            Constants.calendar.setTimeInMillis(h.getTimestamp());

            tempos.add(h.getTimestamp());

            // Index 0 is the raw set, so it gets getRaw.
            data2.addEntry(
                    new BarEntry(i, h.getRaw()),
                    0
            );

            // Index 1 is the filtered set, so it gets getRr at the same x.
            data2.addEntry(
                    new BarEntry(i, h.getRr()),
                    1
            );
        }

        // getEntryCount counts both sets, so n samples give 2n. An empty list skips both the
        // formatter and the refresh.
        if (data2.getEntryCount() > 0) {
            chart.getXAxis()
                .setValueFormatter(
                        new IAxisValueFormatter() { @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // value is an axis position in sample-index units, and tempos, filled
                            // in the same order, is passed with it to find the matching time.
                            return Constants.formatAt(Constants.sdfHoras, tempos, value);
                        }
                }
            );

            data2.notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }
}
