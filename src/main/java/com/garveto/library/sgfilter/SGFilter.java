package com.garveto.library.sgfilter;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Savitzky–Golay smoothing: each point becomes the value at that point of the polynomial fitted
 * by least squares to nl points on its left and nr on its right. Near the ends, and for data
 * shorter than the window, the edge samples stand in for the missing ones.
 */
public class SGFilter {

    private final int nl;
    private final int nr;

    public SGFilter(int nl, int nr) {
        this.nl = nl;
        this.nr = nr;
    }

    /**
     * The nl + nr + 1 weights, leftmost first, of a polynomial of the given degree.
     */
    public static double[] computeSGCoefficients(int nl, int nr, int degree) {
        int points = nl + nr + 1;
        int columns = Math.min(degree, points - 1) + 1;
        double scale = Math.max(1, Math.max(nl, nr));
        RealMatrix a = new Array2DRowRealMatrix(points, columns);
        for (int i = 0; i < points; i++) {
            double x = (i - nl) / scale;
            for (int j = 0; j < columns; j++) {
                a.setEntry(i, j, Math.pow(x, j));
            }
        }
        // Row 0 of the pseudo-inverse gives the fitted value at x = 0.
        RealMatrix inverse = new QRDecomposition(a).getSolver().getInverse();
        return inverse.getRow(0);
    }

    public double[] smooth(double[] data, double[] coeffs) {
        double[] out = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            double sum = 0;
            for (int j = -nl; j <= nr; j++) {
                int k = Math.min(data.length - 1, Math.max(0, i + j));
                sum += coeffs[j + nl] * data[k];
            }
            out[i] = sum;
        }
        return out;
    }
}
