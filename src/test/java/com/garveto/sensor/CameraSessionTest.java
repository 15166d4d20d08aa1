/*
 * Runs the camera session screen under Robolectric, answers its permission request and films
 * frames that brighten in a steady rhythm through TestSessions.filmPulse. It checks the stored
 * beats, the blood pressure on each row, the CSV beside them, the chart and that load lists the
 * session, and that a denied permission closes the screen. setUp builds the controller before each
 * test, and tearDown pauses, stops and destroys it.
 */
package com.garveto.sensor;

import static com.garveto.library.TestSessions.freshDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.TestSessions;
import com.garveto.library.storage.HeartValue;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.JavaCamera2View;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraSessionTest {

    private ActivityController<SensorMirrorActivity> controller;

    @Before
    public void setUp() {
        // The CSV is later read from album storage, so the shadow reports external storage as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freshDatabase();
        Singleton.mPrefs.edit().putString("nami_pref_show_game_and_pacer", "mirror").commit();
        controller = Robolectric.buildActivity(SensorMirrorActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Only the first requested permission gets the given result; the rest stay 0, which is
        // PERMISSION_GRANTED.
        results[0] = result;
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void framesThatBrightenAtASteadyRateAreStoredAsBeats() throws Exception {
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // The camera films on after the app has been sent to the background and brought back.
        controller.pause().resume();
        JavaCamera2View camera = controller.get().findViewById(R.id.camera_view);
        // Brightenings alternate 860 and 940 ms apart, which averages to the 900 ms the rows are
        // counted against.
        TestSessions.filmPulse(camera, 20);
        List<HeartValue> rows = Singleton.appDatabase.HRVTable.selectAllWear("ASC");
        int atTheRate = 0;
        for (HeartValue row : rows) {
            // A row counts when its raw interval lies within 34 ms of 900, that is 866 to 934 ms.
            // At least ten such rows are required.
            if (Math.abs(row.getRaw() - 900) <= 34) atTheRate++;
        }
        // About 22 beats in 20 s; the first five found are not stored.
        assertTrue(rows.size() + " beats", atTheRate >= 10);
        // Each row carries the blood pressure estimated at the beat before it.
        for (HeartValue row : rows.subList(1, rows.size())) {
            // Rows from the second on are checked, since the first has no beat before it. Each
            // needs a positive BPM and systolic above diastolic above zero.
            assertTrue(row.getBpm() > 0 && row.getSp() > row.getDp() && row.getDp() > 0);
        }
        File csv = new File(Singleton.appDatabase.appStorage.getAlbumStorage("Nami"), Singleton.fileName + ".csv");
        // The CSV holds one line more than there are rows.
        assertEquals(rows.size() + 1, Files.readAllLines(csv.toPath()).size());
        LineChart chart = controller.get().findViewById(R.id.chart);
        assertTrue(chart.getData().getEntryCount() > 0);
        // Its rows carry blood pressure, so the session is listed.
        assertEquals(1, Singleton.appDatabase.load(Singleton.startTime - 1000));
    }

    @Test
    public void refusingTheCameraClosesTheScreen() {
        // A denied camera permission makes the activity finish.
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertTrue(controller.get().isFinishing());
    }
}
