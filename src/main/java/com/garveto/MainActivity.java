/*
 * Runs the app's single main screen. onCreate loads the preferences, the stored user and the
 * sensor flags, then goHome starts loading the sessions of the chosen date range. Every screen
 * change goes through show(), which swaps one fragment into main_container. Sign-in, session and
 * file-pick screens are started for a result, and onActivityResult routes each request code back
 * here, mostly ending in goHome so the list reflects new or deleted data. While the activity is
 * resumed, ambient temperature and humidity flow through onSensorChanged into Singleton's global
 * fields; Singleton also holds the preferences, database, current user and the session list that
 * the context menu reads.
 */
package com.garveto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.garveto.async.GoogleUserPhoto;
import com.garveto.async.LoadSessionTask;
import com.garveto.async.MyFranqueadoAsync;
import com.garveto.bill.FragmentBill;
import com.garveto.bill.SingletonBill;
import com.garveto.fragments.LoadingFragment;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;
import com.garveto.library.storage.UserValue;
import com.garveto.sensor.SensorMirrorActivity;
import com.garveto.sensor.bluetooth.SensorPolarActivity;
import com.garveto.sensor.microphone.spectrum.SpectrumActivity;
import com.garveto.sensor.wear.SensorWearActivity;
import com.garveto.tabs.HomeTabFragment;
import com.garveto.tabs.InsightsViewerFragment;
import com.garveto.tabs.ProfileViewerFragment;
import com.garveto.tabs.SessionsViewerFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The main screen: one container that shows the loading screen while the sessions of the chosen
 * date range load, then the home tabs, or the store.
 */
