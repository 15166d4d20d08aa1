/*
 * Bound service that turns accelerometer readings into shake events for a SensorValueListener. A
 * reading counts as a shake when its magnitude in g exceeds the threshold, and readings are
 * examined at most once per wait time.
 */
package com.garveto.library.sensor;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

public class Accelerometer extends SensorService {
    private static final String TAG = Accelerometer.class.getSimpleName();
    private static final int DEFAULT_WAIT_TIME = 250;
    private static final float DEFAULT_THRESHOLD = 1.1f;

    private float threshold = DEFAULT_THRESHOLD;
    private long lastTimestamp = 0;
    private int waitTime = DEFAULT_WAIT_TIME;

    private SensorValueListener listener;
    private AccelerometerBinder binder = new AccelerometerBinder();

    @SuppressWarnings("ConstantConditions")
    public void initialize(SensorManager sensorManager, SensorValueListener listener) {
        // Set before the base initialisation, because onSensorEvent dereferences the listener.
        this.listener = listener;
        super.initialize(sensorManager, Sensor.TYPE_ACCELEROMETER);
    }

    @Override public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override protected void onSensorEvent(long timestamp, float[] values, int accuracy) {
        if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT) return;
        long now = System.currentTimeMillis();
        // The wait time is measured on the wall clock, and a reading below the threshold still
        // uses up the window.
        if (now - lastTimestamp > waitTime) {
            lastTimestamp = now;
            float x = values[0] / SensorManager.GRAVITY_EARTH;
            float y = values[1] / SensorManager.GRAVITY_EARTH;
            float z = values[2] / SensorManager.GRAVITY_EARTH;
            // Magnitude in g: at rest it is about 1, so the default 1.1 needs 10% more than
            // gravity, and a reading of (0, 0, 11.77) gives 1.2.
            float gForce = (float) Math.sqrt(x * x + y * y + z * z);
            if (gForce > threshold) {
                listener.onShake(now);
            }
        }
    }

    public Accelerometer setThreshold(float threshold) {
        this.threshold = threshold;
        return this;
    }

    public Accelerometer setWaitTime(int waitTime) {
        this.waitTime = waitTime;
        return this;
    }

    public class AccelerometerBinder extends Binder {
        public Accelerometer getService() {
            return Accelerometer.this;
        }
    }
}
