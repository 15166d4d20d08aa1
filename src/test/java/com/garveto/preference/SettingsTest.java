/*
 * Drives the settings screens, the pacer image picker and the pacer screen under Robolectric, and
 * checks what lands in the preferences, the user table and the views. The open helper builds a
 * screen, idles the main looper and finds its fragment by type. Tests then change preferences
 * through that fragment as a user would and read the results back through Singleton.mPrefs or
 * appDatabase. Before each test, setUp points Singleton at the default preferences and the
 * database and gives it a new UserValue.
 */
package com.garveto.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.android.billingclient.api.Purchase;
import com.garveto.R;
import com.garveto.bill.SingletonBill;
import com.garveto.library.Singleton;
import com.garveto.library.storage.UserValue;
import com.garveto.pacer.ImagesActivity;
import com.garveto.pacer.PacerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // Singleton is reset before every test because each test reads back through
        // Singleton.mPrefs and appDatabase.
        Context context = RuntimeEnvironment.getApplication();
        Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Singleton.appDatabase.globalInit(context);
        // A fresh UserValue each test; the profile test fetches its row from the user table by
        // this user's email.
        Singleton.userValue = new UserValue();
    }

    /** Opens a settings screen and lets its listener replay the stored values. */
    private static <T extends PreferenceFragmentCompat> T open(Class<? extends AppCompatActivity> screen, Class<T> type) {
        // setup() takes the activity through create to resume and makes it visible. Idling 200 ms
        // then runs the posted work before the fragment is searched.
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        // Fails the test when the screen holds no fragment of the requested type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void sessionSwitchesAndThresholdsAreStoredUnderTheKeysTheirReadersUse() {
        SessionPrefActivity.SessionPrefFragment session = open(SessionPrefActivity.class, SessionPrefActivity.SessionPrefFragment.class);
        ((SwitchPreference) session.findPreference("nami_pref_alarm_key_switch")).setChecked(true);
        ((SwitchPreference) session.findPreference("nami_pref_key_check_drawchart")).setChecked(false);
        EditTextPreference bpm = session.findPreference("nami_pref_key_detector_bpm_threshold");
        // The value is stored as the string "90". Both the preference summary and the threshold
        // read after start must reflect it.
        bpm.setText("90");

        assertTrue(Singleton.mPrefs.getBoolean("nami_pref_alarm_key_switch", false));
        assertFalse(Singleton.mPrefs.getBoolean("nami_pref_key_check_drawchart", true));
        assertTrue(bpm.getSummary().toString().contains("90"));
        // start is called first; the threshold must then read back as 90.
        Singleton.appDatabase.start(System.currentTimeMillis());
        assertEquals(90, Singleton.appDatabase.getBpmThreshold(), 0);
    }

    @Test
    public void microphoneSourceIsStoredAndNamedInTheSensorSettings() {
        // The microphone is chosen on the stethoscope screen first, so the sensor screen opens
        // with that choice already stored.
        StethoscopePrefActivity.StethoscopePrefFragment stethoscope = open(StethoscopePrefActivity.class, StethoscopePrefActivity.StethoscopePrefFragment.class);
        ((ListPreference) stethoscope.findPreference("nami_pref_key_available_mic")).setValue("6");

        SensorPrefActivity.SensorPrefFragment sensor = open(SensorPrefActivity.class, SensorPrefActivity.SensorPrefFragment.class);
        ((ListPreference) sensor.findPreference("nami_pref_key_available_sensors")).setValue("0");

        // Picking sensor 0 stores the chosen microphone's name, not its number, under the source
        // key and shows it in that preference's summary.
        assertEquals("Voice recognition", Singleton.mPrefs.getString("nami_pref_key_source_sensors", ""));
        assertTrue(sensor.findPreference("nami_pref_key_source_sensors").getSummary().toString().contains("Voice recognition"));
    }

    @Test
    public void bluetoothListsTheBondedDevicesAndStoresTheChosenOne() {
        // Two bonded devices go on the shadow adapter. Only the strap has a name, and the
        // LinkedHashSet keeps insertion order.
        BluetoothDevice strap = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(strap).setName("Strap");
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:FF"));
        bonded.add(strap);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);

        BluetoothPrefActivity.BlePrefFragment ble = open(BluetoothPrefActivity.class, BluetoothPrefActivity.BlePrefFragment.class);
        ListPreference devices = ble.findPreference("nami_pref_key_bt_devices");
        // Both bonded devices are listed, the unnamed one included.
        assertEquals(2, devices.getEntries().length);
        devices.setValue("00:11:22:33:44:55");

        // Choosing an address also stores that device's name from the bonded set.
        assertEquals("Strap", Singleton.mPrefs.getString("nami_pref_bluetooth_device_name", ""));
        assertEquals("00:11:22:33:44:55", Singleton.mPrefs.getString("nami_pref_bluetooth_device_address", ""));
    }

    @Test
    public void openingASettingsScreenActsOnNoSwitchAndLeavingItAtOnceIsSafe() {
        // The radio was turned on elsewhere while the switch was off.
        Singleton.mPrefs.edit().putBoolean("nami_pref_key_bt_enabled", false).putBoolean("nami_pref_key_gps_enabled", true).commit();
        // The adapter is on while the stored switch says off, so opening the screen shows whether
        // it forces the radio to match the switch.
        BluetoothAdapter.getDefaultAdapter().enable();
        open(BluetoothPrefActivity.class, BluetoothPrefActivity.BlePrefFragment.class);
        // Opening the Bluetooth screen left the adapter on.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // With the GPS switch on and no location permission, nothing is asked until it is flipped.
        ProfilePrefActivity.ProfilePrefFragment profile = open(ProfilePrefActivity.class, ProfilePrefActivity.ProfilePrefFragment.class);
        // Opening the profile screen alone requested no permission.
        assertNull(shadowOf(profile.requireActivity()).getLastRequestedPermission());

        // A screen is destroyed right after setup and 200 ms of posted work is run; the test
        // passes if nothing is thrown.
        Robolectric.buildActivity(SensorPrefActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void profileKeepsValidValuesInTheUserRowAndRefusesAnAgeOutOfRange() {
        // Two valid values come first, then an age of 300 and a height that is not a number. Only
        // the first pair may reach the user row.
        ProfilePrefActivity.ProfilePrefFragment profile = open(ProfilePrefActivity.class, ProfilePrefActivity.ProfilePrefFragment.class);
        ((EditTextPreference) profile.findPreference("nami_pref_key_profile_age")).setText("42");
        ((EditTextPreference) profile.findPreference("nami_pref_key_profile_height")).setText("172.5");
        ((EditTextPreference) profile.findPreference("nami_pref_key_profile_age")).setText("300");
        ((EditTextPreference) profile.findPreference("nami_pref_key_profile_height")).setText("abc");

        // Reads the row back from the user table by email rather than from the in-memory
        // UserValue.
        UserValue stored = Singleton.appDatabase.userTable.fetchUser(Singleton.userValue.getEmail());
        assertEquals(42, stored.getAge());
        assertEquals(172.5, stored.getHeight(), 0.01);
    }

    @Test
    public void aLongerPacerSessionIsRefusedUnpaidAndKeptWithThePremiumPurchase() throws Exception {
        PacerPrefActivity.PacerPrefFragment pacer = open(PacerPrefActivity.class, PacerPrefActivity.PacerPrefFragment.class);
        EditTextPreference session = pacer.findPreference("nami_pref_pacer_session");
        // Without a premium purchase a session of 10 is refused: the stored value becomes "3" and
        // an alert dialog is shown.
        session.setText("10");
        assertEquals("3", Singleton.mPrefs.getString("nami_pref_pacer_session", ""));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // The store answers nothing here; the purchase is the test's own.
        Purchase premium = new Purchase("{\"productId\":\"premium\",\"purchaseState\":1,\"purchaseToken\":\"test\"}", "");
        // Added to the shared purchase list and removed in finally, so later tests see no premium
        // purchase.
        SingletonBill.purchases.add(premium);
        try {
            // With the purchase in the list, the same value 10 is stored as given.
            session.setText("10");
            assertEquals("10", Singleton.mPrefs.getString("nami_pref_pacer_session", ""));
        } finally {
            SingletonBill.purchases.remove(premium);
        }
    }

    @Test
    public void aPickedPacerImageIsStoredWithItsReadPermission() {
        // Taps the back-image button, answers the picker with a content URI and taps save.
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class).setup().get();
        images.findViewById(R.id.talismaBtnBackImg).performClick();
        Intent picker = shadowOf(images).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // An empty stream is registered for the URI, so opening it succeeds.
        shadowOf(images.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[0]));
        shadowOf(images).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        images.findViewById(R.id.talismaBtnSaveImage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The URI is saved as a string under the back-image key.
        assertEquals(picture.toString(), Singleton.mPrefs.getString("nami_pref_pacer_images_back", ""));
        // Still readable after the app restarts.
        assertEquals(picture, images.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    /** Sounds from an app that names them but keeps no file path for them. */
    public static class SoundsWithoutPath extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query answers one row with only a title column, so a reader asking for a file path
         * finds none.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor sounds = new MatrixCursor(new String[]{"title"});
            sounds.addRow(new Object[]{"Bell"});
            return sounds;
        }
        @Override public String getType(Uri uri) { return "audio/ogg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pacerBreathesInItsPhasesAndEndsAtTheSessionLength() {
        // A one-minute session with a 5 s inhale. The notification sound points at the provider
        // registered under the sounds authority below.
        Singleton.mPrefs.edit().putString("nami_pref_pacer_session", "1").putString("nami_pref_pacer_inhale", "5")
                .putBoolean("nami_pref_pacer_notifications", true).putString("nami_pref_pacer_notifications_uri", "content://sounds/1").commit();
        // Registers the provider under the sounds authority, matching the stored notification URI.
        Robolectric.setupContentProvider(SoundsWithoutPath.class, "sounds");
        ShadowChoreographer.setPaused(true);
        PacerActivity activity = Robolectric.buildActivity(PacerActivity.class).setup().get();
        TextView label = activity.findViewById(R.id.label_pacer_action);
        SeekBar progress = activity.findViewById(R.id.seek_bar_progress);

        List<String> phases = new ArrayList<>();
        List<Long> starts = new ArrayList<>();
        // Steps the clock 100 ms at a time for up to 61 s, or until the activity finishes. It
        // records the label text each time it changes, together with the time it was first seen.
        for (long ms = 0; ms <= 61_000 && !activity.isFinishing(); ms += 100) {
            String text = label.getText().toString();
            if (phases.isEmpty() || !phases.get(phases.size() - 1).equals(text)) {
                phases.add(text);
                starts.add(ms);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(List.of("", context.getString(R.string.pacer_inhale), context.getString(R.string.pacer_inhale_retain),
                context.getString(R.string.pacer_exhale), context.getString(R.string.pacer_exhale_retain)), phases.subList(0, 5));
        // Expected lengths in ms of inhale, hold, exhale and hold, each within 200 ms. A phase
        // lasts from its start to the next phase's start; index 0 is the empty label, so index 1
        // is the first inhale.
        long[] seconds = {5000, 500, 4000, 655};
        for (int phase = 0; phase < 4; phase++) {
            assertEquals(seconds[phase], starts.get(phase + 2) - starts.get(phase + 1), 200);
        }
        assertTrue(activity.isFinishing());
        // A one-minute session gives the progress bar a maximum of 60, and it has reached at least
        // 59 when the screen finishes.
        assertEquals(60, progress.getMax());
        assertTrue(progress.getProgress() >= 59);
    }
}
