/*
 * Callback the pulse analysers invoke when they have a new result.
 */
package com.garveto.library.sensor;

public interface PulseListener {
    void onDetectPulse();
}
