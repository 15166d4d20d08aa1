/*
 * Smooths a stream of integer readings with a one-state Kalman filter from Apache Commons Math.
 * The constructor builds a constant-value model (transition and observation both 1, process noise
 * 1e-5, measurement noise 0.1, starting estimate 1 with variance 1) and one KalmanFilter that both
 * execute methods share, so every call advances the same estimate by one predict/correct step.
 */
package com.garveto.library.biomind;

import android.util.Log;

import org.apache.commons.math3.filter.DefaultMeasurementModel;
import org.apache.commons.math3.filter.DefaultProcessModel;
import org.apache.commons.math3.filter.KalmanFilter;
import org.apache.commons.math3.filter.MeasurementModel;
import org.apache.commons.math3.filter.ProcessModel;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.random.JDKRandomGenerator;
import org.apache.commons.math3.random.RandomGenerator;

public class Kalman {
    double constantVoltage;

    private static final String TAG = "Kalman";
    double measurementNoise = 0.1d;
    double processNoise = 1e-5;
    MeasurementModel mm;
    RealMatrix H;
    RealMatrix R;
    RealMatrix A;
    RealMatrix B;
    RealMatrix Q;
    ProcessModel pm;
    RealVector x;
    RealMatrix P0;
    KalmanFilter filter;
    RealVector pNoise;
    RealVector mNoise;
    RandomGenerator rand;

    public Kalman() {
        this.constantVoltage = 1d;
        measurementNoise = 0.1d;
        processNoise = 1e-5;


        this.A = new Array2DRowRealMatrix(new double[]{1d});
        this.B = null;
        this.H = new Array2DRowRealMatrix(new double[]{1d});
        this.x = new ArrayRealVector(new double[]{constantVoltage});
        this.Q = new Array2DRowRealMatrix(new double[]{processNoise});
        this.P0 = new Array2DRowRealMatrix(new double[]{1d});
        this.R = new Array2DRowRealMatrix(new double[]{measurementNoise});
        this.pm = new DefaultProcessModel(A, B, Q, x, P0);
        mm = new DefaultMeasurementModel(H, R);
        filter = new KalmanFilter(pm, mm);
        pNoise = new ArrayRealVector(1);
        mNoise = new ArrayRealVector(1);
        rand = new JDKRandomGenerator();
    }

    /**
     * Runs one predict then correct step with mes as the measurement and returns the estimate
     * truncated toward zero by the int cast. From a fresh instance with mes 70: the prediction
     * stays 1 with variance 1.00001, the gain is 1.00001/1.10001 ≈ 0.909, and the estimate is 1 +
     * 0.909 × 69 ≈ 63.73, so 63 is returned. As the variance settles near 0.001, the gain falls to
     * about 0.01, so later readings move the estimate little.
     */
    public int execute(int mes) {
        filter.predict();
        pNoise.setEntry(0, processNoise * rand.nextGaussian());
        x = (A.operate(x)).add(pNoise);
        // simulate the measurement
        mNoise.setEntry(0, mes);
        // The filter is corrected with the measurement itself.
        // correct the state with the
        // measurement
        filter.correct(mNoise);
        double[] pre = filter.getStateEstimation();
        Log.d(TAG, "rumkalman Meas rr " + mes + " prediction rr " + pre[0]);
        return (int) pre[0];
    }


    /**
     * Same step as execute, but it builds its own vectors and a new random generator on each call;
     * the filter is still the shared one, so mixing both methods continues one estimate.
     */
    public int executeNoise(int mes) {
        RealVector pNoise2 = new ArrayRealVector(1);
        RealVector mNoise2 = new ArrayRealVector(1);

        RandomGenerator rand2 = new JDKRandomGenerator();


        filter.predict();
        pNoise2.setEntry(0, processNoise * rand2.nextGaussian());
        x = (A.operate(x)).add(pNoise2);
        // simulate the measurement
        mNoise2.setEntry(0, mes);
        // correct the state with the
        // measurement
        filter.correct(mNoise2);
        double[] pre = filter.getStateEstimation();
        Log.d(TAG, "rumkalman Meas rr " + mes + " prediction rr " + pre[0]);
        return (int) pre[0];
    }


}
