/*
 * Callbacks for shake, rotation and heart-rate readings from sensor services.
 */
package com.garveto.library.sensor;

public interface SensorValueListener {
    void onShake(long timestamp);
    void onRotation(long timestamp);
    void onHeartRate(long timestamp, int value, int accuracy);
}
