/*
 * Drives the account flow under Robolectric: signing in through the profile settings, cancelling
 * that sign-in, and signing out. setUp gives each test default preferences, a new UserValue, a
 * local HTTP server that serves an 8×8 red PNG as the account photo, and shadow temperature and
 * humidity sensors. It then builds MainActivity and waits for its home tab. signIn clicks the
 * login preference and hands the sign-in intent that MainActivity started back to it with a chosen
 * result, while account() builds the signed-in answer whose photo URL points at the local server.
 * text() reads a label only after scrolling it into view and checking it is really visible, so a
 * label whose text is set but hidden fails the test.
 */
package com.garveto;

import static com.garveto.library.TestSessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.garveto.help.HelpDetailActivity;
import com.garveto.library.Singleton;
import com.garveto.library.storage.UserValue;
import com.garveto.preference.ProfilePrefActivity;
import com.garveto.tabs.HomeTabFragment;
import com.garveto.tabs.ProfileViewerFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private HttpServer photos;
    private MainActivity main;
    private SensorManager sensors;

    @Before
    public void setUp() throws Exception {
        // The preferences and the user in Singleton are replaced before MainActivity is built, so
        // the activity starts with default preferences and a blank user.
        Context context = RuntimeEnvironment.getApplication();
        Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Singleton.userValue = new UserValue();
        // The account's photo, served from this machine.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, and account() reads it back through
        // getAddress(), so no fixed port is needed.
        photos = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler sends the same PNG bytes on every request, with their exact length as the
        // content length.
        photos.createContext("/photo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        photos.start();
        sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Registering both sensor types makes getDefaultSensor return them later, so the events
        // sent in the first test reach the listeners registered for those sensors.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_RELATIVE_HUMIDITY));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tests start only once the main container holds HomeTabFragment; the cancelled sign-in
        // test checks that this is still the state afterwards.
        waitFor(5, () -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeTabFragment);
    }

    @After
    public void tearDown() {
        // Stopping with delay 0 closes the server at once, so each test's server is gone before
        // the next test starts its own.
        photos.stop(0);
    }

    /** The login item of the profile settings, then the sign-in activity's answer. */
    private void signIn(int result, Intent answer) {
        ProfilePrefActivity settings = Robolectric.buildActivity(ProfilePrefActivity.class).setup().get();
        // Index 0 assumes the preference fragment is the first fragment of the settings activity.
        ProfilePrefActivity.ProfilePrefFragment screen = (ProfilePrefActivity.ProfilePrefFragment) settings.getSupportFragmentManager().getFragments().get(0);
        screen.findPreference("nami_pref_key_login").performClick();
        // The sign-in intent is read from MainActivity's shadow, not from the settings activity,
        // and the result is delivered back to MainActivity; idling then runs the work that the
        // result posted.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(signIn, result, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent account() throws Exception {
        // expirationTime is in seconds and lies an hour ahead: the current milliseconds divided by
        // 1000, plus 3600.
        JSONObject account = new JSONObject().put("id", "1066").put("email", "ana@example.com").put("displayName", "Ana")
                .put("photoUrl", "http://localhost:" + photos.getAddress().getPort() + "/photo.png")
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", "ana").put("grantedScopes", new JSONArray());
        return new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account.toString());
    }

    /** The text of a view that is on the screen, scrolled to, not just set. */
    private String text(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = main.findViewById(id);
        // With immediate set to true, requestRectangleOnScreen scrolls any scrolling parent to
        // show the whole view; the second idle lets that scroll settle before getGlobalVisibleRect
        // checks it.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getGlobalVisibleRect(new Rect()));
        return view.getText().toString();
    }

    @Test
    public void signingInStoresTheUserAndShowsTheProfileWithItsPhotoAndTheAmbientValues() throws Exception {
        signIn(Activity.RESULT_OK, account());

        assertEquals("ana@example.com", Singleton.userValue.getEmail());
        assertEquals("Ana", Singleton.appDatabase.userTable.fetchUser("ana@example.com").getName());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ProfileViewerFragment);
        assertEquals("Ana", text(R.id.username));
        // The photo is fetched from the local server in the background, so the test waits until
        // the last stored bitmap exists; pixel (4, 4) lies inside the 8×8 red image.
        waitFor(5, () -> Singleton.appDatabase.userTable.fetchLast() != null);
        assertEquals(Color.RED, Singleton.appDatabase.userTable.fetchLast().getPixel(4, 4));

        // Readings of 20 and 50 go straight to the registered listeners; update() is then called
        // on the profile fragment so the labels show them before they are read.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE)).setValues(new float[]{20}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY)).setValues(new float[]{50}).build());
        ((ProfileViewerFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).update();
        assertEquals("20.0", text(R.id.label_temperature_session_total));
        assertEquals("50.0", text(R.id.label_humidity_session_total));
        // 20 °C at 50 % saturates at 9.3 °C.
        assertEquals(9.26, Float.parseFloat(text(R.id.label_dewpoint_session_total)), 0.01);

        // The help button starts HelpDetailActivity for a result from MainActivity; Robolectric
        // only records that intent, so the test builds the activity itself from it.
        main.findViewById(R.id.button_help).performClick();
        Intent help = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(HelpDetailActivity.class.getName(), help.getComponent().getClassName());
        ActivityController<HelpDetailActivity> helpController = Robolectric.buildActivity(HelpDetailActivity.class, help).setup();
        HelpDetailActivity helpScreen = helpController.get();
        ShadowWebView page = shadowOf((android.webkit.WebView) helpScreen.findViewById(R.id.webview_help));
        assertEquals("file:///android_asset/help.html", page.getLastLoadedUrl());
        assertNotNull(helpScreen.getAssets().open("help.html"));
        // Turned, the screen keeps one help page.
        helpController.recreate();
        // The frame is read from the recreated activity that the controller now holds, not from
        // the first instance.
        ViewGroup pages = helpController.get().findViewById(R.id.frame_web_view_help);
        assertEquals(1, pages.getChildCount());
    }

    @Test
    public void aCancelledSignInLeavesTheUserSignedOut() {
        // A cancelled result arrives with no data Intent at all.
        signIn(Activity.RESULT_CANCELED, null);

        assertEquals("", Singleton.userValue.getEmail());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeTabFragment);
    }

    @Test
    public void signingOutEmptiesTheUserAndRestartsTheApp() throws Exception {
        signIn(Activity.RESULT_OK, account());
        main.findViewById(R.id.sign_out_button).performClick();

        assertEquals("", Singleton.userValue.getEmail());
        // The stored user row is kept but its email is emptied, so fetchUser by the old address
        // still returns a row.
        assertEquals("", Singleton.appDatabase.userTable.fetchUser("ana@example.com").getEmail());
        // Signing out finishes MainActivity and starts WelcomeActivity in its place.
        assertTrue(main.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
