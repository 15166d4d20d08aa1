/*
 * Shows a settings screen for picking one of the device's paired Bluetooth devices and for
 * switching the adapter on or off. When the fragment is created, it reads the adapter's bonded
 * devices into two parallel lists, names and addresses, so index i in each list refers to the same
 * device. The list preference shows the names as entries and uses the addresses as values. Every
 * preference change goes through onSharedPreferenceChanged, as does the delayed replay of stored
 * keys after each resume. That method copies the chosen device's index, name and address into
 * Singleton.mPrefs and refreshes the action bar subtitle from stored values.
 */
package com.garveto.preference;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.garveto.R;
import com.garveto.library.Singleton;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Activity for configuring BT device
 */

public class BluetoothPrefActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Log tag shared by the activity and its nested fragment.
     */
    private static final String TAG = BluetoothPrefActivity.class.getSimpleName();

    /**
     * Both the back key and the up arrow (through onOptionsItemSelected) arrive here, and finish()
     * closes the screen after the default handling.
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
                .replace(android.R.id.content, new BlePrefFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's up arrow is handled here, and it is routed through onBackPressed
        // so it behaves like the back key; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the device lists built in onCreatePreferences so that a later selection can be mapped
     * back to a name and address by position.
     */
    public static class BlePrefFragment extends PreferenceFragmentCompat implements SharedPreferences
            .OnSharedPreferenceChangeListener {

        /**
         * Request code for the system enable-Bluetooth dialog; onActivityResult only logs it.
         */
        private static final int REQUEST_ENABLE_BT = 100;
        /**
         * Snapshot of bonded devices taken once in onCreatePreferences; it is not refreshed while
         * the screen stays open.
         */
        Set<BluetoothDevice> pairedDevices;
        /**
         * Parallel lists that share positions with the list preference's entries; both stay null
         * when the device has no Bluetooth adapter.
         */
        ArrayList<CharSequence> devicesNames,devicesAddress;
        ListPreference btDevicesList;

        /**
         * Copies the list into an array of the same size in the same order, because ListPreference
         * takes arrays; an empty list gives an empty array, which leaves the preference with no
         * choices.
         */
        public CharSequence[] listToArray(ArrayList<CharSequence> list) {
            CharSequence[] chars = new CharSequence[list.size()];
            for (int i = 0 ; i < list.size() ; i++)
                chars[i] = list.get(i);
            return chars;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, final Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "requestCode " + requestCode );
        }

        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {
            Log.d(TAG,"rootKey "+ rootKey );
            setPreferencesFromResource(R.xml.nami_pref_ble, rootKey);
            // May be null if the XML lacks this key, so each use below is guarded.
            btDevicesList = (ListPreference) findPreference("nami_pref_key_bt_devices");

            // Without an adapter, no entries are set and the lists stay null; the position check
            // in onSharedPreferenceChanged then never reaches them.
            if (BluetoothAdapter.getDefaultAdapter() != null) {
               pairedDevices =
                        BluetoothAdapter.getDefaultAdapter().getBondedDevices();

                devicesNames = new ArrayList<>();
                devicesAddress = new ArrayList<>();

                // Names and addresses are appended in the same pass so their positions match. For
                // example, the third bonded device visited sits at index 2 in both lists and
                // becomes entry 2 and value 2 of the preference.
                for (BluetoothDevice device : pairedDevices) {
                    devicesNames.add(device.getName());
                    devicesAddress.add(device.getAddress());
                }

                if (btDevicesList != null) {
                    btDevicesList.setEntries(listToArray(devicesNames));
                    btDevicesList.setEntryValues(listToArray(devicesAddress));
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
        public void onResume() {
            super.onResume();

            Log.d(TAG,"onResume" );

            // The listener is registered on every resume and removed only in onDestroy.
            Singleton.mPrefs.registerOnSharedPreferenceChangeListener(this);

            // After 100 ms, every stored key is fed through onSharedPreferenceChanged so summaries
            // and the title show saved values. An entry with a null key or value is skipped, as is
            // the Bluetooth switch, which turns the radio on or off only when flipped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable can fire after the fragment is detached, and the handler it
                    // calls needs requireActivity and getResources, so the replay is dropped in
                    // that case.
                    if (!isAdded()) return;
                    Set<? extends Map.Entry<String, ?>> tmpsetEntry = Singleton.mPrefs.getAll().entrySet();

                    for (Map.Entry<String, ?> entry : tmpsetEntry ) {
                        if (entry.getKey() != null && entry.getValue() != null && !entry.getKey().equals("nami_pref_key_bt_enabled")) {
                            Log.d(TAG, entry.getKey() + ": " + entry.getValue().toString());
                            onSharedPreferenceChanged(Singleton.mPrefs, entry.getKey());
                        }
                    }
                }
            },100);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            Log.d(TAG,"key " + key );

            // The stored value is an address, so it has to be mapped back to a position before the
            // name can be found.
            if (key.equals("nami_pref_key_bt_devices")) {

                ListPreference btDevicesList = (ListPreference)
                        findPreference("nami_pref_key_bt_devices");

                if (btDevicesList != null) {
                    // findIndexOfValue looks up the selected address among the entry values and
                    // returns -1 when the value is absent or no entry values were set. For
                    // example, if the second address is chosen, pos is 1, and name and address
                    // both come from index 1.
                    int pos = btDevicesList.findIndexOfValue(btDevicesList.getValue());

                    if (pos >= 0 && pos < devicesNames.size()) {
                        // define nami_sensor_ble_source as bluetooth device
                        Singleton.mPrefs.edit().putString("nami_pref_sensor_ble_source_id", String.valueOf(pos)).apply();

                        Singleton.mPrefs.edit().putString("nami_pref_bluetooth_device_name",
                                String.valueOf(devicesNames.get(pos))).apply();

                        Singleton.mPrefs.edit().putString("nami_pref_bluetooth_device_address",
                                String.valueOf(devicesAddress.get(pos))).apply();

                        // The device name is also stored under the source-sensors key, which the
                        // subtitle at the end of this method reads.
                        Singleton.mPrefs.edit().putString("nami_pref_key_source_sensors", String.valueOf(devicesNames.get(pos))).apply();
                    }
                }

            }


            if (key.equals("nami_pref_key_bt_enabled")) {

                SwitchPreference switchPreference = (SwitchPreference)
                        findPreference("nami_pref_key_bt_enabled");

                if (switchPreference != null) {
                    // Turning the switch on only asks the system to enable Bluetooth when the
                    // adapter is off; the answer is logged by onActivityResult and not acted on.
                    if (switchPreference.isChecked()) {
                        // if not enabled, ask the user to enable bluetooth
                        if (BluetoothAdapter.getDefaultAdapter() != null &&
                                !BluetoothAdapter.getDefaultAdapter().isEnabled()) {

                            Intent enableBtIntent =new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }

                    }
                    else {
                        // if nami_pref_key_bt_enabled == false
                        // disable bluetooth

                        if (BluetoothAdapter.getDefaultAdapter() != null) {
                            // Only flipping the switch reaches this branch; the onResume replay
                            // skips it.
                            BluetoothAdapter.getDefaultAdapter().disable();

                        }
                    }
                }
            }


            // This part runs for every key, so any change or replayed key refreshes the title and
            // subtitle.
            String[] titles_sensors =
                    getResources().getStringArray(R.array.array_available_sensors);

            // The cast relies on the host being an AppCompatActivity, as BluetoothPrefActivity is.
            androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) requireActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The stored sensor choice is a string index into array_available_sensors, with
                // "1" as the default here. For example, a stored "0" picks the first title,
                // followed by the stored source name or "".
                actionBar.setSubtitle(getString(R.string.label_bar_current_sensor,titles_sensors[
                        Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_available_sensors",
                                String.valueOf(1))))], Singleton.mPrefs.getString("nami_pref_key_source_sensors","")));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getString(R.string.fab_label_settings_sensor));
            }

        }

    }
}
