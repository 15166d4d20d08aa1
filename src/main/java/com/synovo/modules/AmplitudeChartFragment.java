/*
 * Plots incoming sample blocks as a scrolling line chart with three series: the amplitude trace,
 * plus a max value and a threshold that are recorded once per block. onActivityCreated reads the
 * chart preferences and then builds the chart and its empty data sets, so addSamples must not run
 * before that, because chart and data are still null until then. addSamples reduces each block to
 * two points per chunk of zoom samples and advances the sample counter elapsedTime. update then
 * scrolls the view to the newest point. X values are milliseconds derived from elapsedTime and
 * sampleRate, and the axis formatter turns them back into clock-time labels.
 */
package com.synovo.modules;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.library.Singleton;
import com.garveto.library.biomind.Statistics;
import com.garveto.library.storage.Constants;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.Objects;

public class AmplitudeChartFragment extends Fragment {
    private final static String TAG = AmplitudeChartFragment.class.getSimpleName();
    private LineChart chart;
    private LineData data;
    /**
     * Running count of samples plotted since the chart was built; nothing resets it, so x keeps
     * growing across calls.
     */
    private long elapsedTime = 0;
    private final ArrayList<Float> amplitudes = new ArrayList<>();
    private final ArrayList<Float> maxValues = new ArrayList<>();
    private final ArrayList<Float> thresholds = new ArrayList<>();
    /**
     * Samples per chunk in addSamples; each chunk becomes two chart points.
     */
    private int zoom=50;
    /**
     * Width of the visible window in whole seconds; update multiplies it by 1000 because x values
     * are in milliseconds.
     */
    private int visibleRangeSeconds=1;
    /**
     * Samples per second, used to convert elapsedTime to milliseconds: 60 samples at 30 give 2000
     * ms.
     */
    private int sampleRate = 30;
    private void initializeChart() {
        chart = requireActivity().findViewById(R.id.chart);
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        XAxis xl = chart.getXAxis();
        xl.setLabelRotationAngle(15f);
        Legend l = chart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        // The same preference switches both the legend and the x axis labels.
        l.setEnabled(Singleton.mPrefs.getBoolean("nami_pref_key_show_runtime_chart_time_legend", false));
        l.setTextColor(getResources().getColor(R.color.colorWhite));
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(getResources().getColor(R.color.colorWhite));
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        rightAxis.setEnabled(true);
        rightAxis.setTextColor(getResources().getColor(R.color.colorWhite));


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);

        xAxis.setTextColor(getResources().getColor(R.color.colorWhite));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setEnabled(Singleton.mPrefs.getBoolean("nami_pref_key_show_runtime_chart_time_legend", false));


