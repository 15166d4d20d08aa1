/*
 * Holds the program's shared mutable state as public static fields. These cover session details,
 * chart series, running metrics, thresholds, filter objects and audio settings. All of them are
 * set when the class loads and are then read or overwritten directly by any caller, with no
 * accessors. The instance from getInstance carries no fields of its own, so every value lives at
 * class level until the process ends or a caller resets it. Two static helpers turn millisecond
 * durations into display text.
 */
package com.garveto.library;

import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.net.Uri;

import uk.me.berndporr.iirj.Butterworth;
import com.garveto.library.phonocardiogram.AnalyzerParameters;
import com.garveto.library.sgfilter.SGFilter;
import com.garveto.library.storage.AppDatabase;
import com.garveto.library.storage.HeartValue;
import com.garveto.library.storage.UserValue;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Singleton {
    //create an object of SingleObject
    private static Singleton mInstance = null;

    public static final String TAG = "Singleton";
    public static String IP_ADDRESS = "";
    /**
     * Unbounded queue whose elements are whole lists of heart values, so one take or poll removes
     * a complete list.
     */
    public static LinkedBlockingQueue<List<HeartValue>> hrvLoadedSessions = new LinkedBlockingQueue();

    public static String sessionSku = null;
    public static Uri sessionUriCSV = null;
    public static Uri sessionUriAudio = null;
    public static String sessionTags = null;
    public static int sessionAnxiety = 0;
    public static int sessionSmell = 0;
    public static double sessionLatitude = 0.0d;
    public static double sessionLongitude = 0.0d;
    public static float sessionTemperature = 0.0f;
    public static String sessionSync;
    public static String sessionSensor;
    public static AppDatabase appDatabase = new AppDatabase();
    /**
     * Captured once when the class initializes, not when a session starts; a caller must overwrite
     * it to measure from a later moment.
     */
    public static long startTime = System.currentTimeMillis();
    public static UserValue userValue = new UserValue();
    public static int queueMax = 0;
    /**
     * Both are built from fixed arguments when the class loads, so every reader shares the same
     * filter and the same coefficient array.
     */
    public static SGFilter sgFilter = new SGFilter(10, 10);
    public static double[] sgCoeff = SGFilter.computeSGCoefficients(10, 10, 15);
    public static Butterworth butterworth = new Butterworth();
    public static List<Long> startTimeList = new ArrayList<>();
    public static List<HeartValue> hrvAtStartTime = new ArrayList<>();

    /**
     * Nothing in this class fills or clears these chart series, so whoever fills one must clear it
     * before reuse or old entries remain.
     */
    public static ArrayList<Entry> insightDistroRMSSDEntries = new ArrayList<>();
    public static ArrayList<Entry> insightLineBPMEntries = new ArrayList<>();
    public static ArrayList<Entry> insightLineRMSSD= new ArrayList<>();
    public static ArrayList<Entry> insightLineCV = new ArrayList<>();
    public static ArrayList<Entry> insightLineLFHFEntries = new ArrayList<>();
    public static ArrayList<Entry> insightLineD2Entries = new ArrayList<>();
    public static ArrayList<Entry> insightLineSPEntries = new ArrayList<>();
    public static ArrayList<Entry> insightLineDPEntries = new ArrayList<>();
    public static ArrayList<Entry> insightLineSDNNEntries = new ArrayList<>();
    public static ArrayList<Entry> insightLinePNN50Entries = new ArrayList<>();
    public static ArrayList<HeartValue> insightAllHeartRateEntries = new ArrayList<>();
    public static ArrayList<Entry> insightLineRREntries = new ArrayList<>();
    public static ArrayList<Entry> insightLineCOEntries = new ArrayList<>();
    public static ArrayList<Long> insightTempos = new ArrayList<>();
    public static ArrayList<BarEntry> insightDistroBPMEntries = new ArrayList<>();
    public static ArrayList<BubbleEntry> insightBubleScoresEntries = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
    public static SharedPreferences mPrefs;
    public static String fileName = "";
    public static String sessionName = "Nami Session";
    public static float localRMSSDCV = 0;
    public static float localRMSSD = 0;
    public static float localCoherence = 0;
    /**
     * Each threshold array has three slots, and all stay zero until a caller fills them.
     */
    public static int heartbeatsThreshold[] = {0, 0, 0};
    public static int coherenceThreshold[] = {0, 0, 0};
    public static int RMSSDThreshold[] = {0, 0, 0};
    /**
     * Both start empty, so code that indexes them before they are assigned throws an index
     * exception.
     */
    public static double[] powers = new double[]{};
    public static double[] frequencies = new double[]{};
    public static int globalSumSessions = 0;
    public static int globalAvgBPM = 0;
    public static int globalAvgRR = 0;
    public static int globalAvgRMSSD = 0;
    /**
     * Powers of two from 16 to 1024, each double the one before.
     */
    public static int[] validPoints = new int[]{16, 32, 64, 128, 256, 512, 1024};
    public static double globalAvgCO = 0;
    public static double globalAvgLFHF = 0;

    public static float totalCaloriesToday = 0.0f;
    public static int totalStepsToday = 0;
    public static float totalCalories = 0.0f;
    public static int totalSteps = 0;
    public static float totalBPM = 0.0f;
    public static int localBPS = 0;
    public static int localBPD = 0;
    public static float localSPO2 = 0.0f;
    public static float localLFHF = 0.0f;
    public static float localD2 = 0.0f;
    public static int localRR = 0;
    public static int localBPM = 0;
    public static float localRRMean = 0.0f;

    public static float globalAmbHumidity = 0.0f;
    public static float globalAmbDewPoint = 0.0f;
    public static float globalAmbTemperature = 0.0f;
    public static float localSDNN = 0.0f;
    public static float localPNN50 = 0.0f;

    /**
     * Defaults to the microphone source constant from MediaRecorder.
     */
    public static int audioSourceId = MediaRecorder.AudioSource.MIC;
    public static int audioTrackId = 0;
    public static AnalyzerParameters analyzerParam = new AnalyzerParameters();

    /**
     * Peels units off from largest to smallest, subtracting each whole unit before taking the
     * next, so each field holds only its remainder; 3,723,456 ms leaves 1 h, 2 m, 3 s and 456 ms
     * and gives "1h 2m 3s 456ms".
     */
    public static String elapsed(long ms) {
        long millis = ms;
        long elapsedDays = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(elapsedDays);
        long elapsedHours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(elapsedHours);
        long elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(elapsedMinutes);
        long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        millis -= TimeUnit.SECONDS.toMillis(elapsedSeconds);
        // A millisecond-to-millisecond conversion, so this is simply the remainder after whole
        // seconds are removed.
        long elapsedMillis = TimeUnit.MILLISECONDS.toMillis(millis);
        return String.format(Locale.getDefault(),"%dh %dm %ds %dms",
                elapsedHours, elapsedMinutes, elapsedSeconds, elapsedMillis);
    }

    //Get the only object available
    public static Singleton getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (mInstance == null) {
            mInstance = new Singleton();
        }
        return mInstance;
    }

    /**
     * Minutes and seconds are total counts minus what the next larger unit already covers, and
     * leftover milliseconds are dropped, so 3,723,456 ms gives "01:02:03". Hours are not capped,
     * so 90,000,000 ms gives "25:00:00".
     */
    public static String hmsTimeFormatter(long milliSeconds) {

        // %02d pads each field to two digits with a leading zero but never truncates a longer
        // value.
        String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

        return hms;
    }
}
