/*
 * Shows the camera preference screen and logs preference changes. The activity fills its content
 * area with the nested SettingsFragment, which builds its screen from the camera preferences XML.
 * The fragment listens on the shared Singleton.mPrefs store from onResume until onDestroy. Shortly
 * after each resume it replays all stored entries through its change callback, which only logs the
 * key.
 */
package com.synovo.modules;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.garveto.library.Singleton;

import java.util.Map;

public class CameraPrefActivity extends AppCompatActivity {

    /**
     * Registers itself as listener in onResume but unregisters only in onDestroy, so it can still
     * receive changes while paused.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.camera_preferences, rootKey);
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

            // replay the current preferences through the change listener
            final Handler handler = new Handler();
            // The 100 ms delay runs the replay on the main looper after onResume returns; every
            // stored key with a non-null value is passed to onSharedPreferenceChanged.
            handler.postDelayed(new Runnable() {
                public void run() {
                    final Map<String, ?> info = Singleton.mPrefs.getAll();
                    for (Map.Entry<String, ?> entry : info.entrySet()) {
                        // Entries with a null key or value are skipped because the log line calls
                        // toString on the value.
                        if (entry.getKey() == null || entry.getValue() == null) {
                            continue;
                        } else {
                            Log.d(logTag, entry.getKey() + ": " + entry.getValue().toString());
                            onSharedPreferenceChanged(Singleton.mPrefs, entry.getKey());
                        }
                    }
                }
            }, 100);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Handle SharedPreference changes
            Log.d(logTag, "onSharedPreferenceChanged key " + key);
        }
    }

    private final static String logTag = CameraPrefActivity.class.getSimpleName();

    /**
     * finish is called after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button is routed through onBackPressed, so it closes the screen the
        // same way the back key does.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
