/*
 * Collects stateless static helpers over arrays: moments and extremes, index finders for spectra,
 * in-place zero-mean and detrend used by the spectrum classes before their transforms, HRV
 * time-domain measures, a correlation-dimension estimate, FastICA separation of matrix rows and a
 * circular bitmap crop. Most helpers return 0, an empty array or index 0 on empty input instead of
 * throwing; zeromean and detrend change the array they are given.
 */
package com.garveto.library.biomind;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Statistics and HRV measures shared by the app, the watch and the camera module. RR intervals
 * are in milliseconds unless a name says otherwise.
 */
public final class Statistics {

    /**
     * No instances are made; every member is static.
     */
    private Statistics() {
    }

    public static double mean(double[] data) {
        // Empty input gives 0 rather than NaN from 0/0.
        if (data.length == 0) return 0;
        double sum = 0;
        for (double v : data) sum += v;
        return sum / data.length;
    }

    public static double max(double[] data) {
        // Starts from the first element so all-negative arrays work; empty input gives 0.
        double max = data.length > 0 ? data[0] : 0;
        for (double v : data) max = Math.max(max, v);
        return max;
    }

    public static double min(double[] data) {
        double min = data.length > 0 ? data[0] : 0;
        for (double v : data) min = Math.min(min, v);
        return min;
    }

    public static double var(double[] data) {
        double mean = mean(data);
        double sum = 0;
        for (double v : data) sum += (v - mean) * (v - mean);
        // Population variance, dividing by n, unlike calculateSDNN, which divides by n − 1.
        return data.length > 0 ? sum / data.length : 0;
    }

    public static double nonZerosMean(double[] data) {
        double sum = 0;
        int count = 0;
        for (double v : data) {
            // Zeros are treated as missing, so {0, 4, 6} averages to 5.
            if (v != 0) {
                sum += v;
                count++;
            }
        }
        return count > 0 ? sum / count : 0;
    }

    /**
     * A copy scaled so that its largest value is 1.
     */
    public static double[] normal(double[] data) {
        double max = max(data);
        double[] out = new double[data.length];
        // A zero maximum yields all zeros instead of a division by zero.
        for (int i = 0; i < data.length; i++) out[i] = max != 0 ? data[i] / max : 0;
        return out;
    }

    public static int indexAtLastMax(double[] data) {
        int index = 0;
        // The >= lets ties move the index on, so {1, 3, 3} gives 2; empty input gives 0.
        for (int i = 0; i < data.length; i++) if (data[i] >= data[index]) index = i;
        return index;
    }

    /**
     * Index of the first peak at or above the threshold, or of the maximum when none reaches it.
     */
    public static int indexAtFirstMaxThreshold(double[] data, double threshold) {
        for (int i = 0; i < data.length; i++) {
            // A peak here is a sample not below its right neighbour: with threshold 4, {1, 5, 4,
            // 6} gives 1.
            if (data[i] >= threshold && (i == data.length - 1 || data[i] >= data[i + 1])) return i;
        }
        int index = 0;
        // The fallback uses >, so the first of several equal maxima wins.
        for (int i = 0; i < data.length; i++) if (data[i] > data[index]) index = i;
        return index;
    }

    /**
     * Index of the strongest bin above 0 Hz.
     */
    public static int indexPowerAtMaxFrequency(double[] powers, double[] frequencies) {
        int index = 0;
        for (int i = 0; i < frequencies.length && i < powers.length; i++) {
            // Index 0 stands only until a bin with positive frequency is seen; with no such bin, 0
            // is returned.
            if (frequencies[i] > 0 && (frequencies[index] <= 0 || powers[i] > powers[index])) index = i;
        }
        return index;
    }

    /**
     * Frequency of the strongest bin in the coherence band (0.04 to 0.26 Hz), or 0 when the band
     * is empty.
     */
    public static double indexAtMaxCoherence(double[] frequencies, double[] powers) {
        double peak = 0;
        double best = -1;
        for (int i = 0; i < frequencies.length && i < powers.length; i++) {
            // Both band edges are excluded; best starts at -1 so the first in-band bin is taken
            // even at zero power, and ties keep the earlier bin.
            if (frequencies[i] > 0.04 && frequencies[i] < 0.26 && powers[i] > best) {
                best = powers[i];
                peak = frequencies[i];
            }
        }
        return peak;
    }

