/*
 * Draws a microphone waveform over time in milliseconds on the left axis, with optional per-buffer
 * max and threshold lines on the right axis. configPreference loads the sample rate, chunk size,
 * visible time window and Y range from shared preferences; onActivityCreated then wires three seek
 * bars that change those values, and builds the chart. updateSamples reduces each incoming buffer
 * to two points per chunk and advances a running sample count that gives every x in milliseconds.
 * When not in playback it also keeps the raw samples, so feedMultiple can rebuild the amplitude
 * line after the chunk size changes.
 */
package com.garveto.sensor.microphone.spectrum;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garveto.R;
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
import com.xw.repo.BubbleSeekBar;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Objects;

public class MPChartWaveFragment extends Fragment {
    private static final String TAG = MPChartWaveFragment.class.getSimpleName();
    /**
     * When true, updateSamples neither stores incoming samples nor redraws, leaving the refresh to
     * the caller.
     */
    boolean modePlayBack;
    private LineChart combinedChart;
    private LineData combinedData;

    /**
     * Running count of samples already plotted; dividing by sampleRate and multiplying by 1000
     * turns it into the x in milliseconds.
     */
    private long startTimeAcc = 0;

    /**
     * Raw samples kept for feedMultiple; the two lists below grow in step with it, one value per
     * sample, only while drawPulse is true.
     */
    private ArrayList<Short> samples = new ArrayList<>();
    private ArrayList<Float> samplesMax = new ArrayList<>();
    private ArrayList<Float> samplesThreshold = new ArrayList<>();
    /**
     * Samples per chunk: each chunk of a buffer gives two waveform points, and feedMultiple takes
     * one sample per chunk.
     */
    private int chunks = 50;
    /**
     * Visible time window in seconds; update multiplies it by 1000 to get milliseconds.
     */
    private float maxX = 5;
    /**
     * Visible Y range on the left axis; 0 means update sets no limit.
     */
    private int maxY = 0;

    private boolean drawPulse = true;
    private int sampleRate = 8000;