        LineDataSet inputDataSet = new LineDataSet(new ArrayList<>(), "Amplitude");
        inputDataSet.setColor(getResources().getColor(R.color.colorAmplitude));
        inputDataSet.setLineWidth(1f);
        inputDataSet.setCircleColor(getResources().getColor(R.color.colorPrimary));
        inputDataSet.setCircleRadius(1f);
        inputDataSet.setDrawCircles(false);
        inputDataSet.setFillColor(getResources().getColor(R.color.colorPrimaryDark));
        inputDataSet.setDrawValues(false);
        inputDataSet.setValueTextSize(12f);
        inputDataSet.setValueTextColor(getResources().getColor(R.color.colorWhite));
        // Amplitude uses the left axis while max and threshold share the right one, so the two
        // scales are independent.
        inputDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);


        LineDataSet maxDataSet = new LineDataSet(new ArrayList<>(), "Max");
        maxDataSet.setColor(getResources().getColor(R.color.colorMax));
        maxDataSet.setLineWidth(1f);
        maxDataSet.setCircleColor(getResources().getColor(R.color.colorMaxCircle));
        maxDataSet.setCircleRadius(1f);
        maxDataSet.setDrawCircles(false);
        maxDataSet.setFillColor(getResources().getColor(R.color.colorMaxFill));
        maxDataSet.setDrawValues(false);
        maxDataSet.setValueTextSize(12f);
        maxDataSet.setValueTextColor(getResources().getColor(R.color.colorWhite));
        maxDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        LineDataSet thresholdDataSet = new LineDataSet(new ArrayList<>(), "Threshold");
        thresholdDataSet.setColor(getResources().getColor(R.color.colorThreshold));
        thresholdDataSet.setLineWidth(1f);
        thresholdDataSet.setCircleColor(getResources().getColor(R.color.colorThresholdCircle));
        thresholdDataSet.setCircleRadius(1f);
        thresholdDataSet.setDrawCircles(false);
        thresholdDataSet.setFillColor(getResources().getColor(R.color.colorThresholdFill));
        thresholdDataSet.setDrawValues(false);
        thresholdDataSet.setValueTextSize(12f);
        thresholdDataSet.setValueTextColor(getResources().getColor(R.color.colorWhite));
        thresholdDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // The order of the data sets fixes the indices addSamples passes to addEntry: 0 is
        // amplitude, 1 is max and 2 is threshold.
        data = new LineData();
        data.addDataSet(inputDataSet);
        data.addDataSet(maxDataSet);
        data.addDataSet(thresholdDataSet);

        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // value is a millisecond offset, so adding it to Singleton.startTime gives the
                // absolute time that Constants.sdfMilis formats, followed by the raw offset.
                return Constants.sdfMilis.format(Long.valueOf(Singleton.startTime+(long)value))+"|" + value +" ms";
            }
        });

        chart.invalidate();
    }
    /**
     * Called from inside the UI-thread runnable of addSamples, where Activity.runOnUiThread runs
     * the task immediately, so the chart is refreshed before that runnable finishes.
     */
    private void update(){
       requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chart.setData(data);
                // Scrolls so the newest point, at the same millisecond x that addSamples last
                // used, comes into view.
                chart.moveViewToX(elapsedTime / (float) sampleRate * 1000);
                chart.setVisibleXRangeMaximum(visibleRangeSeconds*1000f);

                Log.d(TAG,String.valueOf(elapsedTime));
                chart.notifyDataSetChanged();
                chart.invalidate();
                data.notifyDataChanged();
                chart.refreshDrawableState();
            }
        });

    }
    void configPreference(){
        // The sample rate preference is stored as a string, so it is parsed here; the current
        // field values serve as defaults for all three reads.
        sampleRate = Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_sample_rate", String.valueOf(sampleRate))));
        zoom = Singleton.mPrefs.getInt("nami_pref_chart_audio_zoom", zoom);
        // The stored float is truncated, so 2.5 seconds becomes a 2 second window.
        visibleRangeSeconds = (int) Singleton.mPrefs.getFloat("nami_pref_chart_audio_time", visibleRangeSeconds);
    }

    void addSamples(double[] samples,double maxValue, double threshold) {
        // All list and chart changes happen on the UI thread, so callers on other threads never
        // touch the chart directly.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


                for(double d:samples){
                    amplitudes.add((float) d);
                    maxValues.add((float) maxValue);
                    thresholds.add((float) threshold);
                }

                // Clamping lets a block shorter than zoom form a single chunk; the smaller zoom
                // stays in the field and applies to later calls too.
                if(zoom>samples.length) zoom=samples.length;
                // Integer division floors: 130 samples with zoom 50 give 2 chunks.
                int loops= samples.length/zoom;
                for(int i=0;i<loops;i++) {
                    // the last chunk also takes the samples left over after the full chunks
                    int lastCopyCount=samples.length - (zoom * (loops- 1) + zoom);

                    int copyCount=(i==(loops-1))?(zoom + lastCopyCount):zoom;
                    double[] sample=new double[copyCount];
                    System.arraycopy(samples,i*zoom, sample,0,copyCount);

                    // The code uses minmax[0] and minmax[2] as offsets inside the chunk, and
                    // minmax[1] and minmax[3] as the values plotted at those offsets.
                    double[] minmax= Statistics.getArrayMinMax(sample);

                    // Plots the two points in the order they occur in the chunk, so x never goes
                    // backwards. Each branch advances elapsedTime by copyCount in total: first by
                    // one offset, then by the gap to the second offset, then by the rest of the
                    // chunk.
                    if(minmax[0]>minmax[2]){
                        elapsedTime += (float) minmax[2];
                        data.addEntry(new Entry(elapsedTime / (float)sampleRate * 1000, (float) minmax[3], 0.5f), 0);
                        elapsedTime += (float) (minmax[0]-minmax[2]);
                        data.addEntry(new Entry(elapsedTime / (float)sampleRate * 1000, (float) minmax[1], 0.5f), 0);
                        elapsedTime+= (float)copyCount - minmax[0];
                    }else{
                        elapsedTime += (float) minmax[0];
                        data.addEntry(new Entry(elapsedTime / (float)sampleRate * 1000, (float) minmax[1], 0.5f), 0);
                        elapsedTime += (float) (minmax[2]-minmax[0]);
                        data.addEntry(new Entry(elapsedTime / (float)sampleRate * 1000, (float) minmax[3], 0.5f), 0);
                        elapsedTime+= (float)copyCount - minmax[2];
                    }

                }


                // Max and threshold get one point per block, at the x reached after the last
                // chunk.
                data.addEntry(new Entry(elapsedTime / (float)sampleRate * 1000, (float) maxValue, 0.5f), 1);
                data.addEntry(new Entry(elapsedTime / (float)sampleRate * 1000, (float) threshold, 0.5f), 2);

                update();
            }
        });
    }

    /**
     * Preferences are read before initializeChart, and blockView is hidden only after the chart
     * exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configPreference();
        initializeChart();
        requireActivity().findViewById(R.id.blockView).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The chart view lives in this layout; initializeChart finds it through the activity once
        // the view is attached.
        return inflater.inflate(R.layout.fragment_amplitude_chart, container, false);
    }
}
