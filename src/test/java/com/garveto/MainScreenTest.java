/*
 * Tests the main screen's session list and the ways into it: skipping the welcome screen, the date
 * range of the list, reloading, deleting a session and recording one through the camera screen.
 * Each test begins with freshDatabase(). record() stores a session through TestSessions with the
 * same fixed arguments each time, so tests differ only in start times. sessionList() waits until
 * the home tab holds the list view before returning it, because the list may not exist straight
 * after setup. Times are counted back from the current clock in HOUR steps, so the sessions fall
 * inside or outside the default range and the week range.
 */
package com.garveto;

import static com.garveto.library.TestSessions.freshDatabase;
import static com.garveto.library.TestSessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.garveto.library.Singleton;
import com.garveto.library.TestSessions;
import com.garveto.library.storage.Constants;
import com.garveto.sensor.SensorMirrorActivity;
import com.garveto.tabs.HomeTabFragment;
import com.garveto.tabs.SessionsViewerFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600_000L;

    @Before
    public void setUp() {
        freshDatabase();
    }

    private static void record(long start) {
        TestSessions.record(start, 20, 800);
    }

    private static ListView sessionList(MainActivity activity) throws InterruptedException {
        // The list view is looked up across the whole activity, so the wait also checks that the
        // main container holds the home tab.
        waitFor(5, () -> activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeTabFragment
                && activity.findViewById(R.id.lv_sessions) != null);
        return activity.findViewById(R.id.lv_sessions);
    }

    @Test
    public void skipOpensTheMainScreenWithBothTabs() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Skip starts MainActivity, and the recorded intent is then used to build it, as the
        // system would.
        welcome.findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        sessionList(main);
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        // Once the main screen has run, the welcome screen hands straight over to it.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listShowsOneRowWithItsChartPerSessionOfTheRange() throws Exception {
        long now = System.currentTimeMillis();
        // Two sessions lie within the last few hours and one lies three days back.
        record(now - 2 * HOUR);
        record(now - HOUR);
        record(now - 72 * HOUR);

        ListView list = sessionList(Robolectric.buildActivity(MainActivity.class).setup().get());

        // Only the two recent sessions are listed, so the default range leaves out the one 72
        // hours old; 17 is the entry count pinned for the chart of a session stored by record().
        assertEquals(2, list.getAdapter().getCount());
        com.github.mikephil.charting.charts.LineChart chart = list.getAdapter().getView(0, null, list).findViewById(R.id.chart_session_rr);
        assertEquals(17, chart.getData().getEntryCount());
    }

    @Test
    public void choosingAWeekListsTheOlderSessionsToo() throws Exception {
        long now = System.currentTimeMillis();
        record(now - HOUR);
        record(now - 72 * HOUR);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, sessionList(activity).getAdapter().getCount());

        // The range dialog opens through the toolbar item; item 1 is chosen, with position and id
        // both 1, and then confirmed.
        shadowOf(activity).clickMenuItem(R.id.toolbar_button_range);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The choice is stored as its index in string form, and the reloaded list then takes in
        // the 72-hour-old session as well.
        assertEquals("1", Singleton.mPrefs.getString("nami_pref_session_date_range", ""));
        waitFor(5, () -> activity.findViewById(R.id.lv_sessions) != null && ((ListView) activity.findViewById(R.id.lv_sessions)).getAdapter().getCount() == 2);
    }

    @Test
    public void reloadsLeaveOneSetOfPagesAndOneMenu() throws Exception {
        record(System.currentTimeMillis() - HOUR);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        sessionList(activity);
        // The menu size before any reload is the reference that every later goHome must keep.
        int items = ((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu().size();

        for (int reload = 0; reload < 2; reload++) {
            // Two reloads, each followed by idling and a wait for the list, so duplicates would
            // show up as a larger menu, a second SessionsViewerFragment or extra rows.
            activity.goHome();
            shadowOf(Looper.getMainLooper()).idle();
            sessionList(activity);
        }

        assertEquals(items, ((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu().size());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SessionsViewerFragment).count());
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_sessions)).getAdapter().getCount());
    }

    @Test
    public void deletingASessionRemovesItFromTheListAndTheDatabase() throws Exception {
        long start = System.currentTimeMillis() - HOUR;
        record(start);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, sessionList(activity).getAdapter().getCount());

        // The context menu item is faked: its id is the delete action and its menu info points at
        // position 0, the only row, with a null target view.
        activity.onContextItemSelected(new RoboMenuItem(Constants.CONTEXT_MENU_DELETE) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete dialog runs the deletion, and idling lets the list reload.
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(5, () -> activity.findViewById(R.id.lv_sessions) != null && ((ListView) activity.findViewById(R.id.lv_sessions)).getAdapter().getCount() == 0);
        // The database is checked as well, for rows from the session's start time on for the
        // current user.
        assertEquals(0, Singleton.appDatabase.HRVTable.selectAll(start, Singleton.userValue.getId(), "ASC").size());
    }

    @Test
    public void aSessionRecordedFromTheMainScreenIsListedOnTheWayBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button is looked up from the root view, so it is found anywhere in the window, not
        // only inside the list.
        sessionList(activity).getRootView().findViewById(R.id.ac_mirror).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<SensorMirrorActivity> camera = Robolectric.buildActivity(SensorMirrorActivity.class, opened.intent).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(camera.get()).getLastRequestedPermission();
        // A new int array holds only zeros, which equals PackageManager.PERMISSION_GRANTED, so
        // every requested permission is granted.
        camera.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        TestSessions.filmPulse(camera.get().findViewById(R.id.camera_view), 20);
        shadowOf(camera.get()).clickMenuItem(R.id.menu_toggle_stop);
        // The camera activity goes through pause, stop and destroy before MainActivity gets its
        // result, so whatever the camera screen does on the way out has already happened.
        camera.pause().stop().destroy();

        // Even with a cancelled result and no data, the main screen must reload and list the new
        // session.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);

        waitFor(5, () -> activity.findViewById(R.id.lv_sessions) != null && ((ListView) activity.findViewById(R.id.lv_sessions)).getAdapter().getCount() == 1);
    }
}
