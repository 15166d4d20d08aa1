/*
 * Estimates a power spectrum by fitting an autoregressive model with Burg's recursion and then
 * evaluating the model's transfer function on an even frequency grid. The input is copied, then
 * made zero-mean, detrended and windowed as asked, in that order, so the caller's array stays
 * unchanged; the results are read through the two getters.
 */
package com.garveto.library.biomind;

/**
 * Maximum entropy (autoregressive, Burg) spectrum of a series sampled at fs. An order of 0 picks
 * one from the length of the series. The spectrum is given on 256 bins from 0 to fs/2.
 */
public final class PhyMemse {
    private static final int BINS = 256;
    private double[] frequency;
    private double[] power;

    public PhyMemse(double[] data, int fs, int order, boolean plotPower, String window, boolean zeromean, boolean detrend) {
        int n = data.length;
        double[] x = data.clone();
        if (zeromean) {
            Statistics.zeromean(x, n);
        }
        if (detrend) {
            Statistics.detrend(x, n);
        }
        if (window != null && !window.equals("")) {
            Windows.apply(x, n, window);
        }
        // The default order is 2√n, rounded, so 100 samples give order 20.
        int p = order > 0 ? order : Math.max(1, (int) Math.round(2 * Math.sqrt(n)));
        // The order is capped at n − 1, and never below 1, so each stage has samples to work on.
        p = Math.min(p, Math.max(1, n - 1));

        // Burg recursion for the AR coefficients a[1..p] and the driving noise variance.
        double[] a = new double[p + 1];
        a[0] = 1;
        double[] f = x.clone();
        double[] b = x.clone();
        double noise = 0;
        for (double v : x) {
            noise += v * v;
        }
        // Starts from the mean square of the prepared series, the zero-order prediction error.
        noise /= Math.max(1, n);
        for (int m = 1; m <= p; m++) {
            double num = 0, den = 0;
            for (int i = m; i < n; i++) {
                num += f[i] * b[i - 1];
                den += f[i] * f[i] + b[i - 1] * b[i - 1];
            }
            // Reflection coefficient of stage m; a zero denominator gives 0, which leaves the
            // model unchanged.
            double k = den > 0 ? -2 * num / den : 0;
            double[] previous = a.clone();
            for (int i = 1; i <= m; i++) {
                // The update works from a copy, so every new coefficient uses the previous stage's
                // values.
                a[i] = previous[i] + k * previous[m - i];
            }
            // Runs downward so that b[i − 1] still holds the previous stage's value when b[i] is
            // updated; a forward loop would read values already updated.
            for (int i = n - 1; i >= m; i--) {
                double fi = f[i];
                f[i] = fi + k * b[i - 1];
                b[i] = b[i - 1] + k * fi;
            }
            // Each stage scales the error power by 1 − k².
            noise *= 1 - k * k;
        }

        frequency = new double[BINS + 1];
        power = new double[BINS + 1];
        for (int j = 0; j <= BINS; j++) {
            // The grid runs from 0 to fs/2 inclusive: with fs = 4, bin 128 falls at 1 Hz.
            double freq = j * fs / (2.0 * BINS);
            double re = 0, im = 0;
            for (int i = 0; i <= p; i++) {
                re += a[i] * Math.cos(2 * Math.PI * freq * i / fs);
                im -= a[i] * Math.sin(2 * Math.PI * freq * i / fs);
            }
            double denominator = re * re + im * im;
            // Power is noise / (fs·|A(f)|²), and a zero |A|² gives 0.
            double pw = denominator > 0 ? noise / (fs * denominator) : 0;
            frequency[j] = freq;
            // Without plotPower the square root, an amplitude, is stored.
            power[j] = plotPower ? pw : Math.sqrt(pw);
        }
    }

    public double[] getFrequency() { return frequency; }
    public double[] getPower() { return power; }
}
