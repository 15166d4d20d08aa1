/*
 * Records heart-rate samples from a Bluetooth sensor into the shared app database while a
 * game-and-pacer fragment and a label fragment show the session. onCreate places both fragments
 * and requests Bluetooth, location and storage permissions. When the first of these is granted,
 * initPolar starts a database session, creates the BLE API and connects to the address stored in
 * preferences. If no address is stored or the connect call throws, it instead offers to open the
 * Bluetooth settings. Each heart-rate notification becomes one or more displayData calls, which
 * write the value, refresh the fragments while recording, and run the alarm check.
 */
package com.garveto.sensor.bluetooth;

import sensorlabel.SensorLabelFragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.garveto.R;
import com.garveto.fragments.FragGameAndPacer;
import com.garveto.library.Singleton;
import com.garveto.library.biomind.Statistics;
import com.garveto.library.sound.BeepManager;
import com.garveto.library.storage.AppDatabase;
import com.garveto.library.storage.Constants;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import bleapi.BleApi;
import bleapi.BleApiCallback;
import bleapi.BleApiFactory;

import bledata.DeviceInfo;
import bledata.HeartRateData;

import bleerrors.InvalidArgumentException;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

@SuppressWarnings({"FieldCanBeLocal", "MismatchedReadAndWriteOfArray", "unchecked"})
public class SensorPolarActivity extends AppCompatActivity {

    private static final String TAG = SensorPolarActivity.class.getSimpleName();
    private BeepManager beepManager;
    // Holds the nanoTime of construction or of the previous displayData call; it is used only to
    // log the gap between samples.
    private long startTime;
    // Set by the first displayData call and never cleared. The timer started in initPolar reads
    // it.
    private boolean isConnected;
    // Stays null until initPolar runs, which is why onDestroy checks it.
    private BleApi api;
    // Created in onCreate before permissions are requested, so both exist by the time displayData
    // calls update() on them.
    private FragGameAndPacer fragGameAndPacer;
    private SensorLabelFragment sensorLabelFragment;

    public SensorPolarActivity() {
        // Seeds startTime so the first sample's logged gap is measured from construction.
        startTime = System.nanoTime();
        isConnected = false;
    }

    // Runs on the BLE callback thread. The gap since the previous call is computed now, e.g.
    // samples 850 ms apart log 850 under the fps label. The database write is posted to the UI
    // thread. startTime is reset after posting, so the next gap starts here rather than when the
    // UI work runs.
    private void displayData(final int bpm, final int polarRR, final int heartrate) {
        isConnected = true;
        Long timestamp = System.nanoTime() - startTime;
        final Long rr = TimeUnit.NANOSECONDS.toMillis(timestamp);

        SensorPolarActivity.this.runOnUiThread(() -> {
            Long timestamp1 = System.currentTimeMillis();
            // Uses a wall-clock timestamp, unlike the nanoTime gap above. The fragments are
            // refreshed only when the write returns true.
            boolean isRecording = Singleton.appDatabase.writeHeartRate(timestamp1, bpm);
            if (isRecording) {
                fragGameAndPacer.update();
                sensorLabelFragment.update();
            }
            Log.d(TAG, "fps: " + rr + "  raw: " + polarRR + " rr: " + polarRR + " accuracy: " + heartrate);
            checkNotification();
        });

        startTime = System.nanoTime();


    }

