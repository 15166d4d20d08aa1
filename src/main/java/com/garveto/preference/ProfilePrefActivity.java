/*
 * Shows the user's profile settings screen and keeps the shared user record, Singleton.userValue,
 * in step with it. The activity hosts a preference fragment, puts the user's name, email and photo
 * in the action bar, and sends the toolbar's home button to the back handler. From each resume
 * until destroyed, the fragment listens to the shared preferences. Each change to height, weight,
 * age, gender, diagnostic or postal code is checked where needed, copied into the user record and
 * shown in the item's summary, and the user is then written to the app database. Turning the GPS
 * switch on reads the last known location, stores it in the user and the session coordinates, and
 * fills the postal code from a geocoder lookup on a worker thread.
 */
package com.garveto.preference;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.garveto.MainActivity;
import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.biomind.Statistics;
import com.garveto.library.storage.Constants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Activity whose only content is ProfilePrefFragment, plus a user-specific action bar.
 */
public class ProfilePrefActivity extends AppCompatActivity {
    private static final String TAG = "ProfilePrefActivity";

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
        // replace drops any fragment already in the content container, so the new fragment is the
        // one shown.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new ProfilePrefFragment()).commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(Singleton.userValue.getEmail());
            actionBar.setTitle(Singleton.userValue.getName());

