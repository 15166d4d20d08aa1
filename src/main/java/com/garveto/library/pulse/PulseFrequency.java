/*
 * Estimates the pulse interval from a block of signal samples and reports to a PulseListener.
 * configure reads preferences that choose two optional input transforms and a sensitivity, so it
 * must run before either analysis call; until then the flags are false and the sensitivity is 0.
 * The one-argument pulseFreq only keeps a running average of block maxima, while the two-argument
 * one converts the frequency of the spectral peak into an interval in milliseconds stored in RR.
 */
package com.garveto.library.pulse;

import android.util.Log;

import com.garveto.library.Singleton;
import com.garveto.library.biomind.PhyFFT;
import com.garveto.library.biomind.Statistics;
import com.garveto.library.sensor.PulseListener;

import java.util.Arrays;

/*
* Pulse frequency detect code for heart rate
* Input signal Y values
* Output HR
*/
public class PulseFrequency {
    private static final String TAG = PulseFrequency.class.getSimpleName();

    private final PulseListener listener;

    private boolean lnY, deriveY;
    private int thresholdSensibility;

    private double[] powers = new double[]{};
    private double[] frequencies = new double[]{};

    public double maxY = 0.0, meanY = 0.0;
    public int RR = 0, count = 0;

    public double threshold = 0.0;
    private double thresholdSum = 0.0;
    private int thresholdCount = 0;

    public PulseFrequency(final PulseListener listener) {
        this.listener = listener;
    }

    public void configure() {
        lnY = Singleton.mPrefs.getBoolean("nami_pref_key_check_pulse_ln_signal", false);
        deriveY = Singleton.mPrefs.getBoolean("nami_pref_key_check_pulse_derive_signal", true);
        // The preference holds an index 0 to 2 as text; any other value throws, from parseInt or
        // from the array lookup.
        int sensibilityIndex = Integer.parseInt(Singleton.mPrefs
                .getString("nami_pref_key_thresh_pulse", String.valueOf(1)));
        int[] sensibility = new int[]{2, 4, 6};
        thresholdSensibility = sensibility[sensibilityIndex];
    }

    public void pulseFreq(double[] signalY) {
        // Variables
        double[] signal = Arrays.copyOf(signalY, signalY.length);
        if (lnY) signal = Arrays.copyOf(Statistics.scaleFactor(signal), signal.length);
        double[] Y = Arrays.copyOf(signal, signal.length);
        if (deriveY) Y = Arrays.copyOf(Statistics.logPow2Gain(Y), Y.length);
        maxY = Statistics.max(Y);
        // Threshold
        threshold = (thresholdSum += maxY) / ++thresholdCount;
        if (thresholdCount > thresholdSensibility) {
            thresholdSum = threshold;
            thresholdCount = 1;
        }

        listener.onDetectPulse();
    }

    public void pulseFreq(final double[] signalY, double fHz) {
        // Variables
        double[] signal = Arrays.copyOf(signalY, signalY.length);
        if (lnY) signal = Arrays.copyOf(Statistics.scaleFactor(signal), signal.length);
        double[] Y = Arrays.copyOf(signal, signal.length);
        if(deriveY) Y = Arrays.copyOf(Statistics.logPow2Gain(Y), Y.length);
        maxY = Statistics.max(Y);
        meanY = Statistics.mean(Y);

        // PhyFFT
        int window = 256;
        int overlap = window / 2;
        boolean isDetrend = true;
        int nShow = 1;
        int ver2 = 1;
        String wType = "Welch";
        boolean owSort = true;
        boolean toNorm = true;
        // The sample rate is truncated to an int here.
        PhyFFT pfft = new PhyFFT(Y, (int) fHz, Y.length,
                0, window, overlap, isDetrend, nShow, ver2, wType, owSort, toNorm);
        frequencies = pfft.getFrequency();
        powers = pfft.getPower();
        int maxYIdx = Statistics.indexPowerAtMaxFrequency(powers, frequencies);

        // HeartRate
        double heartRate = frequencies[maxYIdx];
        if (heartRate > 0.0) {
            // heartRate is in Hz, so this equals 1000 / heartRate milliseconds; 1.25 Hz gives 800
            // ms.
            int rr = (int) Math.round(60000.0 / (60.0 * heartRate));
            // Log
            String info = "Y " + Y.length
                    + " fHz " + fHz
                    + " eRR " + rr
                    + " Freq " + heartRate
                    + " Y Max " + maxYIdx
                    + " Min Freq " + Statistics.min(frequencies)
                    + " Max Freq " + Statistics.max(frequencies);
            Log.d(TAG, info);
            // Set HeartRate
            if (rr >= 400 && rr <= 2000) {
                RR = rr;
                count += 1;
                listener.onDetectPulse();
            }
        }
    }
}
