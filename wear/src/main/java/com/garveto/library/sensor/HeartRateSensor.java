/*
 * Bound service that forwards heart-rate sensor readings to a SensorValueListener, stamped with
 * the wall-clock time and truncated to an int.
 */
package com.garveto.library.sensor;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

public class HeartRateSensor extends SensorService {
    private static final String TAG = HeartRateSensor.class.getSimpleName();

    private SensorValueListener listener;
    private HeartRateBinder binder = new HeartRateBinder();

    @SuppressWarnings("ConstantConditions")
    public void initialize(SensorManager sensorManager, SensorValueListener listener) {
        this.listener = listener;
        super.initialize(sensorManager, Sensor.TYPE_HEART_RATE);
    }

    @Override public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override protected void onSensorEvent(long timestamp, float[] values, int accuracy) {
        // Only readings with low, medium or high accuracy pass; unreliable and no-contact readings
        // are dropped.
        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW ||
                accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM ||
                accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
            listener.onHeartRate(System.currentTimeMillis(), (int) values[0], accuracy);
        }
    }

    /**
     * Lets a local client reach the service instance directly after binding.
     */
    public class HeartRateBinder extends Binder {
        public HeartRateSensor getService() {
            return HeartRateSensor.this;
        }
    }
}
