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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchSessionTest {

    private HandMessageReceiver receiver;

    @Before
    public void setUp() {
        freshDatabase();
        receiver = Robolectric.setupService(HandMessageReceiver.class);
    }

    @Test
    public void theWatchSessionScreenClosesWhenTheWatchStops() {
        // With the game beside it (the pacer's animation would keep the looper busy for ever).
        Singleton.mPrefs.edit().putString("nami_pref_show_on_session", "game").commit();
        SensorWearActivity screen = Robolectric.buildActivity(SensorWearActivity.class).setup().get();
        receiver.onMessageReceived(new MessageEvent() {
            @Override public int getRequestId() { return 1; }
            @Override public String getPath() { return "/stop"; }
            @Override public byte[] getData() { return new byte[0]; }
            @Override public String getSourceNodeId() { return "watch"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSessionTheWatchSendsLandsAsRowsUnderItsStartTime() {
        // The watch's side, with the library both share: a session and its "/session" map.
        long start = System.currentTimeMillis() - 600_000;
        Singleton.appDatabase.startWear(start);
        int[] beats = {800, 830, 790, 845, 805, 820, 810};
        long ts = start;
        for (int rr : beats) Singleton.appDatabase.writeHeartRate(ts += rr, rr);
        DataMap session = Singleton.appDatabase.getSessionDataMap(new DataMap());
        Singleton.appDatabase.HRVTable.deleteAll();
        Singleton.appDatabase.setLastRR(0);

        receiver.onDataChanged(DataLayerEvents.changed("/session", session));

        List<HeartValue> rows = Singleton.appDatabase.HRVTable.selectAllWear("ASC");
        assertEquals(beats.length, rows.size());
        for (int i = 0; i < beats.length; i++) {
            assertEquals(start, rows.get(i).getStartTime());
            assertEquals(beats[i], rows.get(i).getRaw());
        }
    }
}
