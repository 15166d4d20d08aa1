/*
 * Shows the session settings screen. The activity sets the action-bar title and a subtitle naming
 * the selected sensor and source, then puts a preference fragment into its content area. The
 * fragment builds its entries from XML, fills the game choices at run time, and keeps summaries in
 * step with the preferences in Singleton.mPrefs through a change listener registered in onResume
 * and removed in onDestroy. Clicking the alarm entry opens the system ringtone picker, and
 * onActivityResult stores the chosen URI under a separate key that the summary code reads.
 */
package com.garveto.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.garveto.R;
import com.garveto.bill.SingletonBill;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SessionPrefActivity extends androidx.appcompat.app.AppCompatActivity {

    private static final String TAG = SessionPrefActivity.class.getSimpleName();

    public SessionPrefActivity() {
    }

    /**
     * Both Back and the Up arrow (routed here by onOptionsItemSelected) end in finish(), so both
     * leave the screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every onCreate, including recreation, so any restored fragment is replaced
        // by a fresh one. commitAllowingStateLoss lets the transaction proceed even if state was
        // already saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SessionPrefFragment())
                .commitAllowingStateLoss();
        String[] samplingModes;
        samplingModes = getResources().getStringArray(R.array.array_available_sensors);
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // The stored sensor setting is a string index into array_available_sensors, and the
            // default "0" picks the first entry. A value that is not an integer, or is past the
            // array's end, throws here. The second format argument is the source text, which is
            // empty when unset.
            bar.setSubtitle(getString(R.string.label_bar_current_sensor, samplingModes[Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_available_sensors", String.valueOf(0))))], Singleton.mPrefs.getString("nami_pref_key_source_sensors", "")));
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(getString(R.string.fab_label_settings_session));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SessionPrefFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * This request code ties the picker launched in onPreferenceTreeClick to the result
         * handled in onActivityResult.
         */
        private static final int REQUEST_CODE_ALERT_RINGTONE = 1283;

        /**
         * Only the request code and a non-null data Intent are tested here, not resultCode. Other
         * request codes, such as REQUEST_CONFIG from the pacer screen, go straight to super.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "onActivityResult");
            if (requestCode == REQUEST_CODE_ALERT_RINGTONE && data != null) {
                Preference preference = findPreference("nami_pref_alarm_key_notification");
                Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                Log.d(TAG, "onActivityResult URI " + ringtone);

                // The picker returns a null URI when Silent is chosen. That case, and a URI for
                // which no Ringtone can be built, store an empty string, which
                // onPreferenceTreeClick reads back as Silent.
                if (ringtone != null && preference != null) {
                    Ringtone ringtoneSound = RingtoneManager.getRingtone(requireActivity(), ringtone);
                    if (ringtoneSound != null) {
                        preference.setSummary(getString(R.string.nami_pref_alarm_key_notification_summary, ringtoneSound.getTitle(requireActivity())));
                        Singleton.mPrefs.edit()
                                .putString("nami_pref_alarm_key_notification_uri", String.valueOf(ringtone))
                                .apply();
                    } else {
                        preference.setSummary(getString(R.string.nami_pref_alarm_key_notification_summary, ""));
                        Singleton.mPrefs.edit()
                                .putString("nami_pref_alarm_key_notification_uri", "")
                                .apply();
                    }
                } else if (preference != null) {
                    preference.setSummary(getString(R.string.nami_pref_alarm_key_notification_summary, ""));
                    Singleton.mPrefs.edit()
                            .putString("nami_pref_alarm_key_notification_uri", "")
                            .apply();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Inflates the session XML, wires the pacer entry, fills the alarm summary and builds the
         * game list. Summaries of the other entries are filled later by the replay in onResume.
         */
        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
            setPreferencesFromResource(R.xml.nami_pref_session, s);
            Preference pref = findPreference("nami_pref_key_pacer");
            if (pref != null) {
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Nothing in onActivityResult matches REQUEST_CONFIG. The pacer entry's
                        // text is refreshed instead by the replay in onResume when this screen
                        // comes back.
                        startActivityForResult(new Intent(getActivity(), PacerPrefActivity.class), Constants.REQUEST_CONFIG);
                        return true;
                    }
                });
            }

            // With nothing stored, the system default notification URI is used, so the summary
            // names whatever sound that resolves to. If no Ringtone can be built, the XML summary
            // stays.
            Uri currentTone = Uri.parse(Singleton.mPrefs.getString("nami_pref_alarm_key_notification_uri", String.valueOf(Settings.System.DEFAULT_NOTIFICATION_URI)));
            if (currentTone != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(requireActivity(), currentTone);
                Preference alarm = findPreference("nami_pref_alarm_key_notification");
                if (alarm != null && ringtone != null) {
                    alarm.setSummary(getString(R.string.nami_pref_alarm_key_notification_summary, ringtone.getTitle(requireActivity())));
                }
            }

            // Names and values come from two parallel arrays and must have the same length,
            // because the values array below is sized from the names list.
            ListPreference gamePrefList = (ListPreference) findPreference("nami_pref_key_game");
            if (gamePrefList != null) {
                List<String> prefNamesList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_available_games)));
                List<String> prefIndexedValuesList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_available_games_id)));
                // The added value is the size of the values list before the add, i.e. the next
                // index. With three ids present, the new entry's value is "3".
                if (SingletonBill.isFeelrio()) {
                    prefNamesList.add(getResources().getString(R.string.txt_has_feel_rio));
                    prefIndexedValuesList.add(String.valueOf(prefIndexedValuesList.size()));
                }
                CharSequence[] prefNames = new CharSequence[prefNamesList.size()];
                prefNamesList.toArray(prefNames);
                CharSequence[] prefIndexedValues = new CharSequence[prefNamesList.size()];
                prefIndexedValuesList.toArray(prefIndexedValues);

                gamePrefList.setEntries(prefNames);
                gamePrefList.setEntryValues(prefIndexedValues);
            }
        }

        @Override
        public void onDestroy() {
            // This undoes the registration made in onResume. Nothing unregisters in onPause, so
            // the listener still receives changes while the fragment is paused.
            Singleton.mPrefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            Log.d(TAG, "onPreferenceTreeClick key " + preference.getKey());
            if (preference.getKey().equals("nami_pref_alarm_key_notification")) {
                // Handle showing ringtone picker
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
                Log.d(TAG, "Settings.System.DEFAULT_NOTIFICATION_URI " + Settings.System.DEFAULT_NOTIFICATION_URI);

                // An empty stored string becomes null, which the picker shows as Silent, matching
                // what onActivityResult stores for Silent. Any other value is parsed as the URI to
                // highlight. With nothing stored, getString's fallback supplies the default
                // notification URI.
                String existingValue = Singleton.mPrefs.getString("nami_pref_alarm_key_notification_uri", String.valueOf(Settings.System.DEFAULT_NOTIFICATION_URI));
                Uri tmpExistingValue;
                if (existingValue != null) {
                    if (existingValue.length() == 0) {
                        // Select "Silent"
                        tmpExistingValue = null;
                    } else {
                        Log.d(TAG, "Uri.parse(existingValue) " + Uri.parse(existingValue));
                        tmpExistingValue = Uri.parse(existingValue);
                    }
                } else {
                    tmpExistingValue = Settings.System.DEFAULT_NOTIFICATION_URI;
                }
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, tmpExistingValue);

                startActivityForResult(intent, REQUEST_CODE_ALERT_RINGTONE);
                return true;
            }
            return super.onPreferenceTreeClick(preference);
        }

        @Override
        public void onResume() {
            super.onResume();
            Singleton.mPrefs.registerOnSharedPreferenceChangeListener(this);

            new Handler()
                    .postDelayed(() -> {
                        if (!isAdded()) return;
                        for (Map.Entry<String, ?> entry : Singleton.mPrefs.getAll().entrySet()) {
                            if (entry.getKey() != null && entry.getValue() != null) {
                                Log.d(TAG, entry.getKey() + ": " + entry.getValue().toString());
                                onSharedPreferenceChanged(Singleton.mPrefs, entry.getKey());
                            }
                        }
                    }, 100);
        }

        /**
         * Called both by SharedPreferences on a real change and by the replay in onResume. Each
         * block matches one key and rewrites that preference's summary, and for detector values
         * also its title, from the current value.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            Log.d(TAG, "onSharedPreferenceChanged key " + key);
            ListPreference listPreference;
            EditTextPreference editTextPreference;
            Preference preference;

            // The pacer entry has no key check. Its text draws on five separate pacer keys, so it
            // is rebuilt on every call whatever key changed. Unset keys fall back to session 3 and
            // to 4, 0.5, 4 and 0.655 for the four phase values.
            preference = findPreference("nami_pref_key_pacer");
            if (preference != null) {
                preference.setTitle(getString(R.string.nami_pref_title_available_pacer, Singleton.mPrefs.getString("nami_pref_pacer_session", String.valueOf(3))));
                preference.setSummary(getString(R.string.nami_pref_summary_available_pacer, Singleton.mPrefs.getString("nami_pref_pacer_inhale", String.valueOf(4)), Singleton.mPrefs.getString("nami_pref_pacer_inhale_ret", String.valueOf(0.5)), Singleton.mPrefs.getString("nami_pref_pacer_exhale", String.valueOf(4)), Singleton.mPrefs.getString("nami_pref_pacer_exhale_ret", String.valueOf(0.655))));
            }
            if (key.equals("nami_pref_chart_type_session")) {
                listPreference = findPreference("nami_pref_chart_type_session");
                if (listPreference != null) {
                    // findIndexOfValue gives -1 when the stored value matches no entry, and null
                    // is then passed to the format string instead of a label.
                    int index = listPreference.findIndexOfValue(listPreference.getValue());
                    listPreference.setSummary(getString(R.string.nami_pref_summary_choose_chart_type, index >= 0 ? listPreference.getEntries()[index] : null));
                }
            }

            if (key.equals("nami_pref_key_visible_range_maximum")) {
                editTextPreference = findPreference("nami_pref_key_visible_range_maximum");
                if (editTextPreference != null) {
                    // Parsing only checks that the text is a number; the result is discarded. On
                    // failure, setText persists the default "128". That write fires this listener
                    // again for the same key, and the second pass parses cleanly.
                    try {
                        Float.parseFloat(editTextPreference.getText());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, Objects.requireNonNull(e.getMessage()));
                        // Set the text to default value.
                        editTextPreference.setText("128");
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_summary_visible_range_maximum, editTextPreference.getText()));
                }
            }

            if (key.equals("nami_pref_key_game")) {
                listPreference = (ListPreference) findPreference("nami_pref_key_game");
                if (listPreference != null) {
                    int index = listPreference.findIndexOfValue(listPreference.getValue());
                    listPreference.setSummary(getString(R.string.nami_pref_summary_available_game, index >= 0 ? listPreference.getEntries()[index] : null));
                }
            }

            if (key.equals("nami_pref_chart_type_session_list")) {
                listPreference = findPreference("nami_pref_chart_type_session_list");
                if (listPreference != null) {
                    int index = listPreference.findIndexOfValue(listPreference.getValue());
                    listPreference.setSummary(getString(R.string.nami_pref_chart_type_session_list_summary, index >= 0 ? listPreference.getEntries()[index] : null));
                }
            }

            if (key.equals("nami_pref_chart_type_session_list_size")) {
                editTextPreference = findPreference("nami_pref_chart_type_session_list_size");
                if (editTextPreference != null) {
                    try {
                        // This is the same check-and-reset as the visible-range field, with
                        // default "1".
                        Float.parseFloat(editTextPreference.getText());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, Objects.requireNonNull(e.getMessage()));
                        // Set the text to default value.
                        editTextPreference.setText("1");
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_chart_type_session_list_size_summary, editTextPreference.getText()));
                }
            }

            if (key.equals("nami_pref_chart_type_session_list_length")) {
                editTextPreference = findPreference("nami_pref_chart_type_session_list_length");
                if (editTextPreference != null) {
                    try {
                        Float.parseFloat(editTextPreference.getText());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, Objects.requireNonNull(e.getMessage()));
                        // Set the text to default value.
                        editTextPreference.setText("1");
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_chart_type_session_list_length_summary, editTextPreference.getText()));
                }
            }

            if (key.equals("nami_pref_key_send_cloud_emails")) {
                editTextPreference = findPreference("nami_pref_key_send_cloud_emails");
                if (editTextPreference != null) {
                    editTextPreference.setSummary(getString(R.string.nami_pref_key_send_cloud_emails_summary, editTextPreference.getText()));
                }
            }

            if (key.equals("nami_pref_key_url")) {
                editTextPreference = findPreference("nami_pref_key_url");
                if (editTextPreference != null) {
                    editTextPreference.setSummary(getString(R.string.nami_pref_summary_available_website, editTextPreference.getText()));
                }
            }

            if (key.equals("switch_online_iot")) {
                SwitchPreference switchPreference = findPreference("switch_online_iot");
                if (switchPreference != null) {
                    // The summary shows Singleton.IP_ADDRESS as it is at call time, whatever the
                    // switch's state.
                    switchPreference.setSummary(getString(R.string.nami_pref_iot_summary, Singleton.IP_ADDRESS));
                }
            }

            if (key.equals("nami_pref_alarm_key_notification")) {
                // The title comes from the companion _uri key written by onActivityResult, not
                // from this preference's own value. When no Ringtone can be built, the old summary
                // stays.
                Uri uri = Uri.parse(Singleton.mPrefs.getString("nami_pref_alarm_key_notification_uri", String.valueOf(Settings.System.DEFAULT_NOTIFICATION_URI)));
                if (uri != null) {
                    Ringtone ringtone = RingtoneManager.getRingtone(requireActivity(), uri);
                    preference = findPreference("nami_pref_alarm_key_notification");
                    if (preference != null && ringtone != null) {
                        preference.setSummary(getString(R.string.nami_pref_alarm_key_notification_summary, ringtone.getTitle(requireActivity())));
                    }
                }
            }
            if (key.equals("nami_pref_key_detector_check_interval")) {
                editTextPreference = findPreference("nami_pref_key_detector_check_interval");
                if (editTextPreference != null) {
                    try {
                        // Detector values get the same formatted text as both title and summary.
                        // On bad input the default is "1000" here, "100" for the RMSSD and BPM
                        // thresholds, and "5.0" for coherence.
                        Float.parseFloat(editTextPreference.getText());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, e.getMessage());
                        // Set the text to default value.
                        editTextPreference.setText("1000");
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_summary_detector_check_interval, editTextPreference.getText()));
                    editTextPreference.setTitle(getString(R.string.nami_pref_summary_detector_check_interval, editTextPreference.getText()));
                }
            }

            if (key.equals("nami_pref_key_detector_rmssd_threshold")) {
                editTextPreference = findPreference("nami_pref_key_detector_rmssd_threshold");
                if (editTextPreference != null) {
                    try {
                        Float.parseFloat(editTextPreference.getText());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, e.getMessage());
                        // Set the text to default value.
                        editTextPreference.setText("100");
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_summary_detector_rmssd_threshold, editTextPreference.getText()));
                    editTextPreference.setTitle(getString(R.string.nami_pref_summary_detector_rmssd_threshold, editTextPreference.getText()));
                }
            }

            if (key.equals("nami_pref_key_detector_bpm_threshold")) {
                editTextPreference = findPreference("nami_pref_key_detector_bpm_threshold");
                if (editTextPreference != null) {
                    try {
                        Float.parseFloat(editTextPreference.getText());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, e.getMessage());
                        // Set the text to default value.
                        editTextPreference.setText("100");
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_summary_detector_bpm_threshold, editTextPreference.getText()));
                    editTextPreference.setTitle(getString(R.string.nami_pref_summary_detector_bpm_threshold, editTextPreference.getText()));
                }
            }

            if (key.equals("nami_pref_key_detector_coherence_threshold")) {
                editTextPreference = findPreference("nami_pref_key_detector_coherence_threshold");
                if (editTextPreference != null) {
                    try {
                        Float.parseFloat(editTextPreference.getText());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, e.getMessage());
                        // Set the text to default value.
                        editTextPreference.setText("5.0");
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_summary_detector_coherence_threshold, editTextPreference.getText()));
                    editTextPreference.setTitle(getString(R.string.nami_pref_summary_detector_coherence_threshold, editTextPreference.getText()));
                }
            }
        }
    }
}