            // A stored photo is cropped to a circle for the icon; without one, the default account
            // drawable is used.
            Bitmap userPhoto = Singleton.appDatabase.userTable.fetchLast();
            BitmapDrawable photo;
            if (userPhoto != null) {
                photo = new BitmapDrawable(getResources(), Statistics.createCircleBitmap(userPhoto));
            } else {
                Bitmap defaultPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.ic_account_circle_black_24dp);
                if (defaultPhoto != null) {
                    photo = new BitmapDrawable(getResources(), defaultPhoto);
                } else {
                    // If even the default drawable cannot be decoded, onCreate stops here, so
                    // setIcon is never called and the bar shows no icon.
                    return;
                }
            }
            actionBar.setIcon(photo);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the toolbar's up arrow.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registered as a preference listener in onResume and unregistered in onDestroy. As a
     * LocationListener it receives the last known location, which addLocalization passes straight
     * to onLocationChanged.
     */
    public static class ProfilePrefFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, LocationListener {

        private void requestPermission() {
            Log.d(TAG, "requestPermission");
            // Asks for all twelve permissions in one request under
            // Constants.PERMISSION_HOME_SCREEN; the trailing numbers are the positions in this
            // array.
            ActivityCompat.requestPermissions(requireActivity(), new String[]{
                    Manifest.permission.RECORD_AUDIO,//0
                    Manifest.permission.READ_EXTERNAL_STORAGE,//1
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,//2
                    Manifest.permission.ACCESS_COARSE_LOCATION,//3
                    Manifest.permission.CAMERA,//4
                    Manifest.permission.BODY_SENSORS,//5
                    Manifest.permission.BLUETOOTH,//6
                    Manifest.permission.BLUETOOTH_ADMIN,//7
                    Manifest.permission.INTERNET,//8
                    Manifest.permission.VIBRATE,//9
                    Manifest.permission.ACCESS_WIFI_STATE,//10
                    Manifest.permission.ACCESS_NETWORK_STATE//11
            }, Constants.PERMISSION_HOME_SCREEN);
        }

        /**
         * Without coarse location permission it only asks for permissions and returns, so nothing
         * is read on that call. With permission it reads the best provider's last known location,
         * if there is one, and feeds it to onLocationChanged; otherwise it only shows a toast and
         * logs. No live location updates are requested.
         */
        public void addLocalization() {

            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
                return;
            }


            LocationManager locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
            // Empty criteria and enabledOnly false let any provider be chosen, enabled or not; the
            // result may be null, and the read below is skipped in that case.
            String locationProvider = locationManager.getBestProvider(new Criteria(), false);

            // Same permission check as above, made again directly before the location read.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
                return;
            }

            Location lastKnownLocation = null;
            if (locationProvider != null) {
                lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
            }
            if (lastKnownLocation != null) {
                Log.d(TAG, "Location Provider " + locationProvider + " has been selected.");
                Toast.makeText(requireActivity(), "Location Provider " + locationProvider
                        + " has been selected with success!", Toast.LENGTH_LONG).show();
                // A found location goes through the same path as a live update, so the user, the
                // session coordinates and the postal code are all filled.
                onLocationChanged(lastKnownLocation);
            } else {
                Toast.makeText(requireActivity(), "Location Provider " + locationProvider
                        + " has been selected. Location not available!", Toast.LENGTH_LONG).show();
                Log.d(TAG, "Location Provider " + locationProvider
                        + " has been selected. Location not available");
            }
            locationManager.removeUpdates(this);
        }

        /**
         * Asks the geocoder for at most one address and returns its postal code. It returns "" for
         * a null location, no match, an I/O failure or an address without a postal code. Runs on
         * the worker thread started in onLocationChanged, because the lookup may block.
         */
        public String getZipCodeFromLocation(Location locat) {
            String result = "";
            Geocoder gc = new Geocoder(requireActivity());
            // An empty Address in the default locale has no postal code, so every path that finds
            // no address falls through to "".
            Address address = new Address(Locale.getDefault());
            List<Address> addressList;
            try {
                if (locat == null) return "";
                addressList = gc.getFromLocation(locat.getLatitude(), locat.getLongitude(), 1);
                if (addressList.size() > 0) {
                    address = addressList.get(0);
                }
            } catch (IOException e) {
                // The failure is only logged; address stays the empty one and "" is returned.
                Log.e(TAG, String.valueOf(e.getMessage()), e);
            }
            if (address.getPostalCode() != null) {
                result = address.getPostalCode();
            }
            return result;
        }

        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {
            Log.d(TAG, "rootKey " + rootKey);
            // Inflates the profile screen from nami_pref_profile, starting at rootKey when one is
            // given.
            setPreferencesFromResource(R.xml.nami_pref_profile, rootKey);

            Preference loginBtn = findPreference("nami_pref_key_login");
            if (loginBtn != null) {
                // An empty email means nobody is signed in. Login is shown only then, and logout
                // only otherwise.
                if (!Singleton.userValue.getEmail().equals("")) {
                    loginBtn.setVisible(false);
                }
                loginBtn.setSummary(getString(R.string.nami_pref_key_login_summary, Singleton.userValue.getEmail()));
                // Closes this screen first, then starts sign-in through the main activity's
                // instance; returning true marks the click as handled.
                loginBtn.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> {
                    requireActivity().finish();
                    MainActivity.getInstance().signIn();
                    return true;
                });
            }
            Preference logoutBtn = findPreference("nami_pref_key_logout");
            if (logoutBtn != null) {
                if (Singleton.userValue.getEmail().equals("")) {
                    logoutBtn.setVisible(false);
                }
                logoutBtn.setSummary(getString(R.string.nami_pref_key_logout_summary, Singleton.userValue.getEmail()));
                logoutBtn.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> {
                    requireActivity().finish();
                    MainActivity.getInstance().signOut();
                    return true;
                });
            }
        }

        @Override
        public void onDestroy() {
            Log.d(TAG, "onDestroy");
            // Undoes the registration made in onResume, so no callbacks reach a destroyed
            // fragment.
            Singleton.mPrefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onLocationChanged(Location location) {
            // The location is kept in the user record and in the session latitude and longitude.
            Singleton.userValue.setLocation(location);
            Singleton.sessionLatitude = location.getLatitude();
            Singleton.sessionLongitude = location.getLongitude();
            EditTextPreference editTextPreference = findPreference("nami_pref_key_profile_zip_code");
            if (editTextPreference != null) {
                // The geocoder may ask the network, so the postal code is looked up off the UI thread.
                Activity activity = requireActivity();
                new Thread(() -> {
                    String zipCode = getZipCodeFromLocation(Singleton.userValue.getLocation());
                    // setText saves the value, so while the listener is registered the postal code
                    // branch of onSharedPreferenceChanged runs, copies it into the user and writes
                    // the user.
                    activity.runOnUiThread(() -> editTextPreference.setText(zipCode));
                }).start();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            Log.d(TAG, "onResume");
            // Changes made from now on reach onSharedPreferenceChanged.
            Singleton.mPrefs.registerOnSharedPreferenceChangeListener(this);
            // 100 ms after resume, every stored key is replayed through onSharedPreferenceChanged
            // so validation and texts reflect the saved values. An entry with a null key or value
            // is skipped, as is the GPS switch, which looks the place up only when flipped.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The fragment may be detached during the 100 ms delay; in that case nothing
                    // is replayed.
                    if (!isAdded()) return;
                    for (Map.Entry<String, ?> entry : Singleton.mPrefs.getAll().entrySet()) {
                        if (entry.getKey() == null || entry.getValue() == null || entry.getKey().equals("nami_pref_key_gps_enabled")) continue;
                        Log.d(TAG, entry.getKey() + ": " + entry.getValue().toString());
                        onSharedPreferenceChanged(Singleton.mPrefs, entry.getKey());
                    }
                }
            }, 100);
        }

        /**
         * Each branch reads the current value from its preference widget, not from
         * sharedPreferences. Whatever the key, even one no branch handles, the call ends by
         * writing the whole user to the database.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d(TAG, "key " + key);

            if (key.equals("nami_pref_key_profile_height")) {
                EditTextPreference editTextPreference = findPreference("nami_pref_key_profile_height");
                if (editTextPreference != null) {
                    float heightVal = 0.0F;
                    boolean isAValidValue = true;
                    try {
                        // Valid heights lie strictly between 0 and 300: "175.5" is stored, while
                        // "350" or "abc" leave the old height. The summary always shows the stored
                        // height, so invalid input shows the previous value.
                        heightVal = Float.parseFloat(editTextPreference.getText().trim());
                        if (!(heightVal < 300.0 && heightVal > 0.0)) isAValidValue = false;
                    } catch (NumberFormatException ex) {
                        isAValidValue = false;
                    }
                    if (isAValidValue) {
                        Singleton.userValue.setHeight(heightVal);
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_key_profile_height_summary, String.valueOf(Singleton.userValue.getHeight())));
                }
            }

            if (key.equals("nami_pref_key_profile_weight")) {
                EditTextPreference editTextPreference = findPreference("nami_pref_key_profile_weight");
                if (editTextPreference != null) {
                    float weightVal = 0.0F;
                    boolean isAValidValue = true;
                    try {
                        weightVal = Float.parseFloat(editTextPreference.getText().trim());
                        // Same scheme as height, with the open range 0 to 10000.
                        if (!(weightVal < 10000.0 && weightVal > 0.0)) isAValidValue = false;
                    } catch (NumberFormatException ex) {
                        isAValidValue = false;
                    }
                    if (isAValidValue) {
                        Singleton.userValue.setWeight(weightVal);
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_key_profile_weight_summary, String.valueOf(Singleton.userValue.getWeight())));
                }
            }

            if (key.equals("nami_pref_key_profile_age")) {
                EditTextPreference editTextPreference = findPreference("nami_pref_key_profile_age");
                if (editTextPreference != null) {
                    int ageVal = 0;
                    boolean isAValidValue = true;
                    try {
                        // Accepts whole numbers from 1 to 299 only; "42.5" fails to parse and
                        // leaves the old age.
                        ageVal = Integer.parseInt(editTextPreference.getText().trim());
                        if (ageVal >= 300 || ageVal <= 0) isAValidValue = false;
                    } catch (NumberFormatException ex) {
                        isAValidValue = false;
                    }
                    if (isAValidValue) {
                        Singleton.userValue.setAge(ageVal);
                    }
                    editTextPreference.setSummary(getString(R.string.nami_pref_key_profile_age_summary, String.valueOf(Singleton.userValue.getAge())));
                }
            }

            if (key.equals("nami_pref_key_profile_gender")) {
                ListPreference listPreferenceGender = findPreference("nami_pref_key_profile_gender");
                if (listPreferenceGender != null) {
                    int indexSelected;
                    int genderValue;
                    // Gender is stored as the position of the chosen value in the list: the second
                    // entry gives 1, and a value not in the list gives -1.
                    indexSelected = listPreferenceGender.findIndexOfValue(listPreferenceGender.getValue());
                    genderValue = indexSelected;
                    Singleton.userValue.setGender(genderValue);
                }
            }

            if (key.equals("nami_pref_key_profile_diagnostic")) {
                EditTextPreference editTextPreferenceDiagnostic = findPreference("nami_pref_key_profile_diagnostic");
                if (editTextPreferenceDiagnostic != null) {
                    // Diagnostic text is copied without any check.
                    Singleton.userValue.setDiagnostic(editTextPreferenceDiagnostic.getText());
                    editTextPreferenceDiagnostic.setSummary(getString(R.string.nami_pref_key_profile_diagnostic_summary, Singleton.userValue.getDiagnostic()));
                }
            }

            if (key.equals("nami_pref_key_profile_zip_code")) {
                EditTextPreference editTextPreferenceZipCode = findPreference("nami_pref_key_profile_zip_code");
                if (editTextPreferenceZipCode != null) {
                    // Postal code is copied as typed or as filled from the geocoder, without any
                    // check.
                    Singleton.userValue.setZipCode(editTextPreferenceZipCode.getText());
                    editTextPreferenceZipCode.setSummary(getString(R.string.nami_pref_key_profile_zip_code_summary, Singleton.userValue.getZipCode()));
                }
            }
            if (key.equals("nami_pref_key_gps_enabled")) {
                SwitchPreference switchPreferenceCompat = findPreference("nami_pref_key_gps_enabled");
                // Only switching on triggers a lookup; the resume replay skips this key, so
                // reopening the screen does not repeat it.
                if (switchPreferenceCompat != null && switchPreferenceCompat.isChecked()) {
                    addLocalization();
                }
            }
            // Runs after every branch, so the database always gets the user as it now stands in
            // memory.
            Singleton.appDatabase.writeUser(Singleton.userValue);
        }

    }
}
