/*
 * Shows the sensor settings screen and keeps derived values and texts in step with the chosen
 * sensor source. The stored "nami_pref_key_available_sensors" is read as a number: 0 microphone, 1
 * Bluetooth sensor, 2 camera, 3 wearable. Clicking the source item opens the matching setup
 * screen, or for a wearable stores its label. A source change writes a display name into
 * "nami_pref_key_source_sensors", and that write calls back to refresh the item's summary. Other
 * branches check numeric fields, put list choices into summaries and stop the two averaging
 * switches from both staying on. Every change ends by rewriting the action bar title and subtitle.
 */
package com.garveto.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;
import com.synovo.modules.CameraPrefActivity;

import java.util.Map;
import java.util.Objects;

/**
 * Activity whose only content is SensorPrefFragment; the fragment sets its action bar.
 */
public class SensorPrefActivity extends AppCompatActivity {

    private static final String TAG = "SensorPrefActivity";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the activity explicitly after the default back handling; the toolbar home button is
        // also routed here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SensorPrefFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Listens to the shared preferences from each resume until destroyed.
     */
    public static class SensorPrefFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {

            setPreferencesFromResource(R.xml.nami_pref_sensor, rootKey);

            // The source item acts as a button that opens the setup for the current source type.
            Preference sourcePref = findPreference("nami_pref_key_source_sensors");
            if (sourcePref != null) {
                sourcePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        String availableSources = Singleton.mPrefs.
                                getString("nami_pref_key_available_sensors", String.valueOf(0));
                        // The stored source must be a decimal index; the default "0" picks the
                        // microphone.
                        int selProbe = Integer.parseInt(Objects.requireNonNull(availableSources));

                        // Microphone
                        if (selProbe == 0) {

                            // startActivityForResult returns at once, so the name written below
                            // comes from the mic choice saved before that screen opens.
                            startActivityForResult(
                                    new Intent(getActivity(), StethoscopePrefActivity.class),
                                    Constants.REQUEST_CONFIG);

                            String microphone = Singleton.mPrefs.
                                    getString("nami_pref_key_available_mic",
                                            String.valueOf(Singleton.audioSourceId));

                            int source = Integer.parseInt(Objects.requireNonNull(microphone));

                            String[] availableMicrophones = getResources()
                                    .getStringArray(R.array.std_audio_source_name);

                            // An empty display name is first set to the first microphone name; in
                            // every case it then ends as the name at the chosen index, so a mic
                            // value of "2" shows the third entry of std_audio_source_name.
                            if (Singleton.mPrefs.getString("nami_pref_key_source_sensors", "").equals(""))
                                Singleton.mPrefs.edit()
                                        .putString("nami_pref_key_source_sensors", availableMicrophones[0])
                                        .apply();

                            Singleton.mPrefs.edit()
                                    .putString("nami_pref_key_source_sensors", availableMicrophones[source])
                                    .apply();
                        }

                        // Camera
                        if (selProbe == 2) {

                            // Camera setup is opened with the same request code as the other setup
                            // screens.
                            startActivityForResult(
                                    new Intent(getActivity(), CameraPrefActivity.class),
                                    Constants.REQUEST_CONFIG);

                        }

                        // Bluetooth sensor
                        if (selProbe == 1) {

                            startActivityForResult(
                                    new Intent(getActivity(), BluetoothPrefActivity.class),
                                    Constants.REQUEST_CONFIG);

                        }

                        // Wearable
                        if (selProbe == 3) {

                            // A wearable needs no setup screen; only its label is stored as the
                            // display name.
                            Singleton.mPrefs.edit()
                                    .putString("nami_pref_key_source_sensors", getString(R.string.label_wear))
                                    .apply();

                        }
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
            }
        }

