/*
 * Covers session features reached from the main screen and from the wear session screen. These are
 * the floating buttons that choose what a session shows and which sensor activity opens, the game
 * in its WebView, and the import of an interval file. Each test starts from freshDatabase(), whose
 * Context is kept for reading assets and for the cache directory. main() builds MainActivity and
 * idles the main looper until the floating buttons exist. importFile() writes a file to the cache
 * and returns it to MainActivity as the result of its file picker.
 */
package com.garveto;

import static com.garveto.library.TestSessions.freshDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.garveto.games.GameFragment;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;
import com.garveto.library.storage.HeartValue;
import com.garveto.sensor.microphone.spectrum.SpectrumActivity;
import com.garveto.sensor.wear.SensorWearActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveSessionTest {

    /**
     * Set from freshDatabase() in setUp; importFile writes into its cache directory and the game
     * test reads its assets.
     */
    private Context context;

    @Before
    public void setUp() {
        context = freshDatabase();
    }

    private static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The floating buttons appear only after posted work runs; the loop idles at most 100
        // times and returns the activity even if the button never appears.
        for (int i = 0; i < 100 && activity.findViewById(R.id.ac_game) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theFloatingButtonsStoreWhatTheSessionShowsAndOpenTheChosenSensor() {
        MainActivity activity = main();
        // commit() writes the preferences synchronously, so the click that follows already sees
        // the chosen sensor type.
        Singleton.mPrefs.edit().putString("nami_pref_key_available_sensors", String.valueOf(Constants.SENSOR_TYPE_WEAR)).commit();
        activity.findViewById(R.id.ac_game).performClick();
        assertEquals("game", Singleton.mPrefs.getString("nami_pref_show_on_session", ""));
        assertEquals("game_and_pacer", Singleton.mPrefs.getString("nami_pref_show_game_and_pacer", ""));
        assertEquals(SensorWearActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the microphone chosen and playback on, the pacer button must open the spectrum
        // screen with recording set and playback turned off.
        Singleton.mPrefs.edit().putString("nami_pref_key_available_sensors", String.valueOf(Constants.SENSOR_TYPE_MIC))
                .putBoolean("nami_pref_spectrum_playback", true).commit();
        activity.findViewById(R.id.ac_pacer).performClick();
        assertEquals("pacer", Singleton.mPrefs.getString("nami_pref_show_on_session", ""));
        assertEquals(SpectrumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Singleton.mPrefs.getBoolean("nami_pref_spectrum_recording", false));
        assertEquals(false, Singleton.mPrefs.getBoolean("nami_pref_spectrum_playback", true));
    }

    @Test
    public void theGameGetsItsPageAndBeatsAndAGameOverStoresTheScore() throws Exception {
        // The preferences are written before the activity is built, so its setup already sees the
        // game chosen for the session.
        Singleton.mPrefs.edit().putString("nami_pref_show_on_session", "game").putString("nami_pref_key_game", "1").commit();
        SensorWearActivity activity = Robolectric.buildActivity(SensorWearActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview_game);
        ShadowWebView page = shadowOf(webView);
        assertEquals("file:///android_asset/numbers.html", page.getLastLoadedUrl());
        try (InputStream script = context.getAssets().open("game.js")) {
            String text = new String(script.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text.contains("function init(") && text.contains("function update(") && text.contains("Android.gameOver("));
        }

        // The shadow WebView runs no page, so onPageFinished is called by hand; the fragment
        // answers by loading its init call as a javascript: URL.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertEquals("javascript:init( 180000,0.5)", page.getLastLoadedUrl());
        // A local RR of 812 is set before update(), and the next loaded URL must carry it as
        // update's first argument.
        Singleton.localRR = 812;
        ((GameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_frag_pacer)).update();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:update(812,"));

        // The page ends the game through the interface the fragment hands it, on the WebView's own thread.
        Object android = page.getJavascriptInterface("Android");
        // The interface object is reached by reflection, through a method named gameOver that
        // takes two Strings.
        Method gameOver = android.getClass().getMethod("gameOver", String.class, String.class);
        // Calling gameOver from a thread other than the main looper's mirrors the WebView's own
        // thread; join waits for it, and the idle then runs what it posted to the main thread.
        Thread bridge = new Thread(() -> {
            try {
                gameOver.invoke(android, "7", "65000");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", Singleton.mPrefs.getString("nami_pref_store_game_points_numbers", ""));
        assertEquals("65000", Singleton.mPrefs.getString("nami_pref_store_game_time_numbers", ""));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The stored time 65000 is shown in minutes and seconds: 65000 ms is 65 s, which is 01:05.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("01:05"));
        // Confirming the dialog finishes the game screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private void importFile(MainActivity activity, String name, String text) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.ac_import).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The file's Uri comes back as the data of an OK result, in the same form a file picker
        // hands it over.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void importStoresTheIntervalsAsOneSessionAtTheTimeOfTheFileName() throws Exception {
        MainActivity activity = main();
        // A file whose name is not a date and whose text holds no intervals stores no rows.
        importFile(activity, "notes.txt", "no intervals here\n");
        assertEquals(0, Singleton.appDatabase.HRVTable.selectAllWear("ASC").size());

        importFile(activity, "2024-03-05 10-20-30.txt", "RR\n800\n830\n790\n845\n805\n");

        // The start time is the file name parsed with Constants.sdfEliteHRV; the header line RR
        // yields no row, so five values give five rows.
        long start = Constants.sdfEliteHRV.parse("2024-03-05 10-20-30").getTime();
        List<HeartValue> rows = Singleton.appDatabase.HRVTable.selectAllWear("ASC");
        assertEquals(5, rows.size());
        int[] raw = {800, 830, 790, 845, 805};
        long ts = start;
        // Each row's timestamp is the start plus the running sum of intervals: 800 gives start +
        // 800, 830 gives start + 1630 and 790 gives start + 2420; ts is advanced inside the
        // assertion, before the comparison.
        for (int i = 0; i < raw.length; i++) {
            assertEquals(start, rows.get(i).getStartTime());
            assertEquals(ts += raw[i], rows.get(i).getTimestamp());
            assertEquals(raw[i], rows.get(i).getRaw());
        }
    }
}
