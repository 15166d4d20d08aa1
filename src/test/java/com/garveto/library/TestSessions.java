package com.garveto.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What the phone's tests share: the app's preferences and tables with no beat stored, sessions
 * as the camera stores them, and waiting for the app's threaded work.
 */
public final class TestSessions {

    /** The preferences and tables as the app opens them, with no rows. */
    public static Context freshDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Singleton.appDatabase.globalInit(context);
        Singleton.appDatabase.HRVTable.deleteAll();
        return context;
    }

    /** Beats around rr ms with a slow swing, no two alike and no step of 100 ms or more. */
    public static int beat(int i, int rr) {
        return rr + (int) Math.round(40 * Math.sin(0.5 * i)) + 7 * (i % 2);
    }

    /** A session as the camera stores it: beats with blood pressure. */
    public static void record(long start, int beats, int rr) {
        Singleton.localBPS = 120;
        Singleton.localBPD = 80;
        Singleton.appDatabase.start(start);
        long ts = start;
        for (int i = 0; i < beats; i++) {
            Singleton.appDatabase.writeHeartRate(ts += beat(i, rr), beat(i, rr));
        }
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    public static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