    private void initPolar() {

        // The session start is stored in Singleton and passed to the database before connecting,
        // so it is in place before any sample can arrive.
        Singleton.startTime = System.currentTimeMillis();
        Singleton.appDatabase.start(Singleton.startTime);

        String deviceAddress = Singleton.mPrefs.getString("nami_pref_bluetooth_device_address", "");
        Log.d(TAG, "deviceAddress: " + deviceAddress);

        api = BleApiFactory.create(SensorPolarActivity.this, 255);
        // Filtering is switched off, and the API's own log lines are forwarded to logcat with this
        // class's tag.
        api.setFilterEnabled(false);
        api.setApiLogger(s -> Log.d(TAG, "ApiLogger: " + s));

        // Every callback except hrNotificationReceived only logs. Connection events do not set
        // isConnected; only arriving data does.
        api.setApiCallback(new BleApiCallback() {
            @Override
            public void blePowerStateChanged(boolean b) {
                Log.d(TAG, "BLE power: " + b);
            }

            @Override
            public void deviceConnected(DeviceInfo polarDeviceInfo) {
                Log.d(TAG, "CONNECTED: " + polarDeviceInfo.deviceId);
            }

            @Override
            public void deviceConnecting(DeviceInfo polarDeviceInfo) {
                Log.d(TAG, "CONNECTING: " + polarDeviceInfo.deviceId);
            }

            @Override
            public void deviceDisconnected(DeviceInfo polarDeviceInfo) {
                Log.d(TAG, "DISCONNECTED: " + polarDeviceInfo.deviceId);

            }

            @Override
            public void disInformationReceived(String s, UUID uuid, String s1) {
                Log.d(TAG, "uuid: " + uuid + " value: " + s1);

            }

            @Override
            public void hrFeatureReady(String s) {
                Log.d(TAG, "HR READY: " + s);
            }

            @Override
            public void hrNotificationReceived(String s, HeartRateData data) {

                Log.d(TAG, "hrNotificationReceived " + "identifier " + s + " HR value: " + data.hr +
                        " rrsMs: " + data.rrsMs + " rr: " + data.rrs + " contact: " + data.contactStatus + "," + data.contactStatusSupported);

                // Each RR interval in a notification becomes its own displayData call, so a packet
                // carrying three intervals leads to three writes. data.hr is passed only as the
                // last argument, which is just logged.
                if (data.rrsMs.size() > 0) {
                    for (int rr : data.rrsMs) {
                        displayData(rr, rr, data.hr);
                    }
                } else {
                    // no RR intervals delivered, derive one from the heart rate
                    displayData(Statistics.calculateRR(data.hr), Statistics.calculateRR(data.hr), data.hr);
                }

            }

            @Override
            public void polarFtpFeatureReady(String s) {
                Log.d(TAG, "FTP ready");
            }

            @Override
            public void batteryLevelReceived(String identifier, int level) {
                Log.d(TAG, "BATTERY LEVEL: " + level);
            }

        });

        // An empty string means no sensor address was saved; the getString default gives the same
        // result when the key is absent.
        switch (Objects.requireNonNull(deviceAddress)) {
            case "" -> {
                new MaterialDialog.Builder(this)
                        .title(R.string.toast_sensor_attention_title)
                        .content(getResources().getString(R.string.msg_sensor_bluetooth_fail))
                        .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                        .positiveText(R.string.button_yes)
                        .negativeText(R.string.button_cancel)
                        .onAny((dialog1, which) -> {
                            Log.d(TAG, "which " + which);
                            // "Yes" closes this screen and opens the system Bluetooth settings.
                            // "Cancel" leaves the activity open with no connection, so the timer
                            // below later closes it.
                            if (which.toString().equals("POSITIVE")) {
                                finish();
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                                startActivity(intent);
                            }
                            if (which.toString().equals("NEGATIVE")) {
                            }
                        })
                        .show();
            }
            default -> {
                try {
                    // An InvalidArgumentException from the connect call shows the same dialog with
                    // the same button handling as the empty-address case.
                    api.connectToDevice(deviceAddress);
                } catch (InvalidArgumentException e1) {
                    new MaterialDialog.Builder(this)
                            .title(R.string.toast_sensor_attention_title)
                            .content(getResources().getString(R.string.msg_sensor_bluetooth_fail))
                            .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                            .positiveText(R.string.button_yes)
                            .negativeText(R.string.button_cancel)
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Log.d(TAG, "which " + which);
                                    if (which.toString().equals("POSITIVE")) {
                                        finish();
                                        Intent intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                                        startActivity(intent);
                                    }
                                    if (which.toString().equals("NEGATIVE")) {
                                        Log.d(TAG, "which " + which);
                                    }
                                }
                            })
                            .show();
                }
            }
        }
        // close the activity if no heart rate data arrived within ten seconds
        new CountDownTimer(10000, 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // Only logs the countdown, and only while the activity is not already finishing.
                if (!isFinishing()) {
                    Log.d(TAG, String.format("seconds remaining: %d", millisUntilFinished / 1000));
                }

            }

            public void onFinish() {
                // After the full ten seconds, isConnected is still false only if displayData never
                // ran. isFinishing avoids finishing twice when the user already left.
                if (!isConnected) {
                    if (!isFinishing()) SensorPolarActivity.this.finish();
                }
            }
        }.start();
    }


    private void requestPermission() {

        Log.d(TAG, "requestPermission");

        // onRequestPermissionsResult decides from grantResults[0] alone, which is the BLUETOOTH
        // entry, whether initPolar runs.
        ActivityCompat.requestPermissions(SensorPolarActivity.this, new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, Constants.PERMISSION_HOME_SCREEN);

    }

    // Runs after every sample, but only when the alarm preference is on. The gate compares now
    // with lastTimestamp: with a 5000 ms check interval and lastTimestamp 1000, a sample at 7000
    // passes (6000 > 5000) while one at 4000 does not. Each of the three thresholds that is
    // reached plays the alarm and moves lastTimestamp to now. One pass can therefore beep up to
    // three times. If none is reached, lastTimestamp stays put and the next sample checks again.
    public void checkNotification() {

        if (Singleton.mPrefs.getBoolean("nami_pref_alarm_key_switch", false)) {

            Long timestamp = System.currentTimeMillis();
            AppDatabase appDatabase = Singleton.appDatabase;

            if (timestamp - appDatabase.lastTimestamp > appDatabase.getCheckInterval()) {

                if (Singleton.appDatabase.getCoThreshold() <= Singleton.appDatabase.getLastCO()) {
                    if (beepManager != null) {
                        beepManager.playAlarmNotification();
                    }
                    appDatabase.lastTimestamp = timestamp;
                }

                if (Singleton.appDatabase.getBpmThreshold() <= Singleton.appDatabase.getLastBPM()) {
                    if (beepManager != null) {
                        beepManager.playAlarmNotification();
                    }
                    appDatabase.lastTimestamp = timestamp;
                }

                if (Singleton.appDatabase.getRmssdThreshold() <= Singleton.appDatabase.getLastRMSSD()) {
                    if (beepManager != null) {
                        beepManager.playAlarmNotification();
                    }
                    appDatabase.lastTimestamp = timestamp;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //keep screen on
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //check for preferences
        Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Map<String, ?> prefsMap = Singleton.mPrefs.getAll();
        Log.d(TAG, "Load Preferences:");
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            if (entry.getKey() != null)
                Log.d(TAG, entry.getKey() + ": " + entry.getValue().toString());
        }


        setContentView(R.layout.activity_sensor_ble);

        // checkNotification skips the sound whenever this is null.
        beepManager = new BeepManager(getBaseContext());
        fragGameAndPacer = new FragGameAndPacer();
        sensorLabelFragment = new SensorLabelFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_act_pacer_and_game, fragGameAndPacer)
                .commit();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_act_label_sensor, sensorLabelFragment)
                .commit();

        // Nothing connects until the permission callback runs initPolar.
        requestPermission();

        setupActionBar();

    }

    //add menu button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.menu_sensor_activity_ble, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // api is still null when permission was denied, because initPolar never ran.
        if (api != null) {
            api.shutDown();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.menu_toggle_stop) {
            // The stop item is consumed here; other items fall through to the superclass.
            this.runOnUiThread(SensorPolarActivity.this::finish);
            return true;
        } else {
            // If we got here, the user's action was not recognized.
            // Invoke the superclass to handle it.
            return super.onOptionsItemSelected(menuItem);

        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
        if (requestCode == Constants.PERMISSION_HOME_SCREEN) {
            // Only the BLUETOOTH result is checked. Any denial or an empty result array closes the
            // screen without connecting.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Connect to the sensor.
                initPolar();

            } else {
                // bluetooth permission is not granted
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up button enabled in setupActionBar closes this activity rather than navigating to a
        // parent screen.
        finish();
        return true;
    }

    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Add action bar subtitle
            actionBar.setSubtitle(Singleton.sessionTags);
            // Show the Up button in the action bar
            actionBar.setDisplayHomeAsUpEnabled(true);
            //set title
            actionBar.setTitle(Singleton.sessionName);

        }
    }


}