public class MainActivity extends AppCompatActivity implements SensorEventListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set in onCreate to the newest activity; getInstance returns null until the first onCreate
     * has run.
     */
    private static MainActivity instance;

    public boolean isTemperatureSensorPresent;
    public boolean isHumiditySensorPresent;
    private SensorManager sensorManager;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files at attach time, before onCreate, so that classes packed
        // into them can load.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        // Singleton.mPrefs must be set before anything below runs, because goHome, startSession
        // and the import path all read it.
        Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Later launches go straight here, past the welcome slides.
        Singleton.mPrefs.edit().putString("nami_pref_user_first_time_cv", "1").apply();
        Singleton.appDatabase.globalInit(this);
        // Replaces the in-memory user with the stored row for the same email, so
        // Singleton.userValue must already be non-null when this activity is created.
        Singleton.userValue = Singleton.appDatabase.userTable.fetchUser(Singleton.userValue.getEmail());
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Presence is checked once here; onResume separately registers only the sensors that
        // exist.
        isTemperatureSensorPresent = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null;
        isHumiditySensorPresent = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null;
        SingletonBill.initBill();
        // Every launch begins by loading the sessions for the saved range.
        goHome();
    }

    /**
     * Loads the sessions of the chosen date range: a day, a week, a month or a year back.
     */
    public void goHome() {
        // The range is stored as a string index with default "0", a day; a value outside 0 to 3
        // leaves the cutoff at now.
        int range = Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_session_date_range", "0")));
        Calendar cutoff = Calendar.getInstance();
        // Example: range 1 moves the cutoff 7 days back from now, and the task receives that
        // instant in epoch milliseconds.
        if (range == 0) cutoff.add(Calendar.DAY_OF_YEAR, -1);
        if (range == 1) cutoff.add(Calendar.DAY_OF_YEAR, -7);
        if (range == 2) cutoff.add(Calendar.MONTH, -1);
        if (range == 3) cutoff.add(Calendar.YEAR, -1);
        new LoadSessionTask(this).execute(cutoff.getTimeInMillis());
    }

    public void showProgressDialog() {
        show(new LoadingFragment());
    }

    /**
     * Called when the sessions have loaded.
     */
    public void onSessionsLoaded(int sessions) {
        // Swaps in the home tabs through show(), which also removes the old home pages.
        show(new HomeTabFragment(this));
    }

    public void goBill() {
        show(new FragmentBill());
    }

    /**
     * Keeps the photo that GoogleUserPhoto set on the user and shows it on the profile screen.
     */
    public void updateProfile() {
        // Persists Singleton.userValue first; the profile is refreshed only when it is the
        // fragment currently in main_container.
        Singleton.appDatabase.writeUser(Singleton.userValue);
        if (shownProfile() != null) shownProfile().update();
    }

    private ProfileViewerFragment shownProfile() {
        // Only the fragment in main_container counts; a profile held anywhere else yields null.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_container);
        return shown instanceof ProfileViewerFragment ? (ProfileViewerFragment) shown : null;
    }

    public void signIn() {
        // The result arrives in onActivityResult under REQUEST_SIGN_IN.
        startActivityForResult(GoogleSignIn.getClient(this, signInOptions()).getSignInIntent(), Constants.REQUEST_SIGN_IN);
    }

    private static GoogleSignInOptions signInOptions() {
        // Sign-in and sign-out build the same options, and both ask for the email, which onCreate
        // uses to fetch the stored user.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
    }

    /**
     * The account that the sign-in activity answers with becomes the user, keeping the body values
     * already set; its photo and the franchise check follow, and the profile screen shows it.
     */
    private void onSignedIn(Intent data) {
        GoogleSignInAccount account;
        try {
            // getResult throws ApiException when sign-in failed; its status code is logged and the
            // current user is kept.
            account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (ApiException e) {
            Log.d(TAG, "sign-in: " + e.getStatusCode());
            return;
        }
        // The previous user supplies the photo and body values, the account supplies name, email
        // and id, and both timestamps are set to now.
        UserValue user = Singleton.userValue;
        long now = System.currentTimeMillis();
        // useLocation is passed as 1 or 0 in the constructor's int slot.
        Singleton.userValue = new UserValue(now, now, account.getDisplayName(), account.getEmail(), account.getId(), "", user.getPhoto(),
                user.getAge(), user.getGender(), user.getHeight(), user.getWeight(), user.getImc(), user.getDiagnostic(), user.getZipCode(), user.isUseLocation() ? 1 : 0);
        // The user is stored before the photo and franchise requests are started; their results
        // come back later.
        Singleton.appDatabase.writeUser(Singleton.userValue);
        if (account.getPhotoUrl() != null) new GoogleUserPhoto(this).execute(account.getPhotoUrl().toString());
        // The request string is the franchise URL resource with the email appended directly.
        new MyFranqueadoAsync(this).execute(getString(R.string.url_franchise) + account.getEmail());
        ProfileViewerFragment profile = new ProfileViewerFragment(this);
        show(profile);
        // Runs the replace now, so the profile's view exists before the toolbar is looked up and
        // update() fills it.
        getSupportFragmentManager().executePendingTransactions();
        setSupportActionBar(findViewById(R.id.toolbar_profile));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        profile.update();
    }

    /**
     * Forgets the user; the profile screen, when shown, then restarts the app signed out.
     */
    public void signOut() {
        GoogleSignIn.getClient(this, signInOptions()).signOut();
        // A fresh UserValue replaces the signed-in one both in memory and in the database.
        Singleton.userValue = new UserValue();
        Singleton.appDatabase.writeUser(Singleton.userValue);
        // With the profile on screen it only refreshes; otherwise the sessions reload for the
        // signed-out state.
        if (shownProfile() != null) {
            shownProfile().update();
        } else {
            goHome();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers only the ambient sensors that exist; both report to onSensorChanged at the
        // normal rate.
        for (int type : new int[]{Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        // Unregisters every sensor of this listener before pausing, so readings stop while the
        // activity is in the background.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the two ambient types are registered, so any reading that is not temperature is
        // humidity.
        if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
            Singleton.globalAmbTemperature = event.values[0];
        } else {
            Singleton.globalAmbHumidity = event.values[0];
        }
        // The dew point waits for a positive humidity, since log(0) in the formula would be
        // infinite; until then it keeps its last value.
        if (Singleton.globalAmbHumidity > 0) {
            Singleton.globalAmbDewPoint = dewPoint(Singleton.globalAmbTemperature, Singleton.globalAmbHumidity);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The Magnus formula: the temperature in °C at which air of this temperature and relative
     * humidity (%) would be saturated.
     */
    private static float dewPoint(float temperature, float humidity) {
        // Worked example: 25 °C and 60 % give gamma ≈ -0.511 + 1.643 = 1.132, and a dew point of
        // 243.12 × 1.132 / 16.488 ≈ 16.7 °C.
        double gamma = Math.log(humidity / 100.0) + 17.62 * temperature / (243.12 + temperature);
        return (float) (243.12 * gamma / (17.62 - gamma));
    }

    public void startActivityPacer(View view) {
        startSession("pacer");
    }

    public void startActivityURL(View view) {
        startSession("url");
    }

    public void startActivityGame(View view) {
        startSession("game");
    }

    /**
     * Opens the session screen of the sensor chosen in the settings, with the game, the pacer or
     * the page beside it.
     */
    private void startSession(String showOnSession) {
        // Saves what to show beside the session and resets the mode to game_and_pacer in one
        // apply, before the sensor screen opens.
        Singleton.mPrefs.edit().putString("nami_pref_show_on_session", showOnSession).putString("nami_pref_show_game_and_pacer", "game_and_pacer").apply();
        // The sensor choice is a string preference with default "0"; a value that matches no case
        // starts nothing.
        switch (Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_available_sensors", "0")))) {
            case Constants.SENSOR_TYPE_MIC:
                // The microphone path also sets the recording flags in startActivitySpectrum.
                startActivitySpectrum(null);
                break;
            case Constants.SENSOR_TYPE_BLE:
                startActivityForResult(new Intent(this, SensorPolarActivity.class), Constants.REQUEST_SESSION);
                break;
            case Constants.SENSOR_TYPE_CAM:
                startActivityForResult(new Intent(this, SensorMirrorActivity.class), Constants.REQUEST_SESSION);
                break;
            case Constants.SENSOR_TYPE_WEAR:
                startActivityForResult(new Intent(this, SensorWearActivity.class), Constants.REQUEST_SESSION);
                break;
        }
    }

    /**
     * Records a new microphone session.
     */
    public void startActivitySpectrum(View view) {
        // Recording on and playback off go in one apply, before the screen opens.
        Singleton.mPrefs.edit().putBoolean("nami_pref_spectrum_recording", true).putBoolean("nami_pref_spectrum_playback", false).apply();
        startActivityForResult(new Intent(this, SpectrumActivity.class), Constants.REQUEST_SESSION);
    }

    public void startActivityMirror(View view) {
        // Mirror mode replaces game_and_pacer, while nami_pref_show_on_session keeps its previous
        // value.
        Singleton.mPrefs.edit().putString("nami_pref_show_game_and_pacer", "mirror").apply();
        startActivityForResult(new Intent(this, SensorMirrorActivity.class), Constants.REQUEST_SESSION);
    }

    /**
     * Imports a text file of RR intervals in ms, one a line, as a session.
     */
    public void startActivityImport(View view) {
        // Any text MIME type is offered, and the picked file comes back under
        // ACTIVITY_CHOOSE_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("text/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.title_intent_file_picker)), Constants.ACTIVITY_CHOOSE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in results go to onSignedIn whatever the result code; onSignedIn handles a failed
        // sign-in itself.
        if (requestCode == Constants.REQUEST_SIGN_IN) onSignedIn(data);
        // Back from a session screen: its session joins the list.
        if (requestCode == Constants.REQUEST_SESSION) goHome();
        // The import needs an OK result and a URI, so a cancelled pick does nothing.
        if (requestCode == Constants.ACTIVITY_CHOOSE_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            onImported(data.getData());
        }
    }

    /**
     * Stores the intervals of the picked file as one session; a file with none stores nothing.
     */
    private void onImported(Uri uri) {
        List<Integer> intervals = new ArrayList<>();
        // Try-with-resources closes the stream even when reading stops with an error.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(Objects.requireNonNull(getContentResolver().openInputStream(uri))))) {
            for (String line; (line = reader.readLine()) != null; ) {
                try {
                    // Each line is trimmed and rounded to whole ms, so " 812.6 " becomes 813;
                    // lines that are not numbers, blank ones included, are logged and skipped.
                    intervals.add((int) Math.round(Double.parseDouble(line.trim())));
                } catch (NumberFormatException notAnInterval) {
                    Log.d(TAG, "skipped " + line);
                }
            }
        } catch (IOException e) {
            // A read error is logged, and the intervals read before it are still kept.
            Log.e(TAG, "import " + uri, e);
        }
        // When no line parsed, nothing is stored and the list is not reloaded.
        if (intervals.isEmpty()) return;
        // The session starts at the time in the file's name, else now.
        String name = uri.getLastPathSegment();
        // The display name is preferred over the URI's last segment; a null or empty cursor keeps
        // the segment, and the cursor is closed on exit.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        }
        // Parsing starts at the name's first character; a null date, from no name or a failed
        // parse, falls back to now.
        Date date = name == null ? null : Constants.sdfEliteHRV.parse(name, new ParsePosition(0));
        long ts = date == null ? System.currentTimeMillis() : date.getTime();
        // The session is opened at ts before any of its beats is written.
        Singleton.appDatabase.start(ts);
        for (int rr : intervals) {
            // Each beat is stamped at the end of its interval: with a start of 0, intervals of 800
            // and 820 ms are written at 800 and 1620.
            Singleton.appDatabase.writeHeartRate(ts += rr, rr);
        }
        // Reloads so that the imported session appears in the list.
        goHome();
    }

    private void show(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The home screen's pages live in this manager (its pager adapter is built on the
        // activity), so they leave with the home screen.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (page instanceof SessionsViewerFragment || page instanceof InsightsViewerFragment) transaction.remove(page);
        }
        // commitAllowingStateLoss lets this run after the state has been saved, as from a result
        // callback; such a change can be lost if the activity is recreated.
        transaction.replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position indexes Singleton.mapList directly, so the list rows must be in the same
        // order as mapList.
        menu.setHeaderTitle(Singleton.mapList.get(info.position).get("startTimeStr"));
        menu.add(0, Constants.CONTEXT_MENU_DELETE, 0, R.string.menu_session_item_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() != Constants.CONTEXT_MENU_DELETE) {
            return super.onContextItemSelected(item);
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The start time is read when the item is picked, so the dialog deletes that session even
        // if the list changes meanwhile.
        long startTime = Long.parseLong(Objects.requireNonNull(Singleton.mapList.get(info.position).get("startTime")));
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_session_confirm_delete)
                .setPositiveButton(android.R.string.ok, (dialog, button) -> {
                    // Deletion runs only on OK, followed by a reload; cancel leaves everything as
                    // it was.
                    Singleton.appDatabase.delete(startTime);
                    goHome();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
