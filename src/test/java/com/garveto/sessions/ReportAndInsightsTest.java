/*
 * Robolectric tests that walk from the sessions list into a session's report, the BPM detail
 * screen and the insights screen, checking charts, dialogs, share intents and the CSV upload. Each
 * test records sessions with TestSessions.record, then reads the Singleton fields that the opened
 * activities fill or use. openReport is the shared route into a report and needs the list to hold
 * exactly one session. Dialog results are checked only through the latest AlertDialog's title.
 */
package com.garveto.sessions;

import static com.garveto.library.TestSessions.freshDatabase;
import static com.garveto.library.TestSessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.garveto.MainActivity;
import com.garveto.R;
import com.garveto.insights.InsightsActivity;
import com.garveto.insights.details.ActivityLineBPM;
import com.garveto.library.Singleton;
import com.garveto.library.TestSessions;
import com.garveto.library.storage.HeartValue;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class ReportAndInsightsTest {

    /**
     * One hour in milliseconds, the unit of System.currentTimeMillis(); for example now - 30 *
     * HOUR is 108,000,000 ms back.
     */
    private static final long HOUR = 3600_000L;

    /**
     * Per-test folder that the upload server writes what it receives into; JUnit removes it after
     * each test.
     */
    @Rule
    public TemporaryFolder uploads = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the paths of the first test's external storage; each test has its own.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // openReport waits for a list of exactly one row, so sessions left from an earlier test
        // would keep that condition from being met.
        freshDatabase();
    }

    /** A session as the camera stores it, 25 beats around the given interval. */
    private static void record(long start, int rr) {
        // rr is the beat interval in ms, so the rate is 60000 / rr: 800 gives 75 BPM, 820 about
        // 73.2 and 1000 gives 60.
        TestSessions.record(start, 25, rr);
    }

    /** From the start: the session's row in the Sessions list opens its report. */
    private static SessionDetailsActivity openReport() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list fills after setup, so this polls until the view exists and shows exactly one
        // session.
        waitFor(5, () -> main.findViewById(R.id.lv_sessions) != null && ((ListView) main.findViewById(R.id.lv_sessions)).getCount() == 1);
        ListView list = main.findViewById(R.id.lv_sessions);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric does not launch the started activity, so its intent is taken from the shadow
        // and the report is built from it by hand.
        Intent report = shadowOf(main).getNextStartedActivity();
        SessionDetailsActivity activity = Robolectric.buildActivity(SessionDetailsActivity.class, report).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String latestDialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string when no dialog exists keeps the equals checks in waitFor conditions from
        // failing on null; String.valueOf turns the CharSequence title into a String.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void theReportDrawsEveryBeatAndItsDetailScreenSharesTheChart() throws Exception {
        record(System.currentTimeMillis() - HOUR, 800);
        SessionDetailsActivity report = openReport();

        // More than 20 values keeps the next equality from passing trivially on an empty list.
        assertTrue(Singleton.hrvAtStartTime.size() > 20);
        LineChart cv = report.findViewById(R.id.chart_details_cv);
        assertEquals(Singleton.hrvAtStartTime.size(), cv.getData().getEntryCount());

        report.findViewById(R.id.card_view_bpm).performClick();
        Intent detail = shadowOf(report).getNextStartedActivityForResult().intent;
        ActivityLineBPM bpm = Robolectric.buildActivity(ActivityLineBPM.class, detail).setup().get();
        shadowOf(bpm).clickMenuItem(R.id.action_info);
        assertEquals(bpm.getString(R.string.label_var_bpm), latestDialogTitle());
        shadowOf(bpm).clickMenuItem(R.id.action_share_img);
        File png = new File(Singleton.appDatabase.appStorage.getAlbumStorage("Nami"), "CHART_" + Singleton.fileName + ".png");
        assertTrue(png.length() > 0);
        Intent share = shadowOf(bpm).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream URI encodes spaces, so a file name such as "a b" appears as CHART_a%20b.png.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("CHART_" + Singleton.fileName.replace(" ", "%20") + ".png"));

        // Where the chart can't be written (here the folder is taken by a file), nothing is shared.
        File folder = png.getParentFile();
        // File.delete fails on a folder that still holds files, so it is emptied first; the
        // zero-byte file then takes its path.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        Files.write(folder.toPath(), new byte[0]);
        shadowOf(bpm).clickMenuItem(R.id.action_share_img);
        Intent next = shadowOf(bpm).getNextStartedActivity();
        assertTrue(next == null || !Intent.ACTION_SEND.equals(next.getAction()));
    }

    @Test
    public void cloudUploadsTheCsvToTheServerAndTellsWhenNoneAnswers() throws Exception {
        record(System.currentTimeMillis() - HOUR, 800);
        SessionDetailsActivity report = openReport();
        String success = report.getString(R.string.msg_text_title_success);
        String failure = report.getString(R.string.toast_send_fail);

        // The server is stopped in finally so its port is freed even when the wait fails.
        HttpServer server = UploadServer.start(8085, uploads.getRoot().toPath());
        try {
            shadowOf(report).clickMenuItem(R.id.action_cloud);
            waitFor(5, () -> success.equals(latestDialogTitle()));
        } finally {
            server.stop(0);
        }
        File csv = new File(Singleton.appDatabase.appStorage.getAlbumStorage("Nami"), Singleton.fileName + ".csv");
        // The server stored the upload as 1.csv under the temporary root; its text must match the
        // CSV written locally.
        assertEquals(Files.readString(csv.toPath()), Files.readString(uploads.getRoot().toPath().resolve("1.csv")));
        // The session's rows are marked as sent.
        List<HeartValue> sent = Singleton.appDatabase.HRVTable.selectAll(Singleton.startTime, Singleton.userValue.getId(), "ASC");
        assertTrue(sent.size() > 20);
        for (HeartValue row : sent) {
            assertEquals(1, row.getSync());
        }

        // With the server stopped, a second upload gets no answer and must show the failure title.
        shadowOf(report).clickMenuItem(R.id.action_cloud);
        waitFor(5, () -> failure.equals(latestDialogTitle()));
    }

    @Test
    public void insightsCountTheSessionsAgainstTheBpmThreshold() throws Exception {
        // commit() writes the preferences synchronously, so they are in place before the sessions
        // are recorded.
        Singleton.mPrefs.edit().putString("nami_pref_session_date_range", "1").putString("nami_pref_key_detector_bpm_threshold", "70").commit();
        long now = System.currentTimeMillis();
        record(now - HOUR, 800);
        record(now - 2 * HOUR, 820);
        record(now - 30 * HOUR, 1000);
        // configure() reads the threshold when a session starts, as load() does after a recording.
        assertEquals(3, Singleton.appDatabase.load(now - 7 * 24 * HOUR));

        InsightsActivity insights = Robolectric.buildActivity(InsightsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PieChart pie = insights.findViewById(R.id.pieBPM);
        IPieDataSet slices = pie.getData().getDataSetByIndex(0);
        // Slice 0 holds the sessions below the threshold and slice 1 those at or above it: at
        // 60000 / rr the sessions run about 75, 73.2 and 60 BPM, giving one below 70 and two
        // above.
        PieEntry below = slices.getEntryForIndex(0);
        PieEntry above = slices.getEntryForIndex(1);
        assertEquals("1 < 70.0", below.getLabel());
        assertEquals("2 >= 70.0", above.getLabel());
        // The slice values are floats; with delta 0 they must add up to exactly the three
        // sessions.
        assertEquals(3, below.getValue() + above.getValue(), 0);
    }
}
