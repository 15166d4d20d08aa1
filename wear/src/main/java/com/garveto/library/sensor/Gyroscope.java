/*
 * Turns gyroscope readings into rotation notices. initialize keeps the listener and hands the
 * gyroscope type to SensorService. Readings reaching onSensorEvent are dropped when unreliable,
 * sampled at most once per waitTime milliseconds, and reported through onRotation when their
 * angular speed exceeds threshold.
 */
package com.garveto.library.sensor;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

public class Gyroscope extends SensorService {
    private static final String TAG = Gyroscope.class.getSimpleName();
    private static final int DEFAULT_WAIT_TIME = 250;
    private static final float DEFAULT_THRESHOLD = 30f;

    private float threshold = DEFAULT_THRESHOLD;
    private long lastTimestamp = 0;
    private int waitTime = DEFAULT_WAIT_TIME;

    private SensorValueListener listener;
    private GyroBinder binder = new GyroBinder();

    /**
     * Stored before super.initialize, since onSensorEvent calls the listener without a null check.
     */
    public void initialize(SensorManager sensorManager, SensorValueListener listener) {
        this.listener = listener;
        super.initialize(sensorManager, Sensor.TYPE_GYROSCOPE);
    }

    @Override public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override protected void onSensorEvent(long timestamp, float[] values, int accuracy) {
        if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT) return;
        long now = System.currentTimeMillis();
        // lastTimestamp starts at 0, so the first reading passes. It also moves on even when the
        // speed stays below threshold, so with the default 250 nothing more is checked until over
        // 250 ms after the last checked reading.
        if (now - lastTimestamp > waitTime) {
            lastTimestamp = now;
            // Angular speed in degrees per second around all three axes.
            float x = (float) Math.toDegrees(values[0]);
            float y = (float) Math.toDegrees(values[1]);
            float z = (float) Math.toDegrees(values[2]);
            // For example, 0.3 rad/s on each axis is about 17.2 deg/s each, a magnitude of about
            // 29.8. That is just under the default 30, so no notice is sent.
            if (Math.sqrt(x * x + y * y + z * z) > threshold) {
                listener.onRotation(now);
            }
        }
    }

    /**
     * Threshold is in degrees per second, compared with the magnitude of all three axes; the
     * setter returns this so it can be chained with setWaitTime.
     */
    public Gyroscope setThreshold(float threshold) {
        this.threshold = threshold;
        return this;
    }

    public Gyroscope setWaitTime(int waitTime) {
        this.waitTime = waitTime;
        return this;
    }

    public class GyroBinder extends Binder {
        public Gyroscope getService() {
            return Gyroscope.this;
        }
    }
}
