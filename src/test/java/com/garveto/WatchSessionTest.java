/*
 * Checks how the phone's HandMessageReceiver service handles what the watch sends. A stop message
 * closes the watch session screen, and session data items become rows of the heart table. setUp
 * clears the database and creates the service, and each test calls its callbacks directly with
 * hand-built events. watchSession builds a DataMap in the shape the watch sends, and
 * DataLayerEvents wraps it as a changed event.
 */
package com.garveto;

import static com.garveto.library.TestSessions.freshDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garveto.library.DataLayerEvents;
import com.garveto.library.Singleton;
import com.garveto.library.storage.HeartValue;
import com.garveto.sensor.wear.SensorWearActivity;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchSessionTest {

    private HandMessageReceiver receiver;

    @Before
    public void setUp() {
        freshDatabase();
        // setupService creates the service and calls onCreate, so the receiver is ready to take
        // callbacks.
        receiver = Robolectric.setupService(HandMessageReceiver.class);
    }

    @Test
    public void theWatchSessionScreenClosesWhenTheWatchStops() {
        // With the game beside it (the pacer's animation would keep the looper busy for ever).
        Singleton.mPrefs.edit().putString("nami_pref_show_on_session", "game").commit();
        SensorWearActivity screen = Robolectric.buildActivity(SensorWearActivity.class).setup().get();
        // Only the path /stop matters here; the data is empty, and the request id and source node
        // are fixed values.
        receiver.onMessageReceived(new MessageEvent() {
            @Override public int getRequestId() { return 1; }
            @Override public String getPath() { return "/stop"; }
            @Override public byte[] getData() { return new byte[0]; }
            @Override public String getSourceNodeId() { return "watch"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** A session as the watch hands it on: its start time and each beat's time and raw RR. */
    private static DataMap watchSession(long start, int... raws) {
        ArrayList<DataMap> beats = new ArrayList<>();
        long ts = start;
        for (int raw : raws) {
            DataMap beat = new DataMap();
            // Timestamps build up from the start: raws of 1000 and 980 give start + 1000 and start
            // + 1980.
            beat.putLong("timestamp", ts += raw);
            beat.putInt("raw", raw);
            beats.add(beat);
        }
        DataMap session = new DataMap();
        session.putLong("start_time", start);
        session.putDataMapArrayList("session", beats);
        return session;
    }

    @Test
    public void eachSessionTheWatchSendsLandsAsItsOwnRows() {
        // Two sessions in one run: the second starts from none of the first's beats.
        long first = System.currentTimeMillis() - 600_000, second = first + 300_000;
        // Two sessions of five beats each; the first starts 600000 ms ago and the second 300000 ms
        // after it.
        int[][] sessions = {{1000, 980, 1030, 960, 1010}, {732, 706, 750, 690, 714}};
        receiver.onDataChanged(DataLayerEvents.changed("/session", watchSession(first, sessions[0])));
        receiver.onDataChanged(DataLayerEvents.changed("/session", watchSession(second, sessions[1])));

        // Rows come in ascending order, so i / 5 picks the session and i % 5 the beat; the stored
        // RR must equal the raw value for each beat.
        List<HeartValue> rows = Singleton.appDatabase.HRVTable.selectAllWear("ASC");
        assertEquals(10, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(i < 5 ? first : second, rows.get(i).getStartTime());
            assertEquals(sessions[i / 5][i % 5], rows.get(i).getRaw());
            assertEquals(sessions[i / 5][i % 5], rows.get(i).getRr());
        }
    }
}
