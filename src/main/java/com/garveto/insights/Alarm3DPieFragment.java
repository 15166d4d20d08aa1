/*
 * Builds a screen of three two-slice pie charts and three average labels from static values held
 * by Singleton. onCreateView inflates the layout, then configures the RMSSD, CO and BPM charts one
 * after another. Each chart reads a threshold from shared preferences only to build its slice
 * labels. Its slice sizes come from index 1 (the "<" slice) and index 0 (the ">=" slice) of the
 * matching Singleton array. The labels then show the global averages, and nothing is cached, so
 * every view shows Singleton's values as they stand when it is created.
 */
package com.garveto.insights;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class Alarm3DPieFragment extends Fragment {
    private static final String TAG = Alarm3DPieFragment.class.getSimpleName();

    /**
     * Initialize the BPM pie chart.
     */
    private void initializePieBPM(View view) {
        PieChart pieChart = view.findViewById(R.id.pieBPM);

        // With percent values on, each slice shows its share of the two-slice total, and the
        // PercentFormatter set below adds the percent sign; for example, counts 30 and 10 show as
        // 75 % and 25 %.
        pieChart.setUsePercentValues(true);
        pieChart.setHoleRadius(21f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setNoDataText(getString(R.string.label_chart_no_data));
        pieChart.setDescription(null);
        // Boxed zero attached as the data object of both entries.
        Integer integer = 0;
        // Alpha 0 makes the hole fully transparent, so the background shows through the centre.
        pieChart.setHoleColor(Color.argb(0, 255, 255, 255));
        pieChart.setTransparentCircleRadius(10f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationAngle(0);
        // enable rotation pieChart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(true);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        // With the legend hidden, the threshold text appears only as the entry labels on the
        // slices.
        legend.setEnabled(false);

        // Populate the data and threshold indexes.
        ArrayList<PieEntry> entries = new ArrayList<>();
        // The threshold is stored as a string preference and defaults to 100 when the key is
        // missing; Float.parseFloat throws NumberFormatException if the stored text is not a
        // number.
        String placeBelow = Singleton.mPrefs.getString("nami_pref_key_detector_bpm_threshold",
                String.valueOf(100));
        float fPlaceBelow = Float.parseFloat(Objects.requireNonNull(placeBelow));
        // Entry order decides the colors: this "<" entry takes the first color (red300) and the
        // ">=" entry takes the second (red600). Because the threshold is a float, the default
        // labels end in "< 100.0" and ">= 100.0".
        entries.add(new PieEntry(Singleton.heartbeatsThreshold[1],
                Singleton.heartbeatsThreshold[1] + " < " + fPlaceBelow, integer));
        entries.add(new PieEntry(Singleton.heartbeatsThreshold[0],
                Singleton.heartbeatsThreshold[0] + " >= " + fPlaceBelow, integer));

        PieDataSet dataSet = new PieDataSet(entries,
                getString(R.string.chart_label_thresholds_bpm));
        dataSet.setColors(new int[]{getResources().getColor(R.color.material_red300),
                getResources().getColor(R.color.material_red600)});
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(1f);
        dataSet.setValueLinePart1OffsetPercentage(20f);
        dataSet.setValueLinePart1Length(0.1f);
        dataSet.setValueLinePart2Length(0.7f);
        // Values are drawn inside the slices, so the value-line offset and lengths above only
        // matter if the position is switched to outside.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);

        ChartData<IPieDataSet> data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(14f);
        // setData replaces any earlier data, and the notifyDataSetChanged and invalidate calls
        // below recompute and redraw with it.
        pieChart.setData(data);

        // Animates both axes over 500 ms each when the chart is drawn.
        pieChart.animateXY(500, 500);
        pieChart.setEntryLabelTextSize(10f);

        pieChart.notifyDataSetChanged();
        pieChart.invalidate();
    }

    /**
     * Initialize the coherence pie chart.
     */
    private void initializePieCO(View view) {
        // Uses the same setup as the BPM chart, but its default threshold is 0.5, so the labels
        // end in "< 0.5" and ">= 0.5", and the slices use amber600 and amber900.
        PieChart pieChart = view.findViewById(R.id.pieCO);
        pieChart.setUsePercentValues(true);
        pieChart.setHoleRadius(21f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setNoDataText(getString(R.string.label_chart_no_data));
        pieChart.setDescription(null);
        Integer integer = 0;
        pieChart.setHoleColor(Color.argb(0, 255, 255, 255));
        pieChart.setTransparentCircleRadius(10f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(true);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        legend.setEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();
        String placeBelow = Singleton.mPrefs.getString("nami_pref_key_detector_coherence_threshold",
                String.valueOf(0.5));
        float fPlaceBelow = Float.parseFloat(Objects.requireNonNull(placeBelow));
        entries.add(new PieEntry(Singleton.coherenceThreshold[1],
                Singleton.coherenceThreshold[1] + " < " + fPlaceBelow, integer));
        entries.add(new PieEntry(Singleton.coherenceThreshold[0],
                Singleton.coherenceThreshold[0] + " >= " + fPlaceBelow, integer));

        PieDataSet dataSet = new PieDataSet(entries,
                getString(R.string.chart_label_thresholds_co));
        dataSet.setColors(new int[]{getResources().getColor(R.color.material_amber600),
                getResources().getColor(R.color.material_amber900)});
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(1f);
        dataSet.setValueLinePart1OffsetPercentage(20f);
        dataSet.setValueLinePart1Length(0.1f);
        dataSet.setValueLinePart2Length(0.7f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);

        ChartData<IPieDataSet> data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(14f);
        pieChart.setData(data);

        pieChart.animateXY(500, 500);
        pieChart.setEntryLabelTextSize(10f);

        pieChart.notifyDataSetChanged();
        pieChart.invalidate();
    }

    /**
     * Initialize the HRV/RMSSD pie chart.
     */
    private void initializePieRMSSD(View view) {
        // Uses the same setup again, with a default threshold of 100 and purple400/purple800
        // slices; the value-line first part uses offset 80 instead of 20, which shows no effect
        // while values stay inside the slices.
        PieChart pieChart = view.findViewById(R.id.pieRMSSD);

        pieChart.setUsePercentValues(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(21f);
        Integer integer = 0;
        pieChart.setHoleColor(Color.argb(0, 255, 255, 255));
        pieChart.setTransparentCircleRadius(10f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawCenterText(false);
        pieChart.setDescription(null);
        pieChart.setNoDataText(getString(R.string.label_chart_no_data));
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(true);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        legend.setEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();
        String placeBelow = Singleton.mPrefs.getString("nami_pref_key_detector_rmssd_threshold",
                String.valueOf(100));
        float fPlaceBelow = Float.parseFloat(Objects.requireNonNull(placeBelow));
        entries.add(new PieEntry(Singleton.RMSSDThreshold[1],
                Singleton.RMSSDThreshold[1] + " < " + fPlaceBelow, integer));
        entries.add(new PieEntry(Singleton.RMSSDThreshold[0],
                Singleton.RMSSDThreshold[0] + " >= " + fPlaceBelow, integer));

        PieDataSet dataSet = new PieDataSet(entries,
                getString(R.string.chart_label_thresholds_rmssd));
        dataSet.setColors(new int[]{getResources().getColor(R.color.material_purple400),
                getResources().getColor(R.color.material_purple800)});
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(1f);
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.1f);
        dataSet.setValueLinePart2Length(0.7f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);

        ChartData<IPieDataSet> data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(14f);
        pieChart.setData(data);

        pieChart.animateXY(500, 500);
        pieChart.setEntryLabelTextSize(10f);

        pieChart.notifyDataSetChanged();
        pieChart.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.frag_pie_3d_alarm, container, false);

        // Each initializer finds its chart by id in the freshly inflated view, so all three must
        // run after inflation; they share no state, so their order among themselves is free.
        initializePieRMSSD(view);
        initializePieCO(view);
        initializePieBPM(view);

        // Session Avg RMSSD, CO and BPM
        final TextView rmssdLabel = view.findViewById(R.id.label_rmssd_session_time);
        // String.valueOf prints the field as its type renders it, with no rounding, unlike the CO
        // label below.
        rmssdLabel.setText(String.valueOf(Singleton.globalAvgRMSSD));

        final TextView coLabel = view.findViewById(R.id.label_co_session_time);
        // Converted to a Double for String.format and rounded to one decimal in the device locale;
        // for example, 0.46 shows as "0.5", or "0,5" in a comma-decimal locale.
        coLabel.setText(String.format(Locale.getDefault(), "%.1f", Double.valueOf(Singleton.globalAvgCO)));

        final TextView bpmLabel = view.findViewById(R.id.label_bpm_session_time);
        bpmLabel.setText(String.valueOf(Singleton.globalAvgBPM));

        return view;
    }
}
