package com.garveto.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.opencv.android.JavaCamera2View;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the phone's tests share: the app's preferences and tables with no beat stored, sessions
 * as the camera stores them, a face before the camera, and waiting for the app's threaded work.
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

    /** The camera films a face for the given seconds at 30 frames a second; it brightens after 860 and 940 ms in turn, then fades. */
    public static void filmPulse(JavaCamera2View camera, int seconds) throws InterruptedException {
        for (int frame = 0; frame < seconds * 30; frame++) {
            long ms = frame * 100L / 3;
            long sinceBeat = ms % 1800 < 860 ? ms % 1800 : ms % 1800 - 860;
            double brightness = 120 + 40 * Math.exp(-sinceBeat / 150.0);
            Mat rgba = new Mat(48, 64, CvType.CV_8UC4, new Scalar(brightness, brightness, brightness, 255));
            camera.deliverFrame(rgba);
            rgba.release();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100 / 3 + (frame % 3 == 0 ? 1 : 0)));
            Thread.sleep(1);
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
