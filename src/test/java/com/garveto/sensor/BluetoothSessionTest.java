/*
 * Runs the strap session screen under Robolectric, feeding heart-rate notifications through
 * BleApi.deliver for the stored strap address. It checks the stored rows, the chart, the RR label,
 * the alarm vibration and how the screen closes. Each test starts from empty tables with the strap
 * address stored and opens the screen through open(), which grants every requested permission.
 * tearDown destroys the controller that open() stored.
 */
package com.garveto.sensor;

import static com.garveto.library.TestSessions.freshDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.storage.HeartValue;
import com.garveto.sensor.bluetooth.SensorPolarActivity;
import com.github.mikephil.charting.charts.CombinedChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.List;

import bleapi.BleApi;
import bledata.HeartRateData;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSessionTest {

    private static final String STRAP = "00:11:22:33:44:55";

    @Before
    public void setUp() {
        freshDatabase();
        // Cleared together with the tables so each test starts with no earlier timestamp.
        Singleton.appDatabase.lastTimestamp = 0;
        Singleton.mPrefs.edit().putString("nami_pref_bluetooth_device_address", STRAP).putString("nami_pref_show_on_session", "url").commit();
    }

    /**
     * Set by open() and used by tearDown, so every test has to call open().
     */
    private ActivityController<SensorPolarActivity> controller;

    @After
    public void tearDown() {
        // Closing the screen disconnects it from the strap.
        controller.destroy();
    }

    /** Opens the session as the app does, and grants the permissions it asks for. */
    private SensorPolarActivity open() {
        controller = Robolectric.buildActivity(SensorPolarActivity.class).setup();
        SensorPolarActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested permission
        // is granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Runs the work the grant posts to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void beat(int rr) {
        // BPM is 60000 / rr and the first list holds rr × 1024 / 1000. For rr 800 these are 75 and
        // 819, with 800 in the second list.
        BleApi.deliver(STRAP, new HeartRateData(60000 / rr, List.of(rr * 1024 / 1000), List.of(rr), true, true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heartRateFromTheStrapLandsInTheRowsTheChartAndThePane() {
        Singleton.mPrefs.edit().putString("nami_pref_chart_type_session", "2").commit();
        SensorPolarActivity activity = open();
        int[] rrs = {800, 830, 790, 845, 805, 820};
        for (int rr : rrs) beat(rr);
        // A notification without intervals gives one from its heart rate.
        BleApi.deliver(STRAP, new HeartRateData(75, List.of(), List.of(), true, true));
        shadowOf(Looper.getMainLooper()).idle();

        List<HeartValue> rows = Singleton.appDatabase.HRVTable.selectAllWear("ASC");
        // One row per beat, plus one for the notification without intervals.
        assertEquals(rrs.length + 1, rows.size());
        // Rows keep the raw interval in arrival order. Row 3 is the fourth beat, 845, and row 6
        // comes from 75 BPM, 60000 / 75 = 800.
        assertEquals(845, rows.get(3).getRaw());
        assertEquals(800, rows.get(6).getRaw());
        CombinedChart chart = activity.findViewById(R.id.chart_tab_line);
        assertTrue(chart.getData().getEntryCount() > 0);
        // The label shows the value Singleton.localRR holds after the last notification.
        assertEquals("RR " + Singleton.localRR, ((TextView) activity.findViewById(R.id.label_sensor_rr)).getText().toString());

        // Eleven seconds after data has arrived the screen is still open; it finishes only after
        // the stop menu item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.menu_toggle_stop);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFrequencyChartTypeShowsBothFrequencyCharts() {
        Singleton.mPrefs.edit().putString("nami_pref_chart_type_session", "1").commit();
        SensorPolarActivity activity = open();
        assertNotNull(activity.findViewById(R.id.chart_tab_freq));
        assertNotNull(activity.findViewById(R.id.chart_tab_frequency));
    }

    @Test
    public void theAlarmSoundsOncePerCheckIntervalWhileTheBpmIsOverItsThreshold() throws Exception {
        // Only the BPM threshold, 74, and the 1500 ms check interval shape the expected pattern.
        Singleton.mPrefs.edit().putBoolean("nami_pref_alarm_key_switch", true).putBoolean("nami_pref_key_alarm_vibrate", true)
                .putString("nami_pref_key_detector_bpm_threshold", "74").putString("nami_pref_key_detector_check_interval", "1500")
                .putString("nami_pref_key_detector_coherence_threshold", "100").putString("nami_pref_key_detector_rmssd_threshold", "1000").commit();
        SensorPolarActivity activity = open();
        StringBuilder alarms = new StringBuilder();
        // 75, 76 and 72 BPM, then 74 and 74 BPM
        int[] rrs = {800, 790, 830, 805, 810};
        for (int i = 0; i < rrs.length; i++) {
            // A real 1600 ms pause before the third beat, longer than the 1500 ms check interval.
            if (i == 2) Thread.sleep(1600);
            // Resetting the vibrator shadow makes each character record only whether this beat
            // vibrated.
            ShadowVibrator.reset();
            beat(rrs[i]);
            // Records A when the vibrator shadow is vibrating after this beat, and - otherwise.
            alarms.append(shadowOf(activity.getSystemService(android.os.Vibrator.class)).isVibrating() ? 'A' : '-');
        }
        // The first beat sounds; the next is within the interval; after it, 72 BPM is under the
        // threshold, 74 sounds and the one after it is within the interval again.
        assertEquals("A--A-", alarms.toString());
    }

    @Test
    public void noStoredDeviceShowsTheAttentionDialogAndNoDataClosesTheScreen() {
        // With an empty stored address the screen shows the Bluetooth failure message.
        Singleton.mPrefs.edit().putString("nami_pref_bluetooth_device_address", "").commit();
        SensorPolarActivity activity = open();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_sensor_bluetooth_fail), shadowOf(dialog).getMessage().toString());

        // After 11 s with no notifications the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(activity.isFinishing());
    }
}
