/*
 * Robolectric tests of WearMainActivity driven the way the watch would be: through shadow sensor
 * events, the session switch, the permission answer and data-layer changes passed to
 * onDataChanged. setUp registers the three sensors, makes the three sensor services bindable,
 * builds the activity and empties HRVTable. The first test runs a three-second session to its end;
 * the second applies the phone's "/mpref", "/fitsync" and "/start" items in that order. The state
 * checked is read straight from Singleton's statics (mPrefs, appDatabase, startTime, localRR,
 * sessionName) as well as from the views.
 */
package com.garveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.garveto.library.DataLayerEvents;
import com.garveto.library.Singleton;
import com.garveto.library.sensor.Accelerometer;
import com.garveto.library.sensor.Gyroscope;
import com.garveto.library.sensor.HeartRateSensor;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WearSessionTest {

    private Application app;
    private SensorManager sensors;
    private WearMainActivity watch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(SensorManager.class);
        // Without these, getDefaultSensor gives no sensor for these types, and heartRate relies on
        // the heart-rate one being there.
        for (int type : new int[]{Sensor.TYPE_HEART_RATE, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        // The system hands a bound service's binder to the activity.
        bindable(HeartRateSensor.class);
        bindable(Gyroscope.class);
        bindable(Accelerometer.class);
        // The services are made bindable first, so the binds made while setup() runs create, start
        // and resume get these binders.
        ActivityController<WearMainActivity> controller = Robolectric.buildActivity(WearMainActivity.class).setup();
        // Runs the work queued on the main looper during setup, such as the service connections.
        shadowOf(Looper.getMainLooper()).idle();
        watch = controller.get();
        // Emptied so that the row counts below see only this test's readings.
        Singleton.appDatabase.HRVTable.deleteAll();
    }

    private void bindable(Class<? extends Service> type) {
        // setupService runs the service's onCreate. Its onBind result is then returned for any
        // bind with an Intent naming this class; for Gyroscope that is its GyroBinder.
        Service service = Robolectric.setupService(type);
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    /** Grants the body-sensor permission the session asks for. */
    private void grant() {
        ShadowActivity.PermissionsRequest request = shadowOf(watch).getLastRequestedPermission();
        // Fails the test unless the first permission asked for is BODY_SENSORS.
        assertEquals("android.permission.BODY_SENSORS", request.requestedPermissions[0]);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is answered as granted.
        watch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * High accuracy keeps the reading from being dropped as unreliable. The event goes to the
     * listeners registered on the heart-rate sensor, and the idle then runs any work they post to
     * the main thread.
     */
    private void heartRate(float bpm) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_HEART_RATE))
                .setValues(new float[]{bpm}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(System.nanoTime()).build(),
                sensors.getDefaultSensor(Sensor.TYPE_HEART_RATE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSessionRecordsTheHeartRateCountsDownAndEndsWithItsSessionDataMap() throws Exception {
        // A session of three seconds.
        Singleton.mPrefs.edit().putString("nami_pref_pacer_session", "0.05").commit();
        ((Switch) watch.findViewById(R.id.switch1)).setChecked(true);
        // Turning the switch on asks for the permission; the session only proceeds once it is
        // granted here.
        grant();

        // Read after the grant and kept, to check that the session data map carries the same start
        // time.
        long start = Singleton.startTime;
        float[] rates = {72, 75, 71, 76, 73, 78, 74, 77};
        for (float bpm : rates) {
            heartRate(bpm);
            Thread.sleep(20);
        }
        // Each of the eight readings is stored as one row.
        assertEquals(rates.length, Singleton.appDatabase.HRVTable.selectAllWear("ASC").size());
        assertEquals(String.valueOf(Singleton.localRR), ((TextView) watch.findViewById(R.id.text_heartrate)).getText().toString());
        // The runtime chart: RR line, BPM bars and the threshold band (line, bar, candle).
        CombinedData chart = ((CombinedChart) watch.findViewById(R.id.wear_chart_tab_runtime)).getData();
        assertTrue(chart.getDataSetByIndex(0).getEntryCount() > 1);
        // The line (index 0) and candle (index 2) sets grow together, one entry each per reading.
        assertEquals(chart.getDataSetByIndex(0).getEntryCount(), chart.getDataSetByIndex(2).getEntryCount());
        ProgressBar countdown = watch.findViewById(R.id.sessionBarCountDown);
        // The "0.05" preference gives 0.05 × 60 = 3 seconds.
        assertEquals(3, countdown.getMax());
        assertTrue(countdown.getProgress() > 0);

        // Waits past the three-second length, so the next reading ends the session and turns the
        // switch off.
        Thread.sleep(3000);
        heartRate(70);
        assertFalse(((Switch) watch.findViewById(R.id.switch1)).isChecked());
        // What stop() sends to the phone as "/session": the rows of this session.
        DataMap session = Singleton.appDatabase.getSessionDataMap(new DataMap());
        // Equal to the start time read right after the grant.
        assertEquals(start, session.getLong("start_time"));
        // The reading past the session length is stored before it ends the session.
        assertEquals(rates.length + 1, session.getDataMapArrayList("session").size());
    }

    @Test
    public void thePhonesItemsAreApplied() throws Exception {
        DataMap prefs = new DataMap();
        prefs.putString("nami_pref_pacer_session", "5");
        // The "/mpref" item is copied into the shared preferences.
        watch.onDataChanged(DataLayerEvents.changed("/mpref", prefs));
        assertEquals("5", Singleton.mPrefs.getString("nami_pref_pacer_session", ""));

        DataMap today = new DataMap();
        ArrayList<DataMap> fit = new ArrayList<>();
        DataMap totals = new DataMap();
        totals.putFloat("kcal", 312.5f);
        totals.putInt("steps", 4200);
        totals.putInt("bpm", 70);
        totals.putInt("rr", 857);
        fit.add(totals);
        today.putDataMapArrayList("fit", fit);
        watch.onDataChanged(DataLayerEvents.changed("/fitsync", today));
        // The totals show once the history has reloaded.
        for (int i = 0; i < 500 && watch.findViewById(R.id.layout_calories).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, watch.findViewById(R.id.layout_calories).getVisibility());
        // The float 312.5f is shown as "312.5".
        assertEquals("312.5", ((TextView) watch.findViewById(R.id.text_kcal)).getText().toString());
        // The heart-rate field shows the "rr" total (857), not the "bpm" one (70).
        assertEquals("857", ((TextView) watch.findViewById(R.id.text_heartrate)).getText().toString());

        DataMap open = new DataMap();
        ArrayList<DataMap> state = new ArrayList<>();
        DataMap session = new DataMap();
        session.putBoolean("open", true);
        session.putString("session_name", "Evening");
        state.add(session);
        open.putDataMapArrayList("state", state);
        // An open session in "/start" turns the switch on and takes its session_name.
        watch.onDataChanged(DataLayerEvents.changed("/start", open));
        assertTrue(((Switch) watch.findViewById(R.id.switch1)).isChecked());
        assertEquals("Evening", Singleton.sessionName);
        grant();
        // The "5" sent through "/mpref" at the start of this test gives 5 × 60 = 300 seconds.
        assertEquals(5 * 60, ((ProgressBar) watch.findViewById(R.id.sessionBarCountDown)).getMax());
    }
}
