/*
 * Shows the settings screen for a breathing pacer: phase durations, session length, pacer images
 * and a notification ringtone. The activity sets up the action bar. The fragment connects
 * preference clicks to ImagesActivity, PacerActivity and the system ringtone picker. The picked
 * ringtone is stored as a URI string under nami_pref_pacer_notifications_uri, where an empty
 * string means silent, and it is read back to show the sound's title as a summary. Each preference
 * change, and a delayed replay of every stored key after resume, goes through
 * onSharedPreferenceChanged. That method reloads the pacer images, resets unparsable numbers to
 * defaults, and limits the session length unless SingletonBill.noAds() is true.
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
import android.widget.ImageView;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.bumptech.glide.Glide;
import com.garveto.R;
import com.garveto.bill.SingletonBill;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;
import com.garveto.pacer.ImagesActivity;
import com.garveto.pacer.PacerActivity;

import java.util.Map;
import java.util.Objects;

/**
 * Activity for configuring the pacer
 */

public class PacerPrefActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Log tag shared by the activity and its nested fragment.
     */
    private static final String TAG = PacerPrefActivity.class.getSimpleName();

    /**
     * Reached from the back key and from the up arrow, and closes the screen after the default
     * handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment fills the whole content area, so the activity has no layout resource of its
        // own.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PacerPrefFragment()).commit();

        // Unlike the Bluetooth screen, the title and subtitle are set once here, not on each
        // preference change.
        String[] titles_sensors =
                getResources().getStringArray(R.array.array_available_sensors);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The stored sensor choice is parsed as an index into array_available_sensors, with
            // "0" as the default here. For example, a stored "2" selects the third title.
            actionBar.setSubtitle(getString(R.string.label_bar_current_sensor,titles_sensors[
                    Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_available_sensors",
                            String.valueOf(0))))], Singleton.mPrefs.getString("nami_pref_key_source_sensors","")));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.fab_label_settings_session));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; it closes the screen the same way the back key does.
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Reacts both to preference clicks, which start other activities, and to stored-value changes,
     * which update summaries and views.
     */
    public static class PacerPrefFragment extends PreferenceFragmentCompat implements SharedPreferences
            .OnSharedPreferenceChangeListener {

        /**
         * Marks results from the ringtone picker that onPreferenceTreeClick launches, so
         * onActivityResult can tell them apart.
         */
        private static final int REQUEST_CODE_NOTIFICATION_RINGTONE = 1203;

        @Override
        public void onActivityResult(int requestCode, int resultCode, final Intent data) {
            Log.d(TAG,"onActivityResult" );

            // Only ringtone-picker results that carry a data Intent are handled; any other result
            // leaves the stored URI unchanged and goes to the superclass.
            if (requestCode == REQUEST_CODE_NOTIFICATION_RINGTONE && data != null) {

                Preference preference = findPreference("nami_pref_pacer_notifications_ringtone");

                // The picker returns a null URI when the silent entry is chosen, which leads to
                // the branch that stores "".
                Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                Log.d(TAG,"onActivityResult URI " + ringtone);

                if (ringtone != null && preference != null) {
                    // getRingtone gives null when the URI cannot be resolved; then an empty title
                    // is shown and "" is stored.
                    Ringtone r = RingtoneManager.getRingtone(requireActivity(), ringtone);
                    if (r != null) {
                        preference.setSummary(getString(R.string.nami_pref_pacer_summary_ringtone, r.getTitle(requireActivity())));
                        //set default ringtone for the pacer
                        Singleton.mPrefs.edit().putString("nami_pref_pacer_notifications_uri", String.valueOf(ringtone)).apply();
                    }
                    else {
                        preference.setSummary(getString(R.string.nami_pref_pacer_summary_ringtone,""));
                        // no usable ringtone, clear the stored one
                        Singleton.mPrefs.edit().putString("nami_pref_pacer_notifications_uri", "").apply();
                    }
                }
                else {
                    // An empty string is the stored form of "silent", and onPreferenceTreeClick
                    // turns it back into a null existing URI.
                    if (preference != null) {
                        preference.setSummary(getString(R.string.nami_pref_pacer_summary_ringtone,""));
                        // no ringtone picked, clear the stored one
                        Singleton.mPrefs.edit().putString("nami_pref_pacer_notifications_uri", "").apply();
                    }
                }

            }

            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Log.d(TAG,"onCreatePreferences" );

            setPreferencesFromResource(R.xml.nami_pref_pacer_timer, rootKey);

            // This preference and the next open the same ImagesActivity with the same request
            // code. onActivityResult acts only on the ringtone code, so these results go straight
            // to the superclass.
            Preference setImagePacer = findPreference("nami_pref_key_set_image");

            if (setImagePacer != null) {
                setImagePacer.setOnPreferenceClickListener(preference -> {
                    Intent intent = new Intent(getActivity(), ImagesActivity.class);
                    startActivityForResult(intent, Constants.REQUEST_CONFIG);
                    return true;
                });
            }

            Preference setImageLabelPacer = findPreference("nami_pref_key_set_image_label");

            if (setImageLabelPacer != null) {
                setImageLabelPacer.setOnPreferenceClickListener(preference -> {
                    Intent intent = new Intent(getActivity(), ImagesActivity.class);
                    startActivityForResult(intent, Constants.REQUEST_CONFIG);
                    return true;
                });
            }


            Preference testPacerPreference = findPreference("nami_pref_key_test_pacer");

            if (testPacerPreference != null) {
                // Starts the pacer itself so the current settings can be tried out.
                testPacerPreference.setOnPreferenceClickListener(preference -> {
                    Intent intent = new Intent(getActivity(), PacerActivity.class);
                    startActivityForResult(intent, Constants.REQUEST_TEST_PACER);
                    return true;
                });
            }


            // When no URI is stored, the system notification-sound URI is used, so the summary
            // shows that sound's title. If getRingtone returns null, the summary keeps its XML
            // value.
            Uri ringtone = Uri.parse(Singleton.mPrefs.getString("nami_pref_pacer_notifications_uri", "content://settings/system/notification_sound"));

            if (ringtone != null) {
                Ringtone r = RingtoneManager.getRingtone(requireActivity(), ringtone);
                Preference preference = findPreference("nami_pref_pacer_notifications_ringtone");
                if (preference != null && r != null) {
                    preference.setSummary(getString(R.string.nami_pref_pacer_summary_ringtone, r.getTitle(requireActivity())));
                }
            }

        }

        @Override
        public void onDestroy() {
            Log.d(TAG,"onDestroy" );
            Singleton.mPrefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public boolean onPreferenceTreeClick(final Preference preference) {
            Log.d(TAG,"onPreferenceTreeClick key " + preference.getKey() );


            if (preference.getKey().equals("nami_pref_pacer_notifications_ringtone")) {

                final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

                // The picker lists notification sounds with both a default entry and a silent
                // entry, and the default entry stands for the system notification URI.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                        Settings.System.DEFAULT_NOTIFICATION_URI);
                Log.d(TAG, "Settings.System.DEFAULT_NOTIFICATION_URI " +
                        Settings.System.DEFAULT_NOTIFICATION_URI);

                // The same fallback URI as in onCreatePreferences, so the picker opens on the
                // system sound when nothing has been stored.
                final String existingValue = Singleton.mPrefs.getString(
                        "nami_pref_pacer_notifications_uri",
                        "content://settings/system/notification_sound");

                final Uri uriExisting;

                if (existingValue != null) {
                    if (existingValue.length() == 0) {
                        // Select "Silent"
                        uriExisting = null;
                    }
                    else {
                        Log.d(TAG, "Uri.parse(existingValue) " + Uri.parse(existingValue));
                        uriExisting = Uri.parse(existingValue);
                    }
                } else {
                    // No ringtone has been selected, set to the default
                    uriExisting = Settings.System.DEFAULT_NOTIFICATION_URI;
                }

                // Preselects the current choice in the picker; a null URI makes it open on the
                // silent entry.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uriExisting);
                startActivityForResult(intent, REQUEST_CODE_NOTIFICATION_RINGTONE);
                return true;
            }

            // Every other preference keeps the default click handling.
            return super.onPreferenceTreeClick(preference);
        }

        @Override
        public void onResume() {
            Log.d(TAG,"onResume" );

            super.onResume();

            // Registered on each resume and removed only in onDestroy.
            Singleton.mPrefs.registerOnSharedPreferenceChangeListener(this);

            // Unlike the Bluetooth screen, no key is skipped here. Because the image loads below
            // run for any key, they repeat once for each stored entry during this replay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Drops the replay if the fragment was detached during the delay, since the
                    // handler calls requireActivity and findPreference.
                    if (!isAdded()) return;
                    for (Map.Entry<String, ?> entry : Singleton.mPrefs.getAll().entrySet() ) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            Log.d(TAG, entry.getKey() + ": " + entry.getValue().toString());
                            onSharedPreferenceChanged(Singleton.mPrefs, entry.getKey());
                        }
                    }
                }
            },100);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d(TAG,"onSharedPreferenceChanged key " + key );

            // Only the ringtone preference's own key refreshes this summary. Writes to the URI key
            // from onActivityResult don't match it; that method sets the summary directly.
            if (key.equals("nami_pref_pacer_notifications_ringtone")) {

                Uri ringtone = Uri.parse(Singleton.mPrefs.getString("nami_pref_pacer_notifications_uri",
                        "content://settings/system/notification_sound"));

                if (ringtone != null) {
                    Ringtone r = RingtoneManager.getRingtone(requireActivity(), ringtone);
                    Preference preference = findPreference("nami_pref_pacer_notifications_ringtone");
                    if (preference != null && r != null) {
                        preference.setSummary(getString(R.string.nami_pref_pacer_summary_ringtone, r.getTitle(requireActivity())));
                    }
                }

            }


            // This part runs for every key, not only the image keys. An empty stored string means
            // no image. The views are looked up in the activity's layout and are skipped when
            // absent.
            if (!Singleton.mPrefs.getString("nami_pref_pacer_images_pacer","").equals("")) {

                ImageView imageView = this.requireActivity().findViewById(R.id.pacer_config_icon);

                if (imageView != null) {
                    // Glide.with(this) ties the load to the fragment's lifecycle, and the launcher
                    // icon is shown until the image arrives.
                    Glide
                            .with(this)
                            .load(Uri.parse(Singleton.mPrefs.getString("nami_pref_pacer_images_pacer","")))
                            .placeholder(R.mipmap.ic_launcher)
                            .into(imageView);
                }

            }

            if (!Singleton.mPrefs.getString("nami_pref_pacer_images_back","").equals("")) {

                ImageView imageView = this.requireActivity().findViewById(R.id.pacer_config_back);

                if (imageView != null) {
                    Glide
                            .with(this)
                            .load(Uri.parse(Singleton.mPrefs.getString("nami_pref_pacer_images_back","")))
                            .placeholder(R.drawable.pulse)
                            .into(imageView);
                }

            }


            // Session length is editable only when noAds() is true. Otherwise the value is forced
            // to "3" and a dialog offers the upgrade.
            if (key.equals("nami_pref_pacer_session")) {
                boolean noads = SingletonBill.noAds();


                EditTextPreference dialog_set_session = (EditTextPreference)
                        findPreference("nami_pref_pacer_session");

                if (noads) {
                    if (dialog_set_session != null) {

                        try {

                            // The parse only checks the text; its result is thrown away. For
                            // example, "2.5" is kept, while "abc" is replaced with "3".
                            Float.parseFloat(dialog_set_session.getText());

                        } catch (NumberFormatException ex) {
                            dialog_set_session.setText("3");
                        }

                        dialog_set_session.setSummary(getString(R.string.nami_pref_pacer_session_summary,
                                dialog_set_session.getText()));
                    }
                }
                else {
                    if (dialog_set_session != null) {
                        // Writing "3" when "3" is already stored doesn't notify listeners again.
                        // Because the replay in onResume passes this key whenever it is stored,
                        // the dialog below appears on each resume when noAds() is false.
                        dialog_set_session.setText("3");

                        dialog_set_session.setSummary(getString(R.string.nami_pref_pacer_session_summary,
                                dialog_set_session.getText()));
                    }

                    new com.afollestad.materialdialogs.MaterialDialog.Builder(requireActivity())
                            .title(R.string.label_welcome)
                            .content(R.string.txt_sure_buy_pro)
                            .positiveText(R.string.button_yes)
                            .negativeText(R.string.button_not_now)
                            .onAny(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {


                                    Log.d(TAG,"which " + which );



                                    // Compares the enum's name, so only the positive button closes
                                    // the settings activity; the other buttons just dismiss the
                                    // dialog.
                                    if (which.toString().equals("POSITIVE")) {

                                        requireActivity().finish();
                                    }

                                }
                            })
                            .show();
                }
            }

            // Inhale duration must parse as a float; otherwise it is reset to "4". Either way, the
            // summary shows the resulting text.
            if (key.equals("nami_pref_pacer_inhale")) {

                EditTextPreference dialog_set_inhale = (EditTextPreference)
                        findPreference("nami_pref_pacer_inhale");
                if (dialog_set_inhale != null) {

                    try {

                        Float.parseFloat(dialog_set_inhale.getText());

                    } catch (NumberFormatException ex) {
                        dialog_set_inhale.setText("4");
                    }

                    dialog_set_inhale.setSummary(getString(R.string.nami_pref_pacer_inhale_summary,
                            dialog_set_inhale.getText()));
                }

            }

            // Pause after inhaling; unparsable input becomes "0.5".
            if (key.equals("nami_pref_pacer_inhale_ret")) {

                EditTextPreference dialog_set_inhale_ret = (EditTextPreference)
                        findPreference("nami_pref_pacer_inhale_ret");

                if (dialog_set_inhale_ret != null) {

                    try {

                        Float.parseFloat(dialog_set_inhale_ret.getText());

                    } catch (NumberFormatException ex) {
                        dialog_set_inhale_ret.setText("0.5");
                    }

                    dialog_set_inhale_ret.setSummary(getString(R.string.nami_pref_pacer_inhale_ret_summary,
                            dialog_set_inhale_ret.getText()));
                }

            }

            // Exhale duration; unparsable input becomes "4".
            if (key.equals("nami_pref_pacer_exhale")) {

                EditTextPreference dialog_set_exhale = (EditTextPreference)
                        findPreference("nami_pref_pacer_exhale");

                if (dialog_set_exhale != null) {

                    try {

                        Float.parseFloat(dialog_set_exhale.getText());

                    } catch (NumberFormatException ex) {
                        dialog_set_exhale.setText("4");
                    }

                    dialog_set_exhale.setSummary(getString(R.string.nami_pref_pacer_exhale_summary,
                            dialog_set_exhale.getText()));
                }

            }

            // Pause after exhaling; unparsable input becomes "0.655". For example, an empty entry
            // is stored and shown as 0.655.
            if (key.equals("nami_pref_pacer_exhale_ret")) {

                EditTextPreference dialog_set_exhale_ret = (EditTextPreference)
                        findPreference("nami_pref_pacer_exhale_ret");
                if (dialog_set_exhale_ret != null) {

                    try {

                        Float.parseFloat(dialog_set_exhale_ret.getText());

                    } catch (NumberFormatException ex) {
                        dialog_set_exhale_ret.setText("0.655");
                    }

                    dialog_set_exhale_ret.setSummary(getString(R.string.nami_pref_pacer_exhale_summary,
                            dialog_set_exhale_ret.getText()));
                }

            }


        }

    }
}