        @Override
        public void onDestroy() {
            // Undoes the registration made in onResume.
            Singleton.mPrefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Changes made from now on reach onSharedPreferenceChanged.
            Singleton.mPrefs.registerOnSharedPreferenceChangeListener(this);
            // Replays every stored key 100 ms after resume, so each branch below refreshes its
            // text from saved values. An entry with a null key or value is skipped, and a screen
            // already left is not refreshed.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The fragment may be detached during the 100 ms delay; then nothing is
                    // refreshed.
                    if (!isAdded()) return;
                    for (Map.Entry<String, ?> entry : Singleton.mPrefs.getAll().entrySet()) {
                        if (entry.getKey() == null || entry.getValue() == null) continue;
                        Log.d(TAG, entry.getKey() + ": " + entry.getValue().toString());
                        onSharedPreferenceChanged(Singleton.mPrefs, entry.getKey());
                    }
                }
            }, 100);
        }

        /**
         * Branches are chosen by key. Writes made here to the source name, or through setText and
         * setChecked, come back through this method for their own keys while it is registered.
         * Every call, whatever its key, ends by redrawing the action bar.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d(TAG, "onSharedPreferenceChanged key " + key);

            // On source changed
            if (key.equals("nami_pref_key_available_sensors")) {

                String availableSources = Singleton.mPrefs.
                        getString("nami_pref_key_available_sensors", String.valueOf(0));
                // Same parse as in the click handler: 0 microphone, 1 Bluetooth, 2 camera, 3
                // wearable.
                int selProbe = Integer.parseInt(Objects.requireNonNull(availableSources));

                // Microphone
                if (selProbe == 0) {

                    String[] availableMicrophones = getResources()
                            .getStringArray(R.array.std_audio_source_name);

                    String microphone = Singleton.mPrefs.
                            getString("nami_pref_key_available_mic",
                                    String.valueOf(Singleton.audioSourceId));

                    // The mic value indexes std_audio_source_name; with "1" the source name
                    // becomes that array's second entry.
                    int selectedMicrophone = Integer.parseInt(Objects.requireNonNull(microphone));

                    Singleton.mPrefs.edit()
                            .putString("nami_pref_key_source_sensors", availableMicrophones[selectedMicrophone])
                            .apply();

                    Preference sourcePref = findPreference("nami_pref_key_source_sensors");
                    if (sourcePref != null) {
                        sourcePref.setSummary(getString(R.string.nami_pref_summary_available_source,
                                Singleton.mPrefs.getString("nami_pref_key_source_sensors", "")));
                    }
                }

                // Camera
                if (selProbe == 2) {

                    // The camera index defaults to 1. A stored value that is not a number is
                    // replaced by "1" and 1 is used, so "abc" becomes camera 1.
                    int selectedCam = 1;
                    try {
                        String cameraAvailable = Singleton.mPrefs.
                                getString("nami_pref_key_selected_cam", String.valueOf(1));
                        selectedCam = Integer.parseInt(Objects.requireNonNull(cameraAvailable));
                    }
                    catch (Exception e){
                        Singleton.mPrefs.edit()
                                .putString("nami_pref_key_selected_cam", String.valueOf(1))
                                .apply();
                    }
                    String[] availableCams = getResources()
                            .getStringArray(R.array.array_from_camera);

                    Preference sourcePref = findPreference("nami_pref_key_source_sensors");
                    // A negative camera index skips both the stored name and the summary.
                    if (sourcePref != null && selectedCam >= 0) {

                        Singleton.mPrefs.edit()
                                .putString("nami_pref_key_source_sensors", availableCams[selectedCam])
                                .apply();

                        sourcePref.setSummary(getString(R.string.nami_pref_summary_available_source,
                                availableCams[selectedCam]));
                    }
                }


                // Bluetooth sensor
                if (selProbe == 1) {

                    // The Bluetooth display name is the saved device name, or "" when none is
                    // saved.
                    Singleton.mPrefs.edit()
                            .putString("nami_pref_key_source_sensors",
                                    Singleton.mPrefs.getString("nami_pref_bluetooth_device_name", ""))
                            .apply();

                    Preference sourcePref = findPreference("nami_pref_key_source_sensors");
                    if (sourcePref != null) {
                        sourcePref.setSummary(getString(R.string.nami_pref_summary_available_source,
                                Singleton.mPrefs.getString("nami_pref_key_source_sensors", "")));
                    }
                }

                // Wearable
                if (selProbe == 3) {

                    // No summary is set here; the source-name branch sets it when this write
                    // changes the value, and the resume replay sets it too.
                    Singleton.mPrefs.edit()
                            .putString("nami_pref_key_source_sensors", getString(R.string.label_wear))
                            .apply();

                }
            }

            // On source changed
            if (key.equals("nami_pref_key_source_sensors")) {
                // Whatever wrote the display name, the summary is rebuilt from the stored value.
                Preference currentProbe = findPreference("nami_pref_key_source_sensors");
                if (currentProbe != null) {
                    currentProbe.setSummary(
                            getString(R.string.nami_pref_summary_available_source,
                                    Singleton.mPrefs.
                                            getString("nami_pref_key_source_sensors", "")));
                }
            }

            // On simple key boolean flag changed
            if (key.equals("nami_pref_key_time_series_avg_switch_simple")) {
                // From simple
                SwitchPreference booleanSimplePrefFlag =
                        findPreference("nami_pref_key_time_series_avg_switch_simple");
                // Switching simple averaging on while the advanced switch is on turns advanced
                // off. Switching it off sets advanced to true, so advanced stays on.
                if (booleanSimplePrefFlag != null) {
                    SwitchPreference booleanPrefFlag =
                            findPreference("nami_pref_key_time_series_avg_switch");
                    if (booleanPrefFlag != null && booleanPrefFlag.isChecked()) {
                        // setChecked saves the switch, which calls back with the advanced key;
                        // that branch then leaves simple unchanged.
                        booleanPrefFlag.setChecked(!booleanSimplePrefFlag.isChecked());
                    }
                }
            }

            // On key boolean flag changed
            if (key.equals("nami_pref_key_time_series_avg_switch")) {
                // From advanced
                SwitchPreference booleanPrefFlag =
                        findPreference("nami_pref_key_time_series_avg_switch");
                if (booleanPrefFlag != null) {
                    SwitchPreference booleanSimplePrefFlag =
                            findPreference("nami_pref_key_time_series_avg_switch_simple");
                    if (booleanSimplePrefFlag != null && booleanSimplePrefFlag.isChecked()) {
                        // Mirror of the simple branch: switching advanced on while simple is on
                        // turns simple off, and its callback leaves advanced as it is.
                        booleanSimplePrefFlag.setChecked(!booleanPrefFlag.isChecked());
                    }
                }
            }

            if (key.equals("nami_pref_key_vfc_fft_type")) {
                ListPreference listPreferenceVfcGraphType = findPreference("nami_pref_key_vfc_fft_type");
                if (listPreferenceVfcGraphType != null) {
                    // findIndexOfValue gives -1 for a value not in the list; the summary then gets
                    // null in place of an entry label.
                    int indexSelected = listPreferenceVfcGraphType.findIndexOfValue(listPreferenceVfcGraphType.getValue());
                    listPreferenceVfcGraphType.setSummary(
                            getString(R.string.nami_pref_summary_sensor_vfc_fft_type,
                                    indexSelected >= 0 ? listPreferenceVfcGraphType.getEntries()[indexSelected] : null));
                }
            }

            if (key.equals("nami_pref_key_record_delay_ms")) {
                EditTextPreference editTextPreferenceRecordDelay = findPreference("nami_pref_key_record_delay_ms");
                if (editTextPreferenceRecordDelay != null) {
                    try {
                        // Parsed only as a check; text that is not a number is replaced by "1000",
                        // and that save calls back here with the same key.
                        Float.parseFloat(editTextPreferenceRecordDelay.getText());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, Objects.requireNonNull(e.getMessage()));
                        editTextPreferenceRecordDelay.setText("1000");
                    }
                    editTextPreferenceRecordDelay.setSummary(
                            getString(R.string.nami_pref_summary_sensor_record_delay_ms,
                                    String.valueOf(editTextPreferenceRecordDelay.getText())));
                }
            }

            if (key.equals("nami_pref_key_vfc_threshold")) {
                EditTextPreference editTextPreferenceVfcThreshold = findPreference("nami_pref_key_vfc_threshold");
                if (editTextPreferenceVfcThreshold != null) {
                    try {
                        Float.parseFloat(editTextPreferenceVfcThreshold.getText());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, Objects.requireNonNull(e.getMessage()));
                        // Same check as the record delay, with "100" as the replacement.
                        editTextPreferenceVfcThreshold.setText("100");
                    }
                    editTextPreferenceVfcThreshold.setSummary(
                            getString(R.string.nami_pref_summary_sensor_vfc_threshold,
                                    editTextPreferenceVfcThreshold.getText()));
                    // The title is set from the string resource on each call.
                    editTextPreferenceVfcThreshold.setTitle(getString(R.string.nami_pref_title_sensor_vfc_threshold));
                }
            }

            if (key.equals("nami_pref_key_math_valid_points")) {
                ListPreference listPreferenceLastMatchPoints = findPreference("nami_pref_key_math_valid_points");
                if (listPreferenceLastMatchPoints != null) {
                    int indexSelected = listPreferenceLastMatchPoints.findIndexOfValue(listPreferenceLastMatchPoints.getValue());
                    listPreferenceLastMatchPoints.setSummary(
                            getString(R.string.nami_pref_summary_sensor_last_valid_points,
                                    indexSelected >= 0 ? listPreferenceLastMatchPoints.getEntries()[indexSelected] : null));

                    // The chosen entry also appears in the advanced averaging switch's summary.
                    SwitchPreference booleanPrefFlag =
                            findPreference("nami_pref_key_time_series_avg_switch");
                    if (booleanPrefFlag != null) {
                        booleanPrefFlag.setSummary(
                                getString(R.string.nami_pref_artifact_last,
                                        indexSelected >= 0 ? listPreferenceLastMatchPoints.getEntries()[indexSelected] : null));
                    }
                }
            }

            if (key.equals("nami_pref_key_thresh_pulse")) {
                ListPreference listPreferenceThreshPulse = findPreference("nami_pref_key_thresh_pulse");
                if (listPreferenceThreshPulse != null) {
                    int indexSelected = listPreferenceThreshPulse.findIndexOfValue(listPreferenceThreshPulse.getValue());
                    listPreferenceThreshPulse.setSummary(
                            getString(R.string.nami_pref_summary_key_thresh_pulse, indexSelected >= 0 ? listPreferenceThreshPulse.getEntries()[indexSelected] : null));

                }
            }

            // The subtitle pairs the source type name, taken from array_available_sensors at the
            // stored index, with the current display name; title and up arrow are set each time.
            String[] availableSources = getResources().getStringArray(R.array.array_available_sensors);
            ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
            if (actionBar != null) {
                String availableSource = Singleton.mPrefs.
                        getString("nami_pref_key_available_sensors", String.valueOf(0));
                actionBar.setSubtitle(getString(R.string.label_bar_current_sensor,
                        availableSources[Integer.parseInt(Objects.requireNonNull(availableSource))],
                        Singleton.mPrefs.getString("nami_pref_key_source_sensors", "")));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getString(R.string.fab_label_settings_sensor));
            }


        }
    }
}
