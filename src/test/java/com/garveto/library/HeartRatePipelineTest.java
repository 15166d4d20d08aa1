/*
 * Checks the heart-rate path under Robolectric from beats written after start to what load and the
 * HRV table give back, and how the artifact and Kalman options change the stored interval. Before
 * each test, setUp empties the tables and sets systolic and diastolic pressure in Singleton. Each
 * test then writes beats through appDatabase.writeHeartRate. It reads results through the
 * Singleton lists, averages and localRR, or through the HRV table, rather than through return
 * values.
 */
package com.garveto.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garveto.library.storage.HeartValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeartRatePipelineTest {

    /**
     * One day in milliseconds, 86,400,000. The tests pass start minus a day to load, so the lower
     * bound lies well before the session.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() {
        // as the app opens its tables, with no rows
        TestSessions.freshDatabase();
        // A camera session stores blood pressure with every beat; rows without it are not read back.
        Singleton.localBPS = 120;
        Singleton.localBPD = 80;
    }

    /**
     * Delegates to TestSessions.beat around 800 ms. For example, beat(0) is 800 and beat(1) is 800
     * + round(40 × sin 0.5) + 7 = 800 + 19 + 7 = 826.
     */
    private static int beat(int i) {
        return TestSessions.beat(i, 800);
    }

    @Test
    public void recordedSessionIsLoadedIntoInsights() {
        // Starts a minute in the past, so the 40 timestamps, about 32 s of beats, all stay before
        // now.
        long start = System.currentTimeMillis() - 60_000;
        Singleton.appDatabase.start(start);
        int beats = 40;
        // Each timestamp is the previous one plus the interval, so a beat is stamped at the end of
        // its own interval.
        long ts = start;
        for (int i = 0; i < beats; i++) {
            ts += beat(i);
            assertTrue(Singleton.appDatabase.writeHeartRate(ts, beat(i)));
        }

        assertEquals(1, Singleton.appDatabase.load(start - DAY));
        // The bin count after the first load is kept, so the second load can be checked to replace
        // the distribution rather than add to it.
        int bpmBins = Singleton.insightDistroBPMEntries.size();
        // Loading again, as the main screen does on its way back, replaces the series.
        assertEquals(1, Singleton.appDatabase.load(start - DAY));

        assertEquals(List.of(start), Singleton.startTimeList);
        assertEquals(1, Singleton.mapList.size());
        assertEquals(String.valueOf(start), Singleton.mapList.get(0).get("startTime"));
        // The first three beats have no RMSSD yet, so they are not read back.
        assertEquals(String.valueOf(beats - 3), Singleton.mapList.get(0).get("file_length_text"));
        // 60000 / 800 gives 75 BPM. The ±40 ms swing around 800 averages out to within one beat
        // per minute.
        assertEquals(75, Singleton.globalAvgBPM, 1);
        assertEquals(800, Singleton.globalAvgRR, 5);
        assertTrue(Singleton.globalAvgRMSSD > 0);
        assertEquals(1, Singleton.insightLineBPMEntries.size());
        assertEquals(75, Singleton.insightLineBPMEntries.get(0).getY(), 1);
        assertEquals(1, Singleton.insightLineRMSSD.size());
        assertEquals(1, Singleton.insightBubleScoresEntries.size());
        assertEquals(1, Singleton.insightLineCV.size());
        assertEquals(bpmBins, Singleton.insightDistroBPMEntries.size());

        // Reads the rows in ascending order for this start and user. The first row kept carries
        // beat(3) as its interval, matching the three dropped beats.
        List<HeartValue> rows = Singleton.appDatabase.HRVTable.selectAll(start, Singleton.userValue.getId(), "ASC");
        assertEquals(beats - 3, rows.size());
        assertEquals(start, rows.get(0).getStartTime());
        assertEquals(beat(3), rows.get(0).getRr());
    }

    @Test
    public void outlierBeatIsSmoothedByTheArtifactFilter() {
        // No blood pressure is checked here; only the interval published in Singleton.localRR is
        // read.
        Singleton.appDatabase.start(System.currentTimeMillis());
        long ts = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            Singleton.appDatabase.writeHeartRate(ts += 800, beat(i));
        }
        // localRR after ten ordinary beats is the reference the outlier is compared against.
        int before = Singleton.localRR;

        // A 1500 ms interval is far beyond the under-100 ms steps of beat(i). The test passes only
        // if localRR moves by less than 150 ms.
        Singleton.appDatabase.writeHeartRate(ts + 1500, 1500);

        assertTrue("stored " + Singleton.localRR, Math.abs(Singleton.localRR - before) < 150);
    }

    @Test
    public void theKalmanFilterApproachesASteadyBeatFromBelow() {
        // Turns the Kalman option on under the key the app reads. commit writes it before start is
        // called.
        Singleton.mPrefs.edit().putBoolean("nami_pref_key_check_vfc_artifact_kalman", true).commit();
        long start = System.currentTimeMillis();
        Singleton.appDatabase.start(start);
        // 200 beats of exactly 800 ms give the filtered value room to converge.
        for (int i = 1; i <= 200; i++) {
            Singleton.appDatabase.writeHeartRate(start + 800L * i, 800);
        }
        List<HeartValue> rows = Singleton.appDatabase.HRVTable.selectAllWear("ASC");
        // The estimate is truncated, so a steady 800 ms settles at 799.
        assertEquals(799, rows.get(rows.size() - 1).getRr());
    }
}
