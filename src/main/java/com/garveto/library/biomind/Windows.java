package com.garveto.library.biomind;

/**
 * Data windows for the spectrum estimators.
 */
final class Windows {

    private Windows() {
    }

    /**
     * Weights buffer[0..n) in place with the named window and returns the sum of the squared
     * weights, which is n for the square (rectangular) window.
     */
    static double apply(double[] buffer, int n, String name) {
        double sum = 0;
        double half = (n - 1) / 2.0;
        for (int i = 0; i < n && i < buffer.length; i++) {
            double x = (i - half) / (half > 0 ? half : 1);
            double w;
            switch (name) {
                case "Bartlett": w = 1 - Math.abs(x); break;
                case "Blackman": w = 0.42 + 0.5 * Math.cos(Math.PI * x) + 0.08 * Math.cos(2 * Math.PI * x); break;
                case "Hamming": w = 0.54 + 0.46 * Math.cos(Math.PI * x); break;
                case "Hanning": w = 0.5 + 0.5 * Math.cos(Math.PI * x); break;
                case "Welch": w = 1 - x * x; break;
                default: w = 1; break;
            }
            buffer[i] *= w;
            sum += w * w;
        }
        return sum;
    }
}