    /**
     * Natural logarithm of each positive sample; other samples become 0.
     */
    public static double[] scaleFactor(double[] data) {
        double[] out = new double[data.length];
        for (int i = 0; i < data.length; i++) out[i] = data[i] > 0 ? Math.log(data[i]) : 0;
        return out;
    }

    /**
     * The rising slopes squared: one value per step between samples, 0 where the signal falls.
     */
    public static double[] logPow2Gain(double[] data) {
        double[] out = new double[Math.max(0, data.length - 1)];
        for (int i = 0; i < out.length; i++) {
            double d = data[i + 1] - data[i];
            // Example: {1, 3, 2, 5} gives {4, 0, 9}; fewer than two samples give an empty array.
            out[i] = d > 0 ? d * d : 0;
        }
        return out;
    }

    public static void zeromean(double[] data, int n) {
        // Only the first n samples are averaged and shifted, with n clamped to the array length.
        n = Math.min(n, data.length);
        if (n == 0) return;
        double sum = 0;
        for (int i = 0; i < n; i++) sum += data[i];
        double mean = sum / n;
        for (int i = 0; i < n; i++) data[i] -= mean;
    }

    /**
     * Removes the least-squares line through the first n samples.
     */
    public static void detrend(double[] data, int n) {
        n = Math.min(n, data.length);
        if (n < 2) return;
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        for (int i = 0; i < n; i++) {
            sx += i;
            sy += data[i];
            sxx += (double) i * i;
            sxy += i * data[i];
        }
        // Regression on the index 0..n−1, whose denominator is never 0 for n ≥ 2. Example: {1, 3,
        // 5} gives slope 2 and intercept 1, and becomes all zeros.
        double slope = (n * sxy - sx * sy) / (n * sxx - sx * sx);
        double intercept = (sy - slope * sx) / n;
        for (int i = 0; i < n; i++) data[i] -= intercept + slope * i;
    }

    public static int calculateBPM(int rr) {
        // Example: 800 ms gives 75 bpm; 0 or a negative interval gives 0.
        return rr > 0 ? (int) Math.round(60000.0 / rr) : 0;
    }

    public static int calculateRR(int bpm) {
        // The same 60000 division in the other direction: 75 bpm gives 800 ms.
        return bpm > 0 ? (int) Math.round(60000.0 / bpm) : 0;
    }

    /**
     * Root mean square of the successive differences.
     */
    public static double calculateRMSSD(double[] rr) {
        if (rr.length < 2) return 0;
        double sum = 0;
        for (int i = 1; i < rr.length; i++) sum += (rr[i] - rr[i - 1]) * (rr[i] - rr[i - 1]);
        // Divides by the number of differences: {800, 820, 790} gives √((400 + 900) / 2) ≈ 25.5
        // ms.
        return Math.sqrt(sum / (rr.length - 1));
    }

    /**
     * Standard deviation of the intervals (sample form).
     */
    public static double calculateSDNN(double[] rr) {
        if (rr.length < 2) return 0;
        double mean = mean(rr);
        double sum = 0;
        for (double v : rr) sum += (v - mean) * (v - mean);
        return Math.sqrt(sum / (rr.length - 1));
    }

    /**
     * Percentage of successive differences larger than 50 ms.
     */
    public static double calculatePNN50(double[] rr) {
        if (rr.length < 2) return 0;
        int count = 0;
        for (int i = 1; i < rr.length; i++) if (Math.abs(rr[i] - rr[i - 1]) > 50) count++;
        // Only differences strictly above 50 count: {800, 850, 900, 840} has 50, 50 and 60, so one
        // in three, 33.3 %.
        return 100.0 * count / (rr.length - 1);
    }

