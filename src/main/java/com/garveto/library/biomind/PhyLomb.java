package com.garveto.library.biomind;

/**
 * Lomb–Scargle periodogram of an RR series. The beats are placed at their own times (the running
 * sum of the intervals, in seconds; intervals above 10 are taken as milliseconds), so the spectrum
 * needs no resampling. Frequencies are in Hz up to the mean Nyquist frequency, oversampled four
 * times.
 */
public final class PhyLomb {
    private static final int OVERSAMPLING = 4;
    private double[] frequency;
    private double[] power;

    public PhyLomb(double[] data, boolean plotPower, boolean zeromean, boolean detrend, boolean normalize) {
        int n = data.length;
        double[] y = data.clone();
        double[] t = new double[n];
        double scale = Statistics.mean(data) > 10 ? 1000.0 : 1.0;
        double elapsed = 0;
        for (int i = 0; i < n; i++) {
            elapsed += data[i] / scale;
            t[i] = elapsed;
        }
        if (zeromean) {
            Statistics.zeromean(y, n);
        }
        if (detrend) {
            Statistics.detrend(y, n);
        }
        double mean = Statistics.mean(y);
        double variance = 0;
        for (double v : y) {
            variance += (v - mean) * (v - mean);
        }
        variance = n > 1 ? variance / (n - 1) : 0;
        double span = n > 1 ? t[n - 1] - t[0] : 0;
        int bins = span > 0 ? OVERSAMPLING * n / 2 : 0;
        frequency = new double[bins];
        power = new double[bins];
        for (int k = 0; k < bins; k++) {
            double f = (k + 1) / (OVERSAMPLING * span);
            double w = 2 * Math.PI * f;
            double s2 = 0, c2 = 0;
            for (int i = 0; i < n; i++) {
                s2 += Math.sin(2 * w * t[i]);
                c2 += Math.cos(2 * w * t[i]);
            }
            double tau = Math.atan2(s2, c2) / (2 * w);
            double yc = 0, ys = 0, cc = 0, ss = 0;
            for (int i = 0; i < n; i++) {
                double c = Math.cos(w * (t[i] - tau));
                double s = Math.sin(w * (t[i] - tau));
                yc += (y[i] - mean) * c;
                ys += (y[i] - mean) * s;
                cc += c * c;
                ss += s * s;
            }
            double p = (cc > 0 ? yc * yc / cc : 0) + (ss > 0 ? ys * ys / ss : 0);
            if (normalize && variance > 0) {
                p /= 2 * variance;
            }
            frequency[k] = f;
            power[k] = plotPower ? p : Math.sqrt(p);
        }
    }

    public double[] getFrequency() { return frequency; }
    public double[] getPower() { return power; }
}
