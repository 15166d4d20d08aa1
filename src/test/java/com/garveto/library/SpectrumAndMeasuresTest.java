/*
 * Checks the statistics helpers against hand-worked values. It also checks that each of the three
 * spectrum methods, chosen by preference, puts its largest power between 0.02 and 0.4 Hz at the
 * 0.1 Hz rhythm of a synthetic beat series.
 */
package com.garveto.library;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.garveto.library.biomind.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpectrumAndMeasuresTest {

    @Test
    public void measuresOfAShortSeriesMatchTheirDefinitions() {
        double[] rr = {800, 810, 790, 850, 780};
        // successive differences 10, -20, 60, -70
        assertEquals(Math.sqrt((100 + 400 + 3600 + 4900) / 4.0), Statistics.calculateRMSSD(rr), 1e-9);
        // mean 806, squared deviations 36 + 16 + 256 + 1936 + 676
        assertEquals(Math.sqrt(2920 / 4.0), Statistics.calculateSDNN(rr), 1e-9);
        // Of the four successive differences only 60 and 70 exceed 50 ms, so pNN50 is 2 of 4, that
        // is 50 percent.
        assertEquals(50.0, Statistics.calculatePNN50(rr), 1e-9);
        // 60000 / 800 = 75 beats per minute.
        assertEquals(75, Statistics.calculateBPM(800));
    }

    @Test
    public void eachSpectrumMethodPeaksAtTheBreathingRate() {
        Context context = RuntimeEnvironment.getApplication();
        Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Singleton.appDatabase.globalInit(context);
        // 64 beats per window
        Singleton.mPrefs.edit().putString("nami_pref_key_math_valid_points", "2").commit();
        // Preference values 0, 1 and 2 select the spectrum method. start is called for each one
        // before its 64 beats are written.
        for (String method : new String[]{"0", "1", "2"}) {
            Singleton.mPrefs.edit().putString("nami_pref_key_vfc_fft_type", method).commit();
            long start = System.currentTimeMillis();
            Singleton.appDatabase.start(start);
            double t = 0;
            for (int i = 0; i < 64; i++) {
                // Intervals swing 60 ms around 1000 ms with a 10 s period, sampled at beat time t
                // in seconds. The first interval is 1000, and the second is round(1000 + 60 ×
                // sin(0.2π)) = 1035.
                int rr = (int) Math.round(1000 + 60 * Math.sin(2 * Math.PI * 0.1 * t));
                t += rr / 1000.0;
                Singleton.appDatabase.writeHeartRate(start + (long) (t * 1000), rr);
            }
            int peak = -1;
            for (int i = 0; i < Singleton.frequencies.length; i++) {
                // The search skips frequencies up to 0.02 Hz and from 0.4 Hz up, keeping the index
                // of the largest power in between.
                if (Singleton.frequencies[i] > 0.02 && Singleton.frequencies[i] < 0.4
                        && (peak < 0 || Singleton.powers[i] > Singleton.powers[peak])) {
                    peak = i;
                }
            }
            assertEquals("method " + method, 0.1, Singleton.frequencies[peak], 0.02);
        }
    }
}
