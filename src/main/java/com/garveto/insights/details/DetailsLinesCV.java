/*
 * Draws a line chart with one point for each reading in the shared Singleton.hrvAtStartTime list,
 * plotting each reading's getRmssdcv value. onCreateView inflates the layout and then calls update
 * with default sizes. update finds the chart and gives it a fresh single data set, styles the
 * legend and axes, and then fills the set in list order. Each point's x value is its list index,
 * and a matching list of timestamps lets the x axis formatter turn that index back into a time
 * label.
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
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

//fragment for cv chart
public class DetailsLinesCV extends Fragment {
    private final static String TAG = DetailsLinesCV.class.getSimpleName();
    public LineChart chart;
    /**
     * Set in onCreateView and read by update, so update must not run before the layout has been
     * inflated.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_chart_details_cv, container, false);
        update(1f, 0.5f);
        return view;
    }

    //update the chart with all the graphical properties
    public void update(float dotSize, float lineWidth) {
        Log.d(TAG, "update");
        chart = view.findViewById(R.id.chart_details_cv);

        chart.setDescription(null);
        chart.setNoDataText("");

        ArrayList<Entry> yValues = new ArrayList<>();

        LineDataSet set1 = new LineDataSet(yValues, getString(R.string.label_var_rmssd_cv));
        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        // The radius is one more than dotSize, so the default of 1 gives radius 2; a dotSize of 0
        // or below turns circles off on the next line.
        set1.setCircleRadius(dotSize + 1f);
        set1.setDrawCircles(dotSize > 0);
        set1.setDrawValues(false);
        set1.setLineWidth(lineWidth);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(16f);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // A new LineData on every call replaces what the chart held, so calling update again does
        // not stack points from an earlier run.
        LineData oData = new LineData(dataSets);

        // set data
        chart.setData(oData);
        chart.setDrawGridBackground(false);

        Legend lg = chart.getLegend();
        lg.setEnabled(true);
        lg.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        lg.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        lg.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        lg.setDrawInside(false);
        lg.setTextColor(getResources().getColor(R.color.colorChartText));

        YAxis ly = chart.getAxisLeft();
        ly.setEnabled(true);

        YAxis ry = chart.getAxisRight();
        ry.setEnabled(false);

        XAxis xa = chart.getXAxis();
        xa.setEnabled(true);
        xa.setPosition(XAxis.XAxisPosition.BOTTOM);

        ry.setDrawGridLines(false);
        ly.setDrawGridLines(false);
        ry.setTextColor(getResources().getColor(R.color.colorChartText));
        xa.setTextColor(getResources().getColor(R.color.colorChartText));
        ly.setTextColor(getResources().getColor(R.color.colorChartText));
        xa.setLabelRotationAngle(15f);
        chart.invalidate();

        // Holds timestamps in list order; the formatter below captures it, and tempos.get(i)
        // belongs to the point at x = i.
        final ArrayList<Long> tempos = new ArrayList<>();
        LineData data = chart.getData();


        // With three stored readings this yields points at x 0, 1 and 2 and three timestamps.
        for (int i = 0; i < Singleton.hrvAtStartTime.size(); i++) {
            HeartValue measurevar = Singleton.hrvAtStartTime.get(i);
            Constants.calendar.setTimeInMillis(measurevar.getTimestamp());
            tempos.add(measurevar.getTimestamp());

            // Chart entries store floats, hence the cast; data set index 0 is set1, the only set.
            data.addEntry(new BarEntry(i, (float) measurevar.getRmssdcv()), 0);
        }

        if (data.getEntryCount() > 0) {

            //formatter for x axis
            chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The axis hands over an x value that is a list index, not a time, so the
                    // label is looked up through tempos with the sdfHoras format.
                    return Constants.formatAt(Constants.sdfHoras, tempos, value);
                }
            });

            // The data and then the chart are told about the new points, so value bounds and axis
            // ranges are recalculated before the redraw.
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();

        }
    }
}
