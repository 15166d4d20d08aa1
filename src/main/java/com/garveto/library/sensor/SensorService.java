/*
 * Adapts Android sensor delivery to subclasses: a subclass calls initialize with the manager and a
 * sensor type, and each reading then arrives in onSensorEvent. The single listener instance is
 * kept in a final field, so terminate unregisters the same object that was registered.
 */
package com.garveto.library.sensor;

import android.app.Service;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Bound service base for one hardware sensor. initialize registers a listener that hands every
 * event to onSensorEvent; terminate unregisters it.
 */
public abstract class SensorService extends Service {

    private SensorManager sensorManager;
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            onSensorEvent(event.timestamp, event.values, event.accuracy);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    protected void initialize(SensorManager sensorManager, int sensorType) {
        this.sensorManager = sensorManager;
        // Readings come at SENSOR_DELAY_NORMAL from the default sensor of the given type.
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(sensorType), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Called for every event with its timestamp, values and accuracy, so a subclass sees accuracy
     * without onAccuracyChanged.
     */
    protected abstract void onSensorEvent(long timestamp, float[] values, int accuracy);

    public void terminate() {
        // The manager is only stored by initialize, so a terminate before it does nothing.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }
}