    /**
     * Correlation dimension (Grassberger–Procaccia): the series is embedded in the given
     * dimension, and D2 is the slope of log C(r) against log r over radii steps between the
     * smallest and largest distance. 0 when the series is too short.
     */
    public static double calculateD2(int dimension, int radii, double[] data) {
        // Each embedded vector is `dimension` consecutive samples: 10 samples in dimension 2 give
        // 9 vectors and 36 pairs.
        int vectors = data.length - dimension + 1;
        if (vectors < 3 || radii < 2) return 0;
        int pairs = vectors * (vectors - 1) / 2;
        double[] distances = new double[pairs];
        int k = 0;
        double smallest = Double.MAX_VALUE, largest = 0;
        for (int i = 0; i < vectors; i++) {
            for (int j = i + 1; j < vectors; j++) {
                double d = 0;
                // The distance between two vectors is their largest coordinate gap, the max norm.
                for (int m = 0; m < dimension; m++) d = Math.max(d, Math.abs(data[i + m] - data[j + m]));
                distances[k++] = d;
                // Zero distances are left out of the smallest radius, so the log scale starts
                // above 0.
                if (d > 0) smallest = Math.min(smallest, d);
                largest = Math.max(largest, d);
            }
        }
        if (largest <= 0 || smallest >= largest) return 0;
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        int points = 0;
        for (int s = 0; s < radii; s++) {
            // Radii are spaced evenly on a log scale from the smallest to the largest distance.
            double r = smallest * Math.pow(largest / smallest, (double) s / (radii - 1));
            int within = 0;
            for (double d : distances) if (d <= r) within++;
            // Radii holding no pair or every pair are skipped: log 0 is undefined, and a full
            // count pins log C at 0; the top radius equals the largest distance, so it normally
            // drops out.
            if (within == 0 || within == pairs) continue;
            double x = Math.log(r), y = Math.log((double) within / pairs);
            sx += x; sy += y; sxx += x * x; sxy += x * y;
            points++;
        }
        if (points < 2) return 0;
        double denominator = points * sxx - sx * sx;
        // Least-squares slope of log C against log r over the radii kept.
        return denominator != 0 ? (points * sxy - sx * sy) / denominator : 0;
    }

    public static boolean isRR(int rr) {
        // These bounds match isBPM: 60000/250 = 240 bpm and 60000/2000 = 30 bpm.
        return rr >= 250 && rr <= 2000;
    }

    public static boolean isBPM(int bpm) {
        return bpm >= 30 && bpm <= 240;
    }

    public static boolean isRMSSD(float rmssd) {
        return rmssd > 0 && rmssd <= 500;
    }

    /**
     * {index of the minimum, minimum, index of the maximum, maximum}.
     */
    public static short[] getAudioMinMax(short[] data) {
        short minIndex = 0, maxIndex = 0;
        for (short i = 0; i < data.length; i++) {
            if (data[i] < data[minIndex]) minIndex = i;
            if (data[i] > data[maxIndex]) maxIndex = i;
        }
        // Indices are shorts like the samples, the first of equal extremes wins, and empty input
        // gives four zeros.
        return data.length == 0 ? new short[4] : new short[]{minIndex, data[minIndex], maxIndex, data[maxIndex]};
    }

