/*
 * Shows the stethoscope settings screen. The activity puts a preference fragment built from XML
 * into its content area, and the fragment keeps the summaries and the action bar in step with the
 * preferences in Singleton.mPrefs. The change listener is registered in onResume, replayed once
 * for every stored key about 100 ms later, and removed in onDestroy.
 */
package com.garveto.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.garveto.R;
import com.garveto.library.Singleton;

import java.util.Map;
import java.util.Objects;

public class StethoscopePrefActivity extends androidx.appcompat.app.AppCompatActivity {

    private static final String TAG = StethoscopePrefActivity.class.getSimpleName();

    public StethoscopePrefActivity() {
    }

    /**
     * Both Back and the Up arrow (routed here by onOptionsItemSelected) end in finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commit() throws if state has already been saved, which cannot have happened yet during
        // onCreate.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new StethoscopePrefFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class StethoscopePrefFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
            setPreferencesFromResource(R.xml.nami_pref_stethoscope, s);
        }

        @Override
        public void onDestroy() {
            Singleton.mPrefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onResume() {
            super.onResume();
            Singleton.mPrefs.registerOnSharedPreferenceChangeListener(this);

            // The replay calls onSharedPreferenceChanged for each stored key with a non-null
            // value, so summaries and the action bar reflect current values. It is skipped if the
            // fragment is no longer added.
            new Handler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            for (Map.Entry<String, ?> entry : Singleton.mPrefs.getAll().entrySet()) {
                                if (entry.getKey() != null && entry.getValue() != null) {
                                    Log.d(TAG, entry.getKey() + ": " + entry.getValue().toString());
                                    onSharedPreferenceChanged(Singleton.mPrefs, entry.getKey());
                                }
                            }
                        }
                    }, 100);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            Log.d(TAG, "onSharedPreferenceChanged key " + key);


            if (key.equals("nami_pref_key_mic_delay_ms")) {
                EditTextPreference editTextPreference = findPreference("nami_pref_key_mic_delay_ms");
                if (editTextPreference != null) {
                    try {
                        // Only validity is checked here. An unparseable value is replaced with
                        // "1000", and that persisted write calls this listener again for the same
                        // key.
                        Float.parseFloat(editTextPreference.getText());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, Objects.requireNonNull(e.getMessage()));
                        // Set the text to default value.
                        editTextPreference.setText("1000");
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_summary_sensor_mic_delay_ms, String.valueOf(editTextPreference.getText())));
                }
            }

            if (key.equals("nami_pref_key_draw_chart_samples")) {
                EditTextPreference editTextPreference = findPreference("nami_pref_key_draw_chart_samples");
                if (editTextPreference != null) {
                    try {
                        // This is the same check as above, with default "256".
                        Float.parseFloat(editTextPreference.getText());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, e.getMessage());
                        // Set the text to default value.
                        editTextPreference.setText("256");
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_summary_draw_chart_samples, String.valueOf(editTextPreference.getText())));
                }
            }

            // This runs on every call, whatever key changed, so the bar's title and subtitle first
            // appear when the replay delivers its first key. nami_pref_key_available_sensors must
            // hold an integer index within array_available_sensors, or the parse or the lookup
            // throws.
            String[] samplingModes = getResources().getStringArray(R.array.array_available_sensors);
            // The cast needs the host activity to be an androidx.appcompat.app.AppCompatActivity, which
            // StethoscopePrefActivity is.
            androidx.appcompat.app.ActionBar bar = ((androidx.appcompat.app.AppCompatActivity) requireActivity()).getSupportActionBar();
            if (bar != null) {
                bar.setSubtitle(getString(R.string.label_bar_current_sensor, samplingModes[Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_available_sensors", String.valueOf(0))))], Singleton.mPrefs.getString("nami_pref_key_source_sensors", "")));
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setTitle(getString(R.string.fab_label_settings_spectrum));
            }
        }
    }
}
