/*
 * Detects pulse beats in blocks of signal samples by comparing each block's maximum with an
 * adaptive threshold and timing the gap between threshold crossings. Gaps of 400 to 2000 ms go to
 * RR and to the PulseListener. One pulsePeak counts samples across blocks at a fixed rate, the
 * other reads a timestamp per sample; both share the threshold and frame fields. configure must
 * run first.
 */
package com.garveto.library.pulse;

import android.util.Log;

import com.garveto.library.Singleton;
import com.garveto.library.biomind.Statistics;
import com.garveto.library.sensor.PulseListener;

import java.util.Arrays;

/*
* Pulse peak detect code for heart rate
* Input signal Y values
* Output HR
*/
public class PulsePeak {
    private static final String TAG = PulsePeak.class.getSimpleName();

    private final PulseListener listener;

    private boolean lnY, deriveY;
    private double thresholdSensibility;

    /**
     * frameNRight counts the samples from the last accepted peak to the end of its block.
     */
    private int frameNRight = 0, frameNLeft = 0;
    public double meanY = 0.0, maxY = 0.0;
    public double threshold = 0.0;
    private double thresholdSum = 0.0, thresholdCount = 0.0;
    public int frameCount = 0;

    public int count = 0;
    public int RR = 0;

    public PulsePeak(PulseListener listener) {
        this.listener = listener;
    }

    public void configure() {
        lnY = Singleton.mPrefs.getBoolean("nami_pref_key_check_pulse_ln_signal", false);
        deriveY = Singleton.mPrefs.getBoolean("nami_pref_key_check_pulse_derive_signal", true);
        int sensibilityIndex = Integer.parseInt(Singleton.mPrefs
                .getString("nami_pref_key_thresh_pulse", String.valueOf(1)));
        double[] sensibility = new double[]{1, 1.5, 2};
        thresholdSensibility = sensibility[sensibilityIndex];
    }

    public void pulsePeak(final double[] signalY, double fHz) {
        // Variables
        double[] signal = Arrays.copyOf(signalY, signalY.length);
        if (lnY) signal = Arrays.copyOf(Statistics.scaleFactor(signal), signal.length);
        double[] Y =  Arrays.copyOf(signal, signal.length);
        if (deriveY) Y = Arrays.copyOf(Statistics.logPow2Gain(Y), Y.length);

        long heartRate = 0;
        maxY = Statistics.max(Y);
        double XSec = Y.length / fHz * 1000.0;
        double XSecLimit = Y.length / fHz * 1000.0 * 2.0;

        if (maxY >= threshold) {
            // The previous threshold joins a running mean, which is averaged with this maximum and
            // divided by the sensitivity. From threshold 0, maxY 10 and sensitivity 1.5 this gives
            // (0 + 10) / 2 / 1.5 = 3.33.
            threshold = ((thresholdSum += threshold) / ++thresholdCount + maxY ) / 2.0 / thresholdSensibility;
            frameNLeft = Statistics.indexAtFirstMaxThreshold(Y, threshold);

            // Samples since the last peak times the sample period. At 30 Hz with 30-sample blocks,
            // frameNRight 10, frameNLeft 5 and frameCount 1 give (10 + 5 + 30) × 33.3 = 1500 ms.
            heartRate = (int) Math.round( (frameNRight + frameNLeft + frameCount * Y.length) * (1000 / fHz) );
            // A peak is timed from the last one, which may lie in the frame before; with none
            // yet (frameNRight 0), a peak in the first frame is not timed.
            if ((frameCount > 0 || frameNRight > 0) && heartRate >= 400 && heartRate <= 2000) {
                RR = (int) heartRate;
                frameNRight = Y.length - frameNLeft;
                frameCount = 0;
                listener.onDetectPulse();
            } else {
                frameCount += 1;
            }
        } else {
            frameCount += 1;
        }

        // After more than 2000 ms of blocks without an accepted beat, all tracking restarts; with
        // 1-second blocks that happens when frameCount reaches 3.
        if (frameCount * Y.length / fHz * 1000.0 > 2000.0) {
            frameNRight = 0;
            frameNLeft = 0;
            maxY = 0.0;
            threshold = 0.0;
            thresholdSum = 0.0;
            thresholdCount = 0.0;
            frameCount = 0;
        }

        // Log
        String info = "X.length/fHz\t" + (XSec)
                + "\tfHz\t" + fHz
                + "\tRR\t" + RR
                + "\tj_threshold\t" + threshold
                + "\tmaxY\t" + maxY
                + "\tframeNLeft\t" + frameNLeft
                + "\tframeCount\t" + frameCount
                + "\tfps\tfps limit\t" + XSecLimit;
        Log.d(TAG, info);
    }

    /**
     * Timestamp of the last accepted peak, in the same units as times.
     */
    long lastTime;
    public void pulsePeak(final double[] signalY, long[] times) {
        long timeDuration = times[times.length-1] - times[0];
        // Sample rate in Hz, reading the timestamps as milliseconds: 30 samples over 1000 ms give
        // 30.
        double fHz = Math.round((double) times.length / timeDuration * 1000);

        // Variables
        double[] signal = Arrays.copyOf(signalY, signalY.length);
        if (lnY) signal = Arrays.copyOf(Statistics.scaleFactor(signal), signal.length);
        double[] Y =  Arrays.copyOf(signal, signal.length);
        if (deriveY) Y = Arrays.copyOf(Statistics.logPow2Gain(Y), Y.length);
        maxY = Statistics.max(Y);
        meanY = Statistics.mean(Y);

        frameCount += 1;
        if (maxY >= threshold) {
            double j_threshold = (thresholdSum += threshold) / ++thresholdCount;
            // As in the frame version, the sensibility divides the threshold, so it stays below
            // a steady maximum.
            threshold = (j_threshold + maxY ) / 2.0 / thresholdSensibility;
            int frameNMax = Statistics.indexAtFirstMaxThreshold(Y, threshold);

            long time = times[frameNMax];
            // The gap between crossing times is the interval itself, so times must be in
            // milliseconds for the 400 to 2000 range below.
            int heartRate = (int) Math.round((time - lastTime) * 1.0);

            if (heartRate >= 400 && heartRate <= 2000) {
                lastTime = time;
                RR = heartRate;
                count += 1;
                frameCount = 0;
                // count is never reset here, so after the first five accepted intervals every
                // later one is reported.
                if(count > 5) listener.onDetectPulse();
            }
        }

        if (frameCount * Y.length / fHz * 1000.0 > 2000.0) {
            // On timeout, this block's crossing time becomes the new reference and the threshold
            // restarts from the current maximum rather than from 0.
            lastTime = times[Statistics.indexAtFirstMaxThreshold(Y, threshold)];
            threshold = maxY;
            thresholdSum = 0.0;
            thresholdCount = 0.0;
            frameCount = 0;
        }

        // Log
        String info = "RR " + RR + " j_threshold " + threshold +
                " maxY " + maxY;
        Log.d(TAG, info);
    }
}