    /**
     * {index of the minimum, minimum, index of the maximum, maximum}.
     */
    public static double[] getArrayMinMax(double[] data) {
        int minIndex = 0, maxIndex = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] < data[minIndex]) minIndex = i;
            if (data[i] > data[maxIndex]) maxIndex = i;
        }
        // The indices come back as doubles in the same array as the values.
        return data.length == 0 ? new double[4] : new double[]{minIndex, data[minIndex], maxIndex, data[maxIndex]};
    }

    /**
     * Independent components (FastICA, symmetric, tanh) of the rows, one row per channel and one
     * column per sample. The rows come back as the components, in the same shape; when the
     * channels cannot be whitened the input is returned.
     */
    public static double[][] imageICA(double[][] rows) {
        int channels = rows.length;
        int samples = channels > 0 ? rows[0].length : 0;
        // With nothing to separate, the very array given is returned, not a copy.
        if (channels == 0 || samples < 2) return rows;
        double[][] centered = new double[channels][];
        for (int c = 0; c < channels; c++) {
            // Rows are copied before centering, so the caller's rows keep their values; the matrix
            // below wraps these copies without copying again.
            centered[c] = rows[c].clone();
            zeromean(centered[c], samples);
        }
        RealMatrix x = new Array2DRowRealMatrix(centered, false);
        // Channel covariance over the samples, dividing by n.
        RealMatrix covariance = x.multiply(x.transpose()).scalarMultiply(1.0 / samples);
        EigenDecomposition eigen = new EigenDecomposition(covariance);
        double[] values = eigen.getRealEigenvalues();
        // A near-zero eigenvalue means dependent channels; whitening would divide by about 0, so
        // the input is returned as it is.
        for (double v : values) if (v <= 1e-12) return rows;
        RealMatrix scale = new Array2DRowRealMatrix(channels, channels);
        for (int c = 0; c < channels; c++) scale.setEntry(c, c, 1 / Math.sqrt(values[c]));
        // Whitening D^(-1/2)·Eᵀ rotates onto the eigenvectors and scales each direction to unit
        // variance.
        RealMatrix whitening = scale.multiply(eigen.getVT());
        RealMatrix z = whitening.multiply(x);

        RealMatrix w = new Array2DRowRealMatrix(channels, channels);
        // Starts from the identity and runs at most 200 fixed-point steps.
        for (int c = 0; c < channels; c++) w.setEntry(c, c, 1);
        for (int iteration = 0; iteration < 200; iteration++) {
            RealMatrix wz = w.multiply(z);
            RealMatrix g = new Array2DRowRealMatrix(channels, samples);
            double[] gPrime = new double[channels];
            for (int c = 0; c < channels; c++) {
                for (int s = 0; s < samples; s++) {
                    double t = Math.tanh(wz.getEntry(c, s));
                    g.setEntry(c, s, t);
                    gPrime[c] += 1 - t * t;
                }
            }
            // FastICA update E[g(WZ)·Zᵀ] − diag(E[g′])·W, with g = tanh and g′ = 1 − tanh².
            RealMatrix next = g.multiply(z.transpose()).scalarMultiply(1.0 / samples);
            for (int c = 0; c < channels; c++) {
                for (int d = 0; d < channels; d++) {
                    next.setEntry(c, d, next.getEntry(c, d) - gPrime[c] / samples * w.getEntry(c, d));
                }
            }
            // Symmetric decorrelation: W = (W W^T)^(-1/2) W.
            EigenDecomposition e = new EigenDecomposition(next.multiply(next.transpose()));
            RealMatrix inverseRoot = new Array2DRowRealMatrix(channels, channels);
            double[] ev = e.getRealEigenvalues();
            for (int c = 0; c < channels; c++) inverseRoot.setEntry(c, c, ev[c] > 0 ? 1 / Math.sqrt(ev[c]) : 0);
            next = e.getV().multiply(inverseRoot).multiply(e.getVT()).multiply(next);
            double change = 0;
            for (int c = 0; c < channels; c++) {
                double dot = 0;
                for (int d = 0; d < channels; d++) dot += next.getEntry(c, d) * w.getEntry(c, d);
                // Convergence needs each new row to point along its old row, with |dot| within
                // 1e-6 of 1, so a sign flip still counts as converged.
                change = Math.max(change, Math.abs(Math.abs(dot) - 1));
            }
            w = next;
            if (change < 1e-6) break;
        }
        // The components are in whitened units, one per row, in no fixed order.
        return w.multiply(z).getData();
    }

    /**
     * The bitmap cut to the largest circle it holds.
     */
    public static Bitmap createCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Shifts the centred square to the origin: a 200×100 bitmap gives size 100 and a shift of
        // −50, 0, so the circle drawn at (100, 50) with radius 50 lands at (50, 50).
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        // Returns a new bitmap and leaves the input unchanged.
        return output;
    }
}
