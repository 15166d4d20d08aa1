/*
 * Runs a timed heart-rate session on the watch and keeps it in sync with the handheld through the
 * Wearable data layer. A switch, or an open entry under /start from the phone, requests
 * permissions; once the first one is granted, start binds the heart-rate, gyroscope and
 * accelerometer services. Each heart-rate reading is stored as RR and drives the countdown until
 * the session length runs out or the switch is turned off, and then stop pushes the stored
 * sessions to the handheld. Incoming items update preferences, stored sessions, the switch and
 * daily totals, and each one reloads sessions within the chosen date range. State is shared
 * through Singleton fields such as mPrefs, appDatabase, startTime and sessionName.
 */
package com.garveto;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garveto.library.Singleton;
import com.garveto.library.biomind.Statistics;
import com.garveto.library.sensor.Accelerometer;
import com.garveto.library.sensor.Gyroscope;
import com.garveto.library.sensor.HeartRateSensor;
import com.garveto.library.sensor.SensorService;
import com.garveto.library.sensor.SensorValueListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own listener for layout inflation, service binding, sensor values, data-item fetch
 * results, client connection events and data changes, so all of these callbacks arrive in this one
 * object.
 */
public class WearMainActivity extends WearableActivity implements WatchViewStub.OnLayoutInflatedListener,
        ServiceConnection, SensorValueListener, ResultCallback<DataItemBuffer>, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, DataApi.DataListener {

    private boolean authInProgress = false;
    private GoogleApiClient mGoogleApiClient;

    private static final String TAG = "WearMainActivity";

    /**
     * Initialized in onCreate and dismissed in onDestroy.
     */
    private Notification mNotification = new Notification();

    private SensorManager mSensorManager;
    /**
     * Set in onServiceConnected once the matching binder arrives and null before that, which is
     * why terminateSensors checks each one for null.
     */
    private HeartRateSensor mHeartRateSensor;
    private Gyroscope mGyroscope;
    private Accelerometer mAccelerometer;
    /**
     * Holds only the result of the last bindService call, the accelerometer's; terminateSensors
     * unbinds only while it is true.
     */
    private boolean mBound = false;

    boolean isPlaying = true;

    /**
     * Local start of the current session, reset in start; onHeartRate measures elapsed time from
     * it, while Singleton.startTime is the value handed to the database.
     */
    long startTime = System.currentTimeMillis();

    /**
     * Replaced by a new instance on every start, while wearBarDistroBPM is reused as the view
     * shown between sessions.
     */
    WearSessionTabRuntime sensorChartFragment = new WearSessionTabRuntime();
    WearBarDistroBPM wearBarDistroBPM = new WearBarDistroBPM();

    /**
     * True after stop and false after start; it blocks a second stop and drops heart-rate readings
     * that arrive after the session ended.
     */
    private boolean isStop = false;

    /**
     * Dispatches on the item's URI path; a path that matches none of the cases still reaches the
     * session reload at the end.
     */
    private void handleDataItem(DataItem dataItem) {

        DataMap dataMapItem = DataMapItem.fromDataItem(dataItem).getDataMap();

        if (dataItem.getUri().getPath().compareTo("/mpref") == 0) {

            // Needs Singleton.mPrefs, which onCreate sets before the client connects.
            SharedPreferences.Editor editor = Singleton.mPrefs.edit();
            for (String key : dataMapItem.keySet()) {
                if (dataMapItem.get(key) instanceof Boolean)
                    editor.putBoolean(key, dataMapItem.getBoolean(key));
                // Integers are stored as strings because the app reads them back with getString
                // and parses them, as with the date range and pacer length; values of other types,
                // such as long or float, are skipped.
                if (dataMapItem.get(key) instanceof Integer)
                    editor.putString(key, String.valueOf(dataMapItem.getInt(key)));
                if (dataMapItem.get(key) instanceof String) {
                    editor.putString(key, dataMapItem.getString(key));
                }
            }
            // apply writes to disk asynchronously, but the new values are readable right away, so
            // the date-range lookup below already sees them.
            editor.apply();
        }

        if (dataItem.getUri().getPath().compareTo("/session") == 0) {

            Singleton.appDatabase.writeBundleHeartRateIntoWear(dataMapItem);

        }

        if (dataItem.getUri().getPath().compareTo("/start") == 0) {
            // START clicked in Phone

            ArrayList<DataMap> mBundleActivityList = dataMapItem.getDataMapArrayList("state");

            // an open session turns the Switch on, a closed one turns it off
            Switch s = findViewById(R.id.switch1);
            // An open entry while the switch is off records the session name and starts the
            // permission path; a closed entry while it is on unchecks it, which also fires the
            // switch listener, so the later stop call returns at the isStop guard.
            for (DataMap oBundleActivity : mBundleActivityList) {
                if (oBundleActivity.getBoolean("open")) {
                    if (!s.isChecked()) {
                        Singleton.sessionName = oBundleActivity.getString("session_name");
                        s.setChecked(true);
                        requestPermissions();
                    }
                } else {
                    if (s.isChecked()) {
                        s.setChecked(false);
                        stop();
                    }
                }

            }
        }

        if (dataItem.getUri().getPath().compareTo("/fitsync") == 0) {
            // daily fitness totals and averages sent by the handheld
            ArrayList<DataMap> mBundleFitsync = dataMapItem.getDataMapArrayList("fit");
            // When the list holds several entries, the last one's values stay in the Singleton
            // fields.
            for (DataMap oBundleFitsync : mBundleFitsync) {
                Singleton.totalCaloriesToday = oBundleFitsync.getFloat("kcal");
                Singleton.totalStepsToday = oBundleFitsync.getInt("steps");
                Singleton.globalAvgBPM = oBundleFitsync.getInt("bpm");
                Singleton.globalAvgRR = oBundleFitsync.getInt("rr");
            }
            // The on-screen values are replaced only when a positive average RR arrives; otherwise
            // the previous text stays. text_heartrate shows RR and text_bpm shows BPM.
            if(Singleton.globalAvgRR>0) {
                ((TextView) findViewById(R.id.text_heartrate)).setText(String.valueOf(Singleton.globalAvgRR));
                ((TextView) findViewById(R.id.text_bpm)).setText(String.valueOf(Singleton.globalAvgBPM));
                ((TextView) findViewById(R.id.text_heartrate)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                ((TextView) findViewById(R.id.text_bpm)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }

        Log.d(TAG, "handleDataItem dataMap sessions " + dataMapItem + " dataMap size: " + dataMapItem.size());

        // Stored as a string, as /mpref writes it; Integer.parseInt throws if the stored text is
        // not an integer.
        String sessionDateRangeLimit = Singleton.mPrefs.getString("nami_pref_session_date_range", String.valueOf(0));
        int selectionLimit = Integer.parseInt(sessionDateRangeLimit);

        // The cutoff is counted back from now: 0 means one day, 1 means seven days, 2 one month
        // and 3 one year. Any other value leaves the cutoff at the current instant, so with 1 the
        // loader receives the time exactly seven days earlier.
        Calendar cal = Calendar.getInstance();

        if (selectionLimit == 0)
            cal.add(Calendar.DAY_OF_YEAR, -1);
        if (selectionLimit == 1)
            cal.add(Calendar.DAY_OF_YEAR, -7 * 1);
        if (selectionLimit == 2)
            cal.add(Calendar.MONTH, -1);
        if (selectionLimit == 3)
            cal.add(Calendar.YEAR, -1);

        Date beforeDate = cal.getTime();
        // The cutoff is passed in epoch milliseconds. In onResult this runs once for each item in
        // the buffer.
        new WearLoadSessionTask(this).execute(beforeDate.getTime());

    }

    /**
     * Only logs the failure; nothing retries here, and onStart reconnects later.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "onConnectionFailed " + connectionResult);
        if (authInProgress) {
            Log.d(TAG, "authInProgress");
        }
    }

    /**
     * Registers for later changes, fetches every existing data item for onResult, then pushes the
     * local sessions to the handheld.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected");
        Wearable.DataApi.addListener(mGoogleApiClient, this);
        Wearable.DataApi.getDataItems(mGoogleApiClient).setResultCallback(this);
        sendDataToHandheld();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "onConnectionSuspended");
    }

    /**
     * Only TYPE_CHANGED events are handled, so deleted items do not change local state.
     */
    @Override public void onDataChanged(DataEventBuffer dataEvents) {
        Log.d(TAG, "onDataChanged");
        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                Log.d(TAG, "onDataChanged" + item);
                handleDataItem(item);
            }
        }
    }

    /**
     * The buffer must be released after use to free its resources, so no item from it may be kept
     * past this point.
     */
    @Override
    public void onResult(DataItemBuffer dataItems) {
        Log.d(TAG, "onResult" + dataItems);
        for (DataItem item : dataItems) {
            handleDataItem(item);
        }
        dataItems.release();
    }

    /**
     * Binds the three sensor services with this object as the connection; each binder arrives in
     * onServiceConnected and is told apart by its class. mSensorManager is set first because
     * onServiceConnected passes it to each sensor.
     */
    private void initializeSensors() {
        Log.d(TAG, "initializeSensors");
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        Intent myIntent = new Intent(this, HeartRateSensor.class);
        bindService(myIntent, this, Context.BIND_AUTO_CREATE);
        myIntent = new Intent(this, Gyroscope.class);
        bindService(myIntent, this, Context.BIND_AUTO_CREATE);
        myIntent= new Intent(this, Accelerometer.class);
        mBound=bindService(myIntent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Request code 10013 must match the check in onRequestPermissionsResult, which looks only at
     * the first result, BODY_SENSORS.
     */
    private void requestPermissions() {
        String[] mPermissions = { Manifest.permission.BODY_SENSORS, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.VIBRATE};
        androidx.core.app.ActivityCompat.requestPermissions(this, mPermissions, 10013);
    }

    private void sendActivityToHandheld(boolean isOpened) {
        if (mGoogleApiClient != null && !(mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.connect();
        }

        ArrayList<DataMap> mBundleActivityList = new ArrayList<DataMap>();
        DataMap dataMap = new DataMap();
        dataMap.putBoolean("open", isOpened);
        dataMap.putLong( "start_time", Singleton.startTime);
        mBundleActivityList.add(dataMap);

        PutDataMapRequest pdmr = PutDataMapRequest.create("/start");
        pdmr.getDataMap().putDataMapArrayList("state", mBundleActivityList);

        Log.d(TAG, "sendActivityToHandheld pdmr: " + pdmr);

        PutDataRequest request = pdmr.asPutDataRequest();
        request.setUrgent();
        Wearable.DataApi.putDataItem(mGoogleApiClient, request)
                .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        Log.d(TAG, "sendActivityToHandheld onResult " + dataItemResult.getDataItem());
                    }
                });
    }

    /**
     * Reconnects the client if it is neither connected nor connecting, then sends the /session
     * item.
     */
    private void sendDataToHandheld() {
        if (mGoogleApiClient != null && !(mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()))
            mGoogleApiClient.connect();
        PutDataMapRequest pdmr = PutDataMapRequest.create("/session");

        // The request is built from pdmr's own map, so only what getSessionDataMap writes into the
        // map passed to it is sent; the returned map is only logged.
        DataMap sessionsDataMap = Singleton.appDatabase.getSessionDataMap(pdmr.getDataMap());

        Log.d(TAG, "sendDataToHandheld PutDataMapRequest sessionsDataMap: " + sessionsDataMap);

        PutDataRequest request = pdmr.asPutDataRequest();
        // Urgent items are delivered right away instead of being batched by the data layer.
        request.setUrgent();
        Wearable.DataApi.putDataItem(mGoogleApiClient, request)
                .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        Log.d(TAG, "sendDataToHandheld onResult " + dataItemResult.getDataItem());
                    }
                });
    }

    /**
     * Starts a session: resets both start times, sizes the countdown, opens a database session,
     * binds the sensors and shows a new chart fragment.
     */
    private void start() {
        Log.d(TAG, "start");
        startTime = System.currentTimeMillis();
        isStop = false;

        String sessionLengthString = Singleton.mPrefs.getString("nami_pref_pacer_session", String.valueOf(30));
        // The preference holds minutes; "30" gives 1800 seconds, which becomes the progress
        // maximum and 1,800,000 ms on the timer, and "1.5" gives 90.
        int sessionLengthInt = (int) Math.round(Double.parseDouble(sessionLengthString) * 60);

        ProgressBar pb = findViewById(R.id.sessionBarCountDown);
        pb.setMax(sessionLengthInt);

        ((TextView) findViewById(R.id.timestamp)).setText(Singleton.hmsTimeFormatter(sessionLengthInt * 1000));
        // The acquisition count is hidden while recording, and stop shows it again.
        findViewById(R.id.acquisitions).setVisibility(View.GONE);

        Singleton.startTime = System.currentTimeMillis();
        Singleton.appDatabase.startWear(Singleton.startTime);

        initializeSensors();

        sensorChartFragment = new WearSessionTabRuntime();
        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, as can happen when a data-layer callback starts a session in the background.
        getFragmentManager().beginTransaction().replace(R.id.frame_frag_homepie, sensorChartFragment).commitAllowingStateLoss();

        findViewById(R.id.frame_frag_homepie).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.text_heartrate)).setText("...");
        ((TextView) findViewById(R.id.text_bpm)).setText("...");
    }

    /**
     * Ends a session from the switch, from a closed /start entry or from the timeout in
     * onHeartRate. It resets the countdown, unchecks the switch, shows the boxplot again, pushes
     * session data and releases the sensors.
     */
    private void stop() {
        Log.d(TAG, "stop");
        // Unchecking the switch below calls stop again through its listener; a session stops once.
        if (isStop) return;
        isStop = true;

        String sessionLengthString = Singleton.mPrefs.getString("nami_pref_pacer_session", String.valueOf(30));
        int sessionLengthInt = (int) Math.round(Double.parseDouble(sessionLengthString) * 60);
        ((TextView) findViewById(R.id.timestamp)).setText(Singleton.hmsTimeFormatter(sessionLengthInt * 1000));

        ((ProgressBar) findViewById(R.id.sessionBarCountDown)).setProgress(0);

        ((Switch) findViewById(R.id.switch1)).setChecked(false);
        // Brings back the acquisition count that start hid.
        findViewById(R.id.acquisitions).setVisibility(View.VISIBLE);


        // show the wear boxplot again
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_frag_homepie, wearBarDistroBPM);
        fragmentTransaction.commitAllowingStateLoss();

        // Sends the sessions as stored once this session has ended, before the sensors are
        // released.
        sendDataToHandheld();

        terminateSensors();

    }

    /**
     * Tells each bound sensor instance to stop, then unbinds the service connection when the last
     * bind succeeded.
     */
    private void terminateSensors() {
        Log.d(TAG, "terminateSensors");
        if (mHeartRateSensor != null) mHeartRateSensor.terminate();
        if (mGyroscope != null) mGyroscope.terminate();
        if (mAccelerometer != null) mAccelerometer.terminate();

        if (mBound) {
            unbindService(this);
            mBound = false;
        }
    }

    /**
     * Only logs; no request here depends on an activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + " RESULT_OK " + resultCode);
    }

    /**
     * A session starts only for request 10013 with BODY_SENSORS granted; the other results do not
     * matter. Otherwise no session starts.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
        if (requestCode == 10013 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Releases sensors, the notification and the connection callbacks; onStop has already removed
     * the data listener.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        isPlaying = false;

        terminateSensors();

        mNotification.dismiss();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.unregisterConnectionCallbacks(this);
        }

        super.onDestroy();
    }

    /**
     * The watch layout exists only after the stub inflates, so all view setup happens here and not
     * in onCreate.
     */
    @Override
    public void onLayoutInflated(WatchViewStub watchViewStub) {

        Log.d(TAG, "onLayoutInflated");

        ((Switch) findViewById(R.id.switch1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the switch starts the permission path, and start follows only after a
                // grant; unchecking it stops the session.
                if (buttonView.isChecked()) {
                    requestPermissions();
                } else {
                    stop();
                }
            }
        });

        // The fragment frame stays hidden until updateUI finds stored sessions or a session
        // starts.
        findViewById(R.id.frame_frag_homepie).setVisibility(View.INVISIBLE);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_frag_homepie, wearBarDistroBPM);
        fragmentTransaction.commitAllowingStateLoss();

        String sessionLengthString = Singleton.mPrefs.getString("nami_pref_pacer_session", String.valueOf(30));
        // Same minutes-to-seconds conversion as in start, so the idle screen shows the full
        // session length.
        int sessionLengthInt = (int) Math.round(Double.parseDouble(sessionLengthString) * 60);

        ((ProgressBar) findViewById(R.id.sessionBarCountDown)).setMax(sessionLengthInt);
        ((ProgressBar) findViewById(R.id.sessionBarCountDown)).setProgress(0);

        ((TextView) findViewById(R.id.timestamp)).setText(Singleton.hmsTimeFormatter(sessionLengthInt * 1000));
    }

    @Override
    public void onHeartRate(long timestamp, int hr, int rr) {
        Log.d(TAG, "onHeartRate " + hr);
        if (!isStop) { // allows to not process last reading when stopButton was clicked on Wear

            // calculates RR from bpm
            Singleton.appDatabase.writeHeartRate(timestamp, Statistics.calculateRR(hr));

            // The views below may only be touched on the UI thread, while the sensor callback may
            // arrive on another thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // The length is read again on every reading, so a pacer length changed through
                    // /mpref takes effect mid-session.
                    String sessionLengthString = Singleton.mPrefs.getString("nami_pref_pacer_session", String.valueOf(30));
                    int sessionLengthInt = (int) Math.round(Double.parseDouble(sessionLengthString) * 60);

                    long currentTime = System.currentTimeMillis();
                    long millis = currentTime - startTime;
                    // With 1800 seconds and 1,200,000 ms elapsed, the timer shows 600,000 ms and
                    // the progress is 1800 − 1200 = 600; once elapsed reaches 1,800,000 ms, stop
                    // runs instead.
                    if (millis >= sessionLengthInt * 1000) {
                        stop();
                    } else {
                        ((TextView) findViewById(R.id.timestamp)).setText(Singleton.hmsTimeFormatter((sessionLengthInt * 1000) - millis));
                        ((ProgressBar) findViewById(R.id.sessionBarCountDown)).setProgress(sessionLengthInt - (int) millis / 1000);

                    }

                    // Runs after a timeout stop as well, so the final counts are shown.
                    updateUI();
                }
            });
        }
    }

    /**
     * Rotation events are only logged.
     */
    @Override
    public void onRotation(long timestamp) {
        Log.d(TAG, "onRotation");
    }

    /**
     * Shake events are only logged.
     */
    @Override
    public void onShake(long timestamp) {
        Log.d(TAG, "onShake");
    }

    /**
     * Tells each binder apart by its class and initializes the sensor with this object as
     * listener, so onHeartRate, onRotation and onShake arrive here.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.d(TAG, "onServiceConnected");
        if (service instanceof HeartRateSensor.HeartRateBinder) {
            mHeartRateSensor = ((HeartRateSensor.HeartRateBinder) service).getService();
            mHeartRateSensor.initialize(mSensorManager, this);
        } else if (service instanceof Gyroscope.GyroBinder) {
            // The gyroscope threshold comes from a string preference with default "30" and uses a
            // 100 wait time; Float.parseFloat throws on malformed text.
            String mSensorRotationThresholdPreference = Singleton.mPrefs.getString("nami_pref_key_sensor_rotation_threshold", String.valueOf(30));
            float mSensorRotationThreshold = Float.parseFloat(mSensorRotationThresholdPreference);
            mGyroscope = ((Gyroscope.GyroBinder) service).getService();
            mGyroscope.setThreshold(mSensorRotationThreshold).setWaitTime(100).initialize(mSensorManager, this);
        } else if (service instanceof Accelerometer.AccelerometerBinder) {
            // The shake threshold defaults to "1.1" with a 250 wait time on the accelerometer.
            String mSensorAccelerometerThresholdPreference = Singleton.mPrefs.getString("nami_pref_key_sensor_shake_threshold", String.valueOf(1.1));
            float mSensorShakeThreshold = Float.parseFloat(mSensorAccelerometerThresholdPreference);
            mAccelerometer = ((Accelerometer.AccelerometerBinder) service).getService();
            mAccelerometer.setThreshold(mSensorShakeThreshold).setWaitTime(250).initialize(mSensorManager, this);
        }
    }

    /**
     * Only logs; the sensor fields keep their references.
     */
    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        Log.d(TAG, "onServiceDisconnected");
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        if (mGoogleApiClient != null && !(mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    /**
     * Reconnects after onStop has disconnected, and onConnected then registers the data listener
     * again.
     */
    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        if (mGoogleApiClient != null && !(mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()))
            mGoogleApiClient.connect();
    }

    /**
     * Removes the data listener and disconnects, so no data changes arrive while the activity is
     * not visible.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        if (null != mGoogleApiClient) {
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
        super.onStop();
    }

    /**
     * The preferences and database are set up before the client connects, because onConnected and
     * handleDataItem use Singleton.mPrefs and Singleton.appDatabase.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables Always-on
        setAmbientEnabled();

        Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        Singleton.appDatabase.globalInit(this);

        mNotification.initialize(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();

        setContentView(R.layout.activity_main);

        WatchViewStub stub = findViewById(R.id.watch_view_stub);
        // View setup continues in onLayoutInflated once the stub has inflated the watch layout.
        stub.setOnLayoutInflatedListener(this);

    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        Log.d(TAG, "onEnterAmbient");
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        Log.d(TAG, "onUpdateAmbient");
    }

    @Override public void onExitAmbient() {
        super.onExitAmbient();
        Log.d(TAG, "onExitAmbient");
    }

    /**
     * Shows sections only for positive values and hides nothing, so counts shown earlier stay
     * visible after they drop to zero.
     */
    public void updateUI() {
        Log.d(TAG, "updateUI startTimeList.size() " + Singleton.startTimeList.size());

        // The frame is made visible once at least one stored session start time exists, and the
        // boxplot is refreshed.
        if (Singleton.startTimeList.size() > 0) {
            ((TextView) findViewById(R.id.acquisitions)).setText(String.valueOf(Singleton.startTimeList.size()));
            findViewById(R.id.frame_frag_homepie).setVisibility(View.VISIBLE);

            wearBarDistroBPM.updateUI();
        }

        if (Singleton.totalCaloriesToday > 0) {
            findViewById(R.id.layout_calories).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_kcal)).setText(String.valueOf(Singleton.totalCaloriesToday));
        }

        if (Singleton.totalStepsToday > 0) {
            findViewById(R.id.layout_steps).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_steps)).setText(String.valueOf(Singleton.totalStepsToday));
        }

        // Values from the current session replace the daily averages from /fitsync whenever the
        // local RR is positive.
        if (Singleton.localRR > 0) {
            ((TextView) findViewById(R.id.text_heartrate)).setText(String.valueOf(Singleton.localRR));
            ((TextView) findViewById(R.id.text_bpm)).setText(String.valueOf(Singleton.localBPM));
            findViewById(R.id.frame_frag_homepie).setVisibility(View.VISIBLE);
        }

        // Refreshes the chart fragment made by the latest start, or the one made when the activity
        // was created.
        sensorChartFragment.updateUI();

    }

}