    /**
     * Rebuilds the plotted lines from the stored samples, using one sample every chunks positions.
     * With chunks 50 and 8000 stored samples at 8000 Hz, samplesCount is 160, indexes run 0, 50,
     * ..., 7950 and the last x is 7950 / 8000 * 1000 = 993.75 ms. Max and threshold get just one
     * point each, at that last index.
     */
    private void feedMultiple() {

        Log.d(TAG, "feedMultiple");
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // clear amplitude
                combinedData.getDataSetByIndex(0).clear();
                if (drawPulse) {
                    // clear max
                    combinedData.getDataSetByIndex(1).clear();
                    // clear threshold
                    combinedData.getDataSetByIndex(2).clear();
                }
                update();
                long end = 0;
                // Integer division already drops the remainder before Math.floor sees the value.
                int samplesCount = (int) Math.round(Math.floor(samples.size() / chunks));
                for (int i = 0; i < samplesCount; i++) {
                    end = chunks * i;
                    combinedData.addEntry(new Entry((float) end / sampleRate * 1000, samples.get((int) end), 0.5f), 0);
                }
                // samplesCount > 0 ensures at least one amplitude point was added, so end points
                // at a stored sample.
                if (drawPulse && samplesCount > 0) {
                    combinedData.addEntry(new Entry((float) end / sampleRate * 1000, samplesMax.get((int) end), 0.5f), 1);
                    combinedData.addEntry(new Entry((float) end / sampleRate * 1000, samplesThreshold.get((int) end), 0.5f), 2);
                }

                update();
            }
        });

    }

    /**
     * Data sets 1 and 2 exist only if drawPulse was true at this point, so configPreference must
     * run before this method, as onActivityCreated arranges.
     */
    private void initializeChart() {
        combinedChart = requireActivity().findViewById(R.id.chartView);

        combinedChart.getDescription().setEnabled(false);
        combinedChart.setDrawGridBackground(false);

        XAxis xLabels = combinedChart.getXAxis();
        xLabels.setLabelRotationAngle(15f);

        Legend l = combinedChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        l.setEnabled(Singleton.mPrefs.getBoolean("nami_pref_key_show_runtime_chart_time_legend", false));
        l.setTextColor(getResources().getColor(R.color.colorChartText));
        // this configures the axis that is on the left half of the screen
        YAxis axisLeftY = combinedChart.getAxisLeft();
        axisLeftY.setDrawGridLines(true);
        axisLeftY.setEnabled(true);
        axisLeftY.setTextColor(getResources().getColor(R.color.colorChartText));

        YAxis axisRightY = combinedChart.getAxisRight();
        // The right axis carries only the max and threshold lines, so it is shown together with
        // them.
        axisRightY.setDrawGridLines(drawPulse);
        axisRightY.setEnabled(drawPulse);
        axisRightY.setTextColor(getResources().getColor(R.color.colorChartText));

        // this adds the logic to the X Axis
        XAxis axisX = combinedChart.getXAxis();
        axisX.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        axisX.setTextColor(getResources().getColor(R.color.colorChartText));
        axisX.setDrawGridLines(false);
        axisX.setDrawLabels(true);
        axisX.setDrawLimitLinesBehindData(false);
        axisX.setDrawAxisLine(false);
        axisX.setEnabled(Singleton.mPrefs.getBoolean("nami_pref_key_show_runtime_chart_time_legend", false));

        LineDataSet amplitude = new LineDataSet(new ArrayList<>(), "Amplitude-L");
        amplitude.setColor(getResources().getColor(R.color.colorPrimaryDark));
        amplitude.setLineWidth(1f);
        amplitude.setCircleColor(getResources().getColor(R.color.material_blue300));
        amplitude.setCircleRadius(1f);
        amplitude.setDrawCircles(false);
        amplitude.setFillColor(getResources().getColor(R.color.material_blue100));
        amplitude.setDrawValues(false);
        amplitude.setValueTextSize(12f);
        amplitude.setValueTextColor(getResources().getColor(R.color.colorChartText));
        amplitude.setAxisDependency(YAxis.AxisDependency.LEFT);


        LineDataSet dataSet = new LineDataSet(new ArrayList<>(), "Max-R");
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

        LineDataSet lineDataSetConsumed = new LineDataSet(new ArrayList<>(), "Threshold-R");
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


        combinedData = new LineData();
        combinedData.addDataSet(amplitude);
        if (drawPulse) {
            combinedData.addDataSet(dataSet);
            combinedData.addDataSet(lineDataSetConsumed);
        }

        // X labels join the formatted time of Singleton.startTime plus the offset in ms with the
        // raw offset; for value 250 the label ends in "|250.0 ms".
        combinedChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return Constants.sdfMilis.format(Singleton.startTime + (long) value) + "|" + value + " ms";
            }

        });

        combinedChart.invalidate();

    }

    /**
     * Runs on the UI thread, so it can be called from the seek bar listeners and from
     * updateSamples on any thread.
     */
    void update() {

        requireActivity().runOnUiThread(() -> {
            combinedChart.setData(combinedData);

            // maxX 5 gives a window of 5000 ms of x.
            combinedChart.setVisibleXRangeMaximum(maxX * 1000);

            if (maxY != 0)
                combinedChart.setVisibleYRangeMaximum(maxY, YAxis.AxisDependency.LEFT);

            // Moves the view to the x of the last plotted sample, so new data stays in sight.
            combinedChart.moveViewTo((float) startTimeAcc / sampleRate * 1000, 0, YAxis.AxisDependency.LEFT);

            combinedChart.notifyDataSetChanged();
            combinedChart.invalidate();
            combinedData.notifyDataChanged();
            combinedChart.refreshDrawableState();

        });
    }

    /**
     * Reads every setting the chart depends on, keeping the current field value as the default
     * when a key is missing.
     */
    void configPreference() {
        // Pulse lines are drawn only when session drawing is on and is not set to share the same
        // chart.
        drawPulse = Singleton.mPrefs.getBoolean("nami_pref_key_session_draw_chart", false) && !Singleton.mPrefs.getBoolean("nami_pref_key_session_draw_chart_same", false);

        // The sample rate is stored as a string, so it is parsed here; an unset key keeps the
        // current rate.
        sampleRate = Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_sample_rate", String.valueOf(sampleRate))));

        this.chunks = Singleton.mPrefs.getInt("nami_pref_chart_audio_zoom", this.chunks);
        this.maxX = Singleton.mPrefs.getFloat("nami_pref_chart_audio_time", this.maxX);
        this.maxY = Singleton.mPrefs.getInt("nami_pref_plot_wave_range_y", this.maxY);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come before initializeChart, because drawPulse decides how many data sets the chart
        // gets.
        configPreference();

        ((BubbleSeekBar) requireActivity().findViewById(R.id.bubble_seek_bar_chunks)).setProgress(chunks);
        ((BubbleSeekBar) requireActivity().findViewById(R.id.bubble_seek_bar_chunks)).setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                Log.d(TAG, "chunks " + chunks + " lineData.getEntryCount() " + combinedData.getEntryCount());
                requireActivity().findViewById(R.id.progress_loading_audio).setVisibility(View.VISIBLE);
                // A new chunk size changes which stored samples feedMultiple picks, so the line is
                // rebuilt rather than only rescaled.
                chunks = progress;
                Singleton.mPrefs.edit().putInt("nami_pref_chart_audio_zoom", chunks).apply();
                feedMultiple();
                // fitScreen resets any zoom, so the visible ranges set by update take effect on
                // the rebuilt data.
                combinedChart.fitScreen();
                update();
                requireActivity().findViewById(R.id.progress_loading_audio).setVisibility(View.GONE);
            }
        });


        ((BubbleSeekBar) requireActivity().findViewById(R.id.bubble_seek_bar_max_x)).setProgress(maxX);
        ((BubbleSeekBar) requireActivity().findViewById(R.id.bubble_seek_bar_max_x)).setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

                Log.d(TAG, " maxX " + maxX + " lineData.getEntryCount() " + combinedData.getEntryCount());
                requireActivity().findViewById(R.id.progress_loading_audio).setVisibility(View.VISIBLE);
                // Only the view window changes here; the data stays as it is, and update applies
                // the new range.
                maxX = progressFloat;
                Singleton.mPrefs.edit().putFloat("nami_pref_chart_audio_time", maxX).apply();

                combinedChart.fitScreen();
                update();
                requireActivity().findViewById(R.id.progress_loading_audio).setVisibility(View.GONE);


            }
        });


        ((BubbleSeekBar) requireActivity().findViewById(R.id.bubble_seek_bar_max_y)).setProgress(maxY);
        ((BubbleSeekBar) requireActivity().findViewById(R.id.bubble_seek_bar_max_y)).setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                Log.d(TAG, " maxX " + maxX + " lineData.getEntryCount() " + combinedData.getEntryCount());
                requireActivity().findViewById(R.id.progress_loading_audio).setVisibility(View.VISIBLE);
                // Setting 0 removes the Y limit on the next update.
                maxY = progress;
                Singleton.mPrefs.edit().putInt("nami_pref_plot_wave_range_y", maxY).apply();
                combinedChart.fitScreen();
                update();
                requireActivity().findViewById(R.id.progress_loading_audio).setVisibility(View.GONE);
            }

        });

        initializeChart();

        requireActivity().findViewById(R.id.progress_loading_audio).setVisibility(View.GONE);
        ((ImageButton) requireActivity().findViewById(R.id.toggle_controls)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });

        // Restores the controls panel as shown or hidden according to the saved flag, hidden by
        // default.
        requireActivity().findViewById(R.id.lay_mpchart_controls).setVisibility(Singleton.mPrefs.getBoolean("nami_pref_lay_mpchart_controls", false) ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_mpchart_wave, container, false);
    }

    /**
     * Saves the panel's current visibility, then flips it: GONE becomes VISIBLE, and any other
     * state becomes GONE.
     */
    void toggleControls() {
        Singleton.mPrefs.edit().putBoolean("nami_pref_lay_mpchart_controls", requireActivity().findViewById(R.id.lay_mpchart_controls).getVisibility() == View.VISIBLE).apply();
        requireActivity().findViewById(R.id.lay_mpchart_controls).setVisibility(requireActivity().findViewById(R.id.lay_mpchart_controls).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

    }

    /**
     * Splits the buffer into chunks and adds two points per chunk to data set 0, at the offsets in
     * the chunk that the code reads from the result of Statistics.getAudioMinMax. Each chunk moves
     * startTimeAcc on by exactly its length, so x keeps growing across calls. Max and threshold
     * get one point each at the end of the buffer.
     */
    void updateSamples(final short[] buffer, final float localMax, final float localThreshold) {


        // Stored samples feed feedMultiple; in playback they are not kept.
        if (!modePlayBack) {
            for (short s : buffer) {
                samples.add(s);
                if (drawPulse) {
                    samplesMax.add(localMax);
                    samplesThreshold.add(localThreshold);
                }
            }

        }


        // A chunk larger than the buffer is reduced to the buffer length, giving one chunk; the
        // reduced value is kept for later calls.
        if (chunks > buffer.length) {
            chunks = buffer.length;
        }

        int samplesCount = (int) Math.round(Math.floor(buffer.length / chunks));

        for (int i = 0; i < samplesCount; i++) {
            short[] sub;
            // the last chunk also takes the remaining samples
            int subLines = i == samplesCount - 1 ? buffer.length - ((samplesCount - 1) * chunks + chunks) + chunks : chunks;
            sub = new short[subLines];
            System.arraycopy(buffer, i * chunks, sub, 0, subLines);

            // The code reads stats[0] and stats[2] as offsets within sub, and stats[1] and
            // stats[3] as the values plotted at those offsets.
            short[] stats = Statistics.getAudioMinMax(sub);

            // The point with the smaller offset is added first, so x values within a chunk stay in
            // rising order.
            if (stats[0] <= stats[2]) {

                // Steps to the first offset, then to the second, then to the end of sub; the three
                // steps add up to sub.length.
                startTimeAcc += stats[0];
                combinedData.addEntry(new Entry((float) startTimeAcc / sampleRate * 1000, stats[1], 0.5f), 0);

                startTimeAcc += stats[2] - stats[0];
                combinedData.addEntry(new Entry((float) startTimeAcc / sampleRate * 1000, stats[3], 0.5f), 0);

                startTimeAcc += sub.length - stats[2];

            } else {

                // Mirror of the branch above, for when the stats[2] offset comes first.
                startTimeAcc += stats[2];
                combinedData.addEntry(new Entry((float) startTimeAcc / sampleRate * 1000, stats[3], 0.5f), 0);

                startTimeAcc += stats[0] - stats[2];
                combinedData.addEntry(new Entry((float) startTimeAcc / sampleRate * 1000, stats[1], 0.5f), 0);

                startTimeAcc += sub.length - stats[0];

            }
        }

        // These points sit at the buffer's end time, so the max and threshold lines get one point
        // per buffer.
        if (drawPulse) {
            combinedData.addEntry(new Entry((float) startTimeAcc / sampleRate * 1000, localMax, 0.5f), 1);
            combinedData.addEntry(new Entry((float) startTimeAcc / sampleRate * 1000, localThreshold, 0.5f), 2);
        }

        // In playback the chart is not refreshed here: SpectrumActivity refreshes it.
        if (!modePlayBack)
            update();
    }


}
