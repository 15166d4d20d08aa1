/*
 * Draws a normalized power spectrum of the RR intervals in Singleton.hrvAtStartTime as one line on
 * the chart in the inflated layout. onCreateView inflates the view and then calls update. update
 * reads the spectrum method from preferences, runs PhyFFT, PhyLomb or PhyMemse over the RR series,
 * and stores the result in the shared Singleton.frequencies and Singleton.powers fields before
 * plotting it. update uses the view field, so it can only run after onCreateView has set it, and
 * each call replaces the chart data rather than adding to it.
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
import com.garveto.library.biomind.PhyFFT;
import com.garveto.library.biomind.PhyLomb;
import com.garveto.library.biomind.PhyMemse;
import com.garveto.library.biomind.Statistics;
import com.garveto.library.storage.Constants;
import com.garveto.library.storage.HeartValue;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Objects;

public class DetailsLinesPSD extends Fragment {

    private static final String TAG = DetailsLinesPSD.class.getSimpleName();
    private View view;
    /**
     * Public, and looked up again from the inflated view on every update call, so it is null until
     * onCreateView has run.
     */
    public LineChart chart;

    public DetailsLinesPSD() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_chart_details_psd, container, false);
        // The first draw uses circle radius 1, which is drawn as 2, and a line width of 0.5.
        update(1.0f, 0.5f);
        return view;
    }

    /**
     * A circleRadius of 0 hides the point circles, and any positive radius is drawn one unit
     * larger.
     */
    public void update(float circleRadius, float lineWidth) {
        Log.d(TAG, "update");

        chart = view.findViewById(R.id.chart_details_psd);
        chart.setDescription(null);
        chart.setNoDataText("");

        // With fewer than four samples nothing is computed or attached, so a chart that never got
        // data shows the empty no-data text and a chart drawn earlier keeps its old data.
        if (Singleton.hrvAtStartTime.size() >= 4) {

            ArrayList<Entry> values = new ArrayList<>();

            int i, j;

            String fftTypeStr = Singleton.mPrefs.getString(
                    "nami_pref_key_vfc_fft_type",
                    String.valueOf(2)
            );
            // Throws at once if the stored preference is null; a non-numeric string still makes
            // parseInt throw NumberFormatException.
            Objects.requireNonNull(fftTypeStr);

            // 0 picks PhyFFT, 1 picks PhyLomb and 2 picks PhyMemse below, and the same number
            // indexes the label array, so the two must stay in the same order.
            int fftType = Integer.parseInt(fftTypeStr);

            // Starts empty and is data set index 0, which receives every point added below.
            LineDataSet set1 = new LineDataSet(
                    values,
                    getString(R.string.chart_title_frequency) + " " + getResources().getStringArray(R.array.array_vfc_fft_type)[fftType]
            );

            set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
            set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
            set1.setCircleColorHole(getResources().getColor(R.color.colorAccent));
            set1.setCircleRadius(circleRadius + 1);
            set1.setDrawCircles(circleRadius > 0);
            set1.setDrawValues(false);
            set1.setLineWidth(lineWidth);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(14);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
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
            chart.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));

            chart.getAxisRight().setEnabled(false);
            chart.getXAxis().setEnabled(true);
            chart.getAxisRight().setDrawGridLines(false);
            chart.getAxisLeft().setDrawGridLines(false);

            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));

            chart.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));

            //
            //  prepare data
            //
            int length = Singleton.hrvAtStartTime.size();

            double[] dados = new double[length];

            for (i = 0; i < length; i++) {
                HeartValue h = Singleton.hrvAtStartTime.get(i);
                Constants.calendar.setTimeInMillis(h.getTimestamp());
                dados[i] = h.getRr();
            }

            //
            // spectrum
            //

            if (fftType == 0) {
                // For an fftType other than 0, 1 or 2 no branch runs, and the previous Singleton
                // arrays are reused.
                PhyFFT fft =
                        new PhyFFT(
                                dados,
                                1,
                                length,
                                0,
                                256,
                                128,
                                true,
                                1,
                                1,
                                "Welch",
                                true,
                                true
                        );
                // Storing in shared Singleton fields lets other readers see the spectrum from the
                // latest update.
                Singleton.frequencies = fft.getFrequency();
                Singleton.powers = fft.getPower();
            } else if (fftType == 1) {
                PhyLomb fft =
                        new PhyLomb(
                                dados,
                                true,
                                true,
                                true,
                                true
                        );
                Singleton.frequencies = fft.getFrequency();
                Singleton.powers = fft.getPower();
            } else if (fftType == 2) {
                PhyMemse fft =
                        new PhyMemse(
                                dados,
                                1,
                                0,
                                true,
                                "Welch",
                                true,
                                true
                        );
                Singleton.frequencies = fft.getFrequency();
                Singleton.powers = fft.getPower();
            }

            //
            //  normalize powers
            //
            Singleton.powers = Statistics.normal(Singleton.powers);

            //
            // draw graph
            //
            LineData data2 = chart.getData();

            // An empty frequency array adds no points, and the count check below then skips the
            // refresh.
            if (Singleton.frequencies.length > 0) {

                // Points are spaced by index, not by the returned frequency values: x = j * 0.5 /
                // n, so for n = 128 the step is 0.00390625 and the last point lands at about
                // 0.496, always below 0.5. Powers are read at the same index, so the powers array
                // must be at least as long as the frequency array.
                float step = (float) (0.5 / Singleton.frequencies.length);

                for (j = 0; j < Singleton.frequencies.length; j++) {
                    data2.addEntry(new Entry(step * (float) j, (float) Singleton.powers[j]), 0);
                }
            }

            // The refresh needs at least two points; with zero or one entry the chart is not
            // notified or redrawn.
            if (data2.getEntryCount() > 1) {
                data2.notifyDataChanged();
                chart.notifyDataSetChanged();
                chart.invalidate();
            }
        }
    }
}
