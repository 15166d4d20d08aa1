/*
 * Turns incoming RR intervals into live heart-rate-variability metrics, stores them per session,
 * and rebuilds chart data and averages from past sessions. globalInit creates and opens the SQL
 * tables. start(time) then sets the session start time and file name and calls configure, which
 * reads preferences and resets the sliding window, running statistics and Kalman filter. Live
 * values pass through getFilterHeartRate and getKalmanHeartRate, and addHeartRate publishes the
 * derived metrics into static Singleton fields. writeHeartRate stores raw rows under the session
 * start time, and load rebuilds Singleton's chart lists and global averages from stored sessions.
 * The queue only exists after configure, so start must run before addHeartRate or
 * getFilterHeartRate.
 */
package com.garveto.library.storage;

import android.content.Context;
import android.database.SQLException;
import android.text.format.DateUtils;
import android.util.Log;

import com.garveto.library.Singleton;
import com.garveto.library.biomind.CoherenceSettingsEntity;
import com.garveto.library.biomind.FFTSettingsEntity;
import com.garveto.library.biomind.FrequencyDomain;
import com.garveto.library.biomind.Kalman;
import com.garveto.library.biomind.PhyFFT;
import com.garveto.library.biomind.PhyLomb;
import com.garveto.library.biomind.PhyMemse;
import com.garveto.library.biomind.Statistics;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.math3.filter.DefaultMeasurementModel;
import org.apache.commons.math3.filter.DefaultProcessModel;
import org.apache.commons.math3.filter.KalmanFilter;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.random.JDKRandomGenerator;
import org.apache.commons.math3.random.RandomGenerator;

/**
 * Most results are published through static Singleton fields rather than returned, so callers read
 * Singleton after calling addHeartRate or load.
 */
public class AppDatabase {

    private static final String TAG = "AppDatabase";

    /**
     * Used by delete to remove a session's stored data; configure opens its log through the shared
     * Singleton.appDatabase instance instead of this field.
     */
    public AppStorage appStorage = new AppStorage();

    /**
     * The table fields stay null until globalInit assigns them, so any query or close before that
     * throws NullPointerException.
     */
    public UserTable userTable;
    public HRVTable HRVTable;
    private TalismaTable talismaTable;

    /**
     * Key under which writeHeartRate and writeHeartRateFromFit insert rows and which
     * getSessionDataMap and getFitDataMap report; it starts at construction time and start()
     * replaces it.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * The timestamp when an alarm last sounded.
     */
    public long lastTimestamp = System.currentTimeMillis();

    /*
     * Storage for the settings. These are loaded from the shared preferences.
     */
    private long checkInterval = 1000;
    /**
     * These detector defaults are the fallbacks configure passes to getString, so a missing
     * preference keeps the value already held rather than resetting it.
     */
    private long motionThreshold = 5000;
    private float coThreshold = 0.5f;
    /**
     * load counts a session in heartbeatsThreshold[0] when its rounded mean BPM reaches this
     * value, and in [1] otherwise.
     */
    private float bpmThreshold = 100.0f;
    /**
     * load compares mean RMSSD against the absolute value of this threshold, so a negative setting
     * acts like its positive counterpart.
     */
    private float rmssdThreshold = 100.0f;

    /*
     * Stored values of the last data item that was logged.
     */
    private int lastBPM = 0;
    /**
     * Zero means no previous interval; getFilterHeartRate skips all artifact filtering while this
     * is 0, and configure resets it at every session start.
     */
    private int lastRR = 0;
    private float lastCO = 0;
    private float lastRMSSD = 0;

    /*
     * Running RMSSD statistics and the artifact filter counter.
     */
    private float sumRMSSD = 0.0f;
    /**
     * Accumulates squared deviations, each taken from the running mean at the time the value
     * arrived, so the coefficient of variation in addHeartRate follows the session as it goes
     * rather than a final two-pass variance.
     */
    private float devRMSSD = 0.0f;
    private int countRMSSD = 0;
    /**
     * Counts consecutive intervals that broke the jump threshold in getFilterHeartRate; it resets
     * to 0 when an interval is accepted or falls within the threshold.
     */
    private int filterLife = 0;

    private final CoherenceSettingsEntity coherenceSettingsEntity = new CoherenceSettingsEntity();
    private final FFTSettingsEntity fftSettingsEntity = new FFTSettingsEntity();
    /**
     * Sliding window of RR intervals in milliseconds, oldest first, capped at Singleton.queueMax
     * by addHeartRate.
     */
    private LinkedBlockingQueue<Double> queue;
    /**
     * Chooses the spectral method in addHeartRate: 0 is FFT, 1 is Lomb and 2 is MEMSE; any other
     * value runs no spectral step.
     */
    private int fft_type;
    /**
     * Replaced in configure, so filter state carried from one session never leaks into the next.
     */
    private Kalman kalman = new Kalman();
    /**
     * Resets per-session state and reads settings; each preference is stored as text and parsed,
     * so a non-numeric value throws NumberFormatException and stops the session start part way.
     */
    private void configure() {
        /*
         * Configure the data queue
         */
        queue = new LinkedBlockingQueue<>();
        // A new empty queue plus lastRR 0 means the first interval of a session is never compared
        // with the previous session's last value.
        lastRR = 0;

        /*
         * Configure FFT type
         */
        String value = Singleton.mPrefs.getString("nami_pref_key_vfc_fft_type", String.valueOf(2));
        // getString can still hand back null for a key stored as null; failing here gives a clear
        // error instead of one inside parseInt.
        Objects.requireNonNull(value);
        // With no stored preference the default "2" selects MEMSE.
        fft_type = Integer.parseInt(value);

        /*
         * Configure queueSize
         */
        int[] possibles =  Singleton.validPoints;
        // The stored value is an index into Singleton.validPoints, not a point count; for example
        // "0" selects validPoints[0], and an index past the array's end throws
        // ArrayIndexOutOfBoundsException.
        value = Singleton.mPrefs.getString("nami_pref_key_math_valid_points", String.valueOf(0));
        Objects.requireNonNull(value);
        // queueMax must be set before the entity setters below, which copy it as plot points,
        // bicubic window and sample count.
        Singleton.queueMax = possibles[Integer.parseInt(value)];

        /*
         * Configure CoherenceSettingsEntity
         */
        coherenceSettingsEntity.setPlotPowerBased(true);
        // Every setting on both entities is fixed in code; apart from queueMax, none of them comes
        // from preferences.
        coherenceSettingsEntity.setShowFFT(true);
        coherenceSettingsEntity.setShowMemse(true);
        coherenceSettingsEntity.setShowLomb(true);
        coherenceSettingsEntity.setPlotPoints(Singleton.queueMax);
        // The coherence range and total-power bounds travel inside coherenceSettingsEntity to
        // FrequencyDomain.getPowerCoherence in addHeartRate.
        coherenceSettingsEntity.setCoerenceRangeMax(.4);
        coherenceSettingsEntity.setCoerenceRangeMin(.0033);
        coherenceSettingsEntity.setIntegratedWindow(.015);
        coherenceSettingsEntity.setTotalPowerMax(.26);
        coherenceSettingsEntity.setTotalPowerMin(.04);

        /*
         * Configure FFTSettingsEntity
         */
        fftSettingsEntity.setPlotPower(true);
        fftSettingsEntity.setBicubic(false);
        // Bicubic interpolation is turned off just above, so this window and the precision only
        // matter if that flag is turned on.
        fftSettingsEntity.setBicubicWindow(Singleton.queueMax);
        fftSettingsEntity.setBicubicPrecision(4);
        fftSettingsEntity.setDetrend(true);
        fftSettingsEntity.setZeromean(true);
        fftSettingsEntity.setWindow("Welch");
        // Only getWindow() of this entity is read in addHeartRate; the PhyFFT call there passes
        // its other arguments as literals.
        fftSettingsEntity.setSamples(Singleton.queueMax);
        fftSettingsEntity.setK(0);
        fftSettingsEntity.setFreq(1);
        fftSettingsEntity.setSmooth(1);
        fftSettingsEntity.setDecimation(1);
        // The three bands touch end to end: VLF runs from 0 to .04, LF from .04 to .15 and HF from
        // .15 to .4.
        fftSettingsEntity.setLFmin(.04);
        fftSettingsEntity.setLFmax(.15);
        fftSettingsEntity.setHFmin(.15);
        fftSettingsEntity.setHFmax(.4);
        fftSettingsEntity.setVLFmin(.0);
        fftSettingsEntity.setVLFmax(.04);

        /*
         * Init globals
         */
        countRMSSD = 0;
        // Clearing the running sums confines the RMSSD coefficient of variation to the current
        // session.
        sumRMSSD = 0.0f;
        devRMSSD = 0.0f;

        /*
         * Load the detector settings from the SharedPreferences, falling back to the current values.
         */
        value = Singleton.mPrefs.getString(
                "nami_pref_key_detector_check_interval", String.valueOf(getCheckInterval()));
        // Defaults come from the getters, so for example a check interval of 1000 becomes the text
        // "1000" and parses straight back when no preference is stored.
        Objects.requireNonNull(value);
        // parseInt is used although the setter takes a long, so stored text must fit an int and
        // must not contain a decimal point.
        setCheckInterval(Integer.parseInt(value));

        value = Singleton.mPrefs.getString(
                "nami_pref_key_detector_motion_threshold", String.valueOf(getMotionThreshold()));
        Objects.requireNonNull(value);
        setMotionThreshold(Integer.parseInt(value));

        value = Singleton.mPrefs.getString(
                "nami_pref_key_detector_coherence_threshold", String.valueOf(getCoThreshold()));
        Objects.requireNonNull(value);
        // Float thresholds round-trip through String.valueOf, so the default coherence threshold
        // 0.5f becomes "0.5".
        setCOThreshold(Float.parseFloat(value));


        value = Singleton.mPrefs.getString(
                "nami_pref_key_detector_bpm_threshold", String.valueOf(getBpmThreshold()));
        Objects.requireNonNull(value);
        setBPMThreshold(Float.parseFloat(value));

        value = Singleton.mPrefs.getString(
                "nami_pref_key_detector_rmssd_threshold", String.valueOf(getRmssdThreshold()));
        Objects.requireNonNull(value);
        setRmssdThreshold(Float.parseFloat(value));

        /*
         * LowPass Filters
         */
        Singleton.butterworth.lowPass(4, 20.0, 0.25); // cutoff = 0.25 Hz

        /*
         * Start row log
         */
        if(Singleton.mPrefs.getBoolean("nami_pref_key_check_record_logfile", true)) {
            // Singleton.fileName is set by start() just before it calls configure, so the log
            // opened here is named after the new session's start time.
            Singleton.appDatabase.appStorage.open(Singleton.fileName);
        }
        
        // Replaces the filter built by the field initializer, so getKalmanHeartRate starts each
        // session from a fresh state.
        kalman = new Kalman();
    }

    /**
     * Used as the x value of the bubble chart entries built in load.
     */
    private int getUserAge() {
        return Singleton.userValue.getAgeRange();
    }

    /**
     * Rebuilds Singleton.hrvLoadedSessions in place and returns that same object, so load's
     * assignment of the result leaves the field pointing at the list it already held.
     */
    private LinkedBlockingQueue<List<HeartValue>> loadHRVGlobals(List<Long> startTimeList){
        // Clearing first keeps repeated loads from stacking sessions on top of earlier ones.
        Singleton.hrvLoadedSessions.clear();

        // Sessions are added in the order of startTimeList, which load fetches newest first.
        for (int i = 0; i < startTimeList.size(); i++) {

            Long st = startTimeList.get(i);
            Log.d(TAG, "loadHRVGlobals st: " + st);

            // Rows within a session come back in ascending order, so in load index 0 is the
            // earliest row of each session.
            List<HeartValue> hrv = HRVTable.selectAll(st, Singleton.userValue.getId(), "ASC");
            Log.d(TAG, "loadHRVGlobals hrv.size(): " + hrv.size());

            // Sessions with one or two rows are dropped; a session with three rows is the smallest
            // that is kept.
            if(hrv.size() > 2) {
                Singleton.hrvLoadedSessions.add(hrv); // only sessions with more than 2 values
            }
        }

        // The averages logged here are still those of the previous load, because load recomputes
        // them only after this method returns.
        Log.d(TAG, "loadHRVGlobals size: " + Singleton.hrvLoadedSessions.size()
                + " globalAvgBPM: " + Singleton.globalAvgBPM
                + " globalAvgCO: " + Singleton.globalAvgCO
                + " globalAvgLFHF: " + Singleton.globalAvgLFHF);

        // Returns the same object held in Singleton.hrvLoadedSessions, not a copy.
        return Singleton.hrvLoadedSessions;
    }



    /**
     * Add a new heart rate measurement, and update the derived metrics.
     *
     * @param heartRate the RR interval, in milliseconds, that will be added.
     */
    void addHeartRate(int heartRate) {

        // The local metrics are zeroed first, so while the window holds fewer than four values
        // readers see 0 instead of numbers left from earlier; localRRMean is not reset and keeps
        // its last value.
        Singleton.localCoherence = 0;
        Singleton.localRMSSD = 0;
        Singleton.localRMSSDCV = 0;
        Singleton.localLFHF = 0;
        Singleton.localD2 = 0;
        Singleton.localSDNN = 0;
        Singleton.localPNN50 = 0;

        // Only keep the most recent values.
        if (queue.size() >= Singleton.queueMax) {
            // Removing the oldest value before offering keeps the size at queueMax at most; for
            // example with queueMax 64 and 64 queued, one is removed and the new value brings the
            // count back to 64.
            queue.remove();
        }

        queue.offer((double) heartRate);
        Singleton.localRR = heartRate;
        // BPM is derived from this single interval, not from the window, so it follows each beat
        // without averaging.
        Singleton.localBPM = Statistics.calculateBPM(heartRate);

        // Every spectral and statistical metric needs at least four intervals; below that only RR
        // and BPM are updated.
        if (queue.size() >= 4) {
            // The snapshot is in arrival order, oldest first, because the queue is FIFO.
            Object[] data = queue.toArray();

            double[] heartRateData = new double[data.length];
            double[] heartRateInSeconds = new double[data.length];

            for (int i = 0; i < heartRateData.length; i++) {
                heartRateData[i] = (double) data[i];
                // For example 850 ms becomes 0.85 s; the spectral methods and D2 use seconds,
                // while SDNN, pNN50, RMSSD and the mean use milliseconds.
                heartRateInSeconds[i] = (double) heartRateData[i] / (double) 1000;
            }

            // 0 = FFT, 1 = Lomb, 2 = MEMSE
            if (fft_type == 0) {
                // Apart from the window taken from fftSettingsEntity, the arguments are literals
                // here, so edits to the entity's other FFT settings do not reach this call.
                PhyFFT fft = new PhyFFT(
                        heartRateInSeconds,
                        1,
                        data.length,
                        0,
                        256,
                        128,
                        true,
                        1,
                        1,
                        fftSettingsEntity.getWindow(),
                        true,
                        true
                );
                // The spectrum goes into Singleton so other code can chart it; the coherence and
                // LF/HF lines below read it back from there.
                Singleton.frequencies = fft.getFrequency();
                Singleton.powers = fft.getPower();
            } else if (fft_type == 1) {
                PhyLomb fft = new PhyLomb(
                        heartRateInSeconds,
                        true,
                        true,
                        true,
                        true
                );
                Singleton.frequencies = fft.getFrequency();
                Singleton.powers = fft.getPower();
            } else if (fft_type == 2) {
                PhyMemse fft = new PhyMemse(
                        heartRateInSeconds,
                        1,
                        0,
                        true,
                        fftSettingsEntity.getWindow(),
                        true,
                        true
                );
                Singleton.frequencies = fft.getFrequency();
                Singleton.powers = fft.getPower();
            }

            // Powers are normalised before coherence and LF/HF are computed; when fft_type is
            // outside 0 to 2, both use whatever frequencies and powers Singleton already held.
            Singleton.localCoherence = (float)FrequencyDomain.getPowerCoherence(Singleton.frequencies, Statistics.normal(Singleton.powers), coherenceSettingsEntity);
            Singleton.localLFHF = (float)FrequencyDomain.calculateLFHF(Singleton.frequencies, Statistics.normal(Singleton.powers));
            // D2 takes the window in seconds with the fixed arguments 10 and 100.
            Singleton.localD2 = (float)Statistics.calculateD2(10,100, heartRateInSeconds);
            // The time-domain statistics use the window in milliseconds, so SDNN and RMSSD come
            // out in ms.
            Singleton.localSDNN = (float)Statistics.calculateSDNN(heartRateData);
            Singleton.localPNN50 = (float)Statistics.calculatePNN50(heartRateData);
            Singleton.localRMSSD = (float)Statistics.calculateRMSSD(heartRateData);
            Singleton.localRRMean = (float)Statistics.mean(heartRateData);

            // Worked example: RMSSD values 40 then 50 give sum 90 and count 2, mean 45, devRMSSD
            // 25, and CV = sqrt(25/2)/45*100, about 7.86 percent; with only one value no CV is
            // set.
            sumRMSSD += Singleton.localRMSSD;
            countRMSSD++;
            if(countRMSSD > 1){
                float avgRMSSD = sumRMSSD / (float)countRMSSD;
                devRMSSD += Math.pow((Singleton.localRMSSD - avgRMSSD),2);
                if(countRMSSD > 1 && avgRMSSD > 0) {
                    // The mean must be positive to avoid dividing by zero when every RMSSD so far
                    // was 0.
                    Singleton.localRMSSDCV = ((float) (Math.sqrt(devRMSSD / (float)countRMSSD)) / avgRMSSD) * 100.0f;
                }
            }
        }

        // lastRR records the interval exactly as passed in, so the next call to getFilterHeartRate
        // compares against this possibly filtered value.
        setLastRR(heartRate);
        setLastBPM(Singleton.localBPM);
        setLastCO(Singleton.localCoherence);
        setLastRMSSD(Singleton.localRMSSD);


    }

    /**
     * All table fields must already exist from globalInit, otherwise the first close throws
     * NullPointerException.
     */
    public void close() {
        HRVTable.close();
        talismaTable.close();
        userTable.close();
        HRVTable.close();
    }

    /**
     * Removes the current user's rows for that session start time and the stored data that
     * appStorage keeps for the same time.
     */
    public void delete(long startTime) {
        HRVTable.delete(startTime, Singleton.userValue.getId());
        appStorage.delete(startTime);
    }

    public float getBpmThreshold() {
        return bpmThreshold;
    }

    public long getCheckInterval() {
        return checkInterval;
    }

    public float getCoThreshold() {
        return coThreshold;
    }

    /**
     * Returns the interval unchanged unless a previous interval exists and the jump from it
     * reaches the threshold preference (default 100 ms); an outlier is then averaged toward the
     * last value and the window, or passed through on its third consecutive occurrence.
     */
    int getFilterHeartRate(int heartRate) {
        Log.d(TAG, "getFilterHeartRate before " +
                " rr " + heartRate +
                " Math.abs(rr - getLastRR())  " + Math.abs(heartRate - getLastRR()) +
                " nami_pref_key_vfc_threshold " + Integer.parseInt(Singleton.mPrefs.getString("nami_pref_key_vfc_threshold", String.valueOf(100)))
        );

        // The first interval of a session has no reference value, so it is never filtered.
        if(getLastRR() > 0) {
            // Works on the queue exactly as it stands at this call; the window is only read here,
            // never changed.
            Object[] data = queue.toArray();
            double[] tempHeartRate = new double[data.length];
            for (int i = 0; i < data.length; i++) {
                tempHeartRate[i] = (double) data[i];
            }

            /*
             * Time Serie Smooth Savitzky–Golay Filter
             */
            if(Singleton.mPrefs.getBoolean("nami_pref_key_time_series_avg_switch_sg", false)) {
                // Savitzky–Golay smoothing changes only the copy used for the window mean below;
                // the three-latest step reads the raw snapshot.
                tempHeartRate = Singleton.sgFilter.smooth(tempHeartRate, Singleton.sgCoeff);
            }

            /*
             * Check Adaptive Filter
             */
            if(Math.abs(heartRate - getLastRR())  >= Integer.parseInt(Singleton.mPrefs.getString("nami_pref_key_vfc_threshold", String.valueOf(100)))
            ){
                // With the adaptive switch on, lone outliers are smoothed and a persistent change
                // is accepted rather than suppressed for ever.
                if(Singleton.mPrefs.getBoolean("nami_pref_key_check_adaptive_artifact", true)){
                    // Trace: the first outlier sees 0 and the second sees 1, so both are smoothed;
                    // the third sees 2, passes, resets the counter and is returned as is or
                    // averaged only with the last value.
                    if(filterLife++ > 1){ // Reset and replace after two times
                        filterLife = 0;
                        if (Singleton.mPrefs.getBoolean("nami_pref_key_check_vfc_artifact_include_curr", true)) {
                            // For example a last value of 800 and a new value of 1001 give
                            // (1801)/2 = 900.5, which truncates to 900.
                            heartRate = (int) ((heartRate + getLastRR()) / 2.0); // Change the value by smooth rr
                        }
                        // Returning here skips the window-based steps, so an accepted persistent
                        // change is not pulled back toward the window's older values.
                        return heartRate;
                    }
                }

                /*
                 * 1S Filter
                 */
                heartRate = (int) ((heartRate + getLastRR()) / 2.0); // Change the value by smooth rr

                /*
                 * Time Serie Filter
                 */
                if(Singleton.mPrefs.getBoolean("nami_pref_key_time_series_avg_switch", true)) {
                    // With include-current on, the result is halfway between the smoothed value
                    // and the window's non-zero mean; for example 900 and 820 give 860.
                    heartRate = (int) (Singleton.mPrefs.getBoolean("nami_pref_key_check_vfc_artifact_include_curr", true) ? ((heartRate + Statistics.nonZerosMean(tempHeartRate)) / 2.0) : Statistics.nonZerosMean(tempHeartRate));
                }

                /*
                 * Time Serie 3 Latest Filter
                 */
                double[] tempSet = new double[3];
                // With three values or fewer in the snapshot, tempSet stays all zeros.
                if(data.length > 3) {
                    for (int i = 0; i < tempSet.length; i++) {
                        tempSet[i] = (double) data[data.length - 1 - i];
                    }
                }
                // The newest three raw values pull the result once more; for example 860 and a
                // three-value mean of 810 give 835.
                if(Singleton.mPrefs.getBoolean("nami_pref_key_time_series_avg_switch_simple", true)) {
                    // When include-current is on and there are no more than three values, the
                    // value from the previous steps is kept.
                    heartRate = (Singleton.mPrefs.getBoolean("nami_pref_key_check_vfc_artifact_include_curr", true)) ? (data.length > 3 ? (int) ((heartRate + Statistics.nonZerosMean(tempSet)) / 2.0) : heartRate) : (int) Statistics.nonZerosMean(tempSet);
                }
            }
            else{
                // An interval within the threshold breaks the run of outliers, so the
                // third-occurrence count starts again.
                filterLife = 0; // Within the threshold, reset
            }
        }

        Log.d(TAG, "getFilterHeartRate after N" +
                " rr " + heartRate +
                " Math.abs(rr - getLastRR())  " + Math.abs(heartRate - getLastRR()) +
                " nami_pref_key_vfc_threshold " + Integer.valueOf(Singleton.mPrefs.getString("nami_pref_key_vfc_threshold", String.valueOf(100)))
        );

        // The result is an int, so each averaging step truncates toward zero.
        return heartRate;
    }

    /**
     * Adds the session start time plus a one-element "fit" list holding today's steps and calories
     * and the global BPM and RR averages set by load.
     */
    public DataMap getFitDataMap(DataMap fitDataMap){
        fitDataMap.putLong(
                "start_time",
                startTime
        );

        ArrayList<DataMap> fitDataMapList = new ArrayList<>();
        DataMap hrMap = new DataMap();

        hrMap.putInt("steps",  Singleton.totalStepsToday);
        hrMap.putFloat("kcal",  Singleton.totalCaloriesToday);
        hrMap.putInt("bpm", Singleton.globalAvgBPM);
        hrMap.putInt("rr", Singleton.globalAvgRR);
        // The "open" flag is always true in this map.
        hrMap.putBoolean("open", true);

        fitDataMapList.add(hrMap);
        fitDataMap.putDataMapArrayList("fit", fitDataMapList);

        Log.d(TAG,
                "fitDataMap "   + fitDataMap +
                        " startTime " + startTime +
                        " dm " + (fitDataMapList)
        );

        return fitDataMap;
    }


    /**
     * Apply Kalman filter
     *
     * @param heartRate the value that will be filtered.
     */
    int getKalmanHeartRate(int heartRate) {

        // The noise variant is chosen by a preference that defaults to off; either way the
        // filter's state carries from call to call until configure replaces it.
        if(Singleton.mPrefs.getBoolean("nami_pref_key_check_vfc_artifact_kalman_noise", false)) {
            return (int) kalman.executeNoise(heartRate);
        }

        // The estimate is truncated to a whole number of milliseconds.
        return (int) kalman.execute(heartRate);
    }

    public int getLastBPM() {
        return lastBPM;
    }

    public float getLastCO() {
        return lastCO;
    }

    public float getLastRMSSD() {
        return lastRMSSD;
    }

    public int getLastRR() {
        return lastRR;
    }

    public long getMotionThreshold() {
        return motionThreshold;
    }

    public float getRmssdThreshold() {
        return rmssdThreshold;
    }

    /**
     * Lists the session's rows newest first under "session"; the lookup uses only startTime, while
     * loadHRVGlobals also filters by user id.
     */
    @SuppressWarnings("ConstantConditions")
    public DataMap getSessionDataMap(DataMap sessionDataMap) {
        sessionDataMap.putLong(
                "start_time",
                startTime
        );

        List<HeartValue> hrValueList = HRVTable.selectAllWear(startTime, "DESC");
        // Presizing to the row count avoids resizing while each row is copied into its own
        // DataMap.
        ArrayList<DataMap> hrvDataMapList = new ArrayList<>(hrValueList.size());

        for (HeartValue hrAll: hrValueList) {
            DataMap hrMap = new DataMap();
            hrMap.putLong("timestamp", hrAll.getTimestamp());
            hrMap.putInt("raw", hrAll.getRaw());
            hrMap.putInt("rr", hrAll.getRr());
            hrMap.putInt("bpm", hrAll.getBpm());
            hrMap.putFloat("co", hrAll.getCo());
            hrMap.putFloat("rmssd", hrAll.getRmssd());
            hrMap.putFloat("lfhf", hrAll.getLFHF());
            hrMap.putFloat("d2", hrAll.getD2());
            hrMap.putFloat("sp", hrAll.getSp());
            hrMap.putFloat("dp", hrAll.getDp());
            hrMap.putInt("accuracy", hrAll.getAccuracy());
            hrMap.putString("sensor", hrAll.getSensor());
            hrMap.putString("sku", hrAll.getSku());
            hrvDataMapList.add(hrMap);
        }
        // writeRRFromWear and writeBundleHeartRateIntoWear read back only "timestamp" and "raw"
        // from each entry; the other keys are informational.
        sessionDataMap.putDataMapArrayList("session", hrvDataMapList);

        Log.d(TAG,
                "sessionDataMap "   + sessionDataMap +
                        " startTime " + startTime +
                        " hrvDataMapList " + (hrvDataMapList)
        );

        return sessionDataMap;
    }

    /**
     * Creates the three tables and opens them writable; the tables must exist before start, load
     * or any write.
     */
    public void globalInit(Context context) {
        HRVTable = new HRVTable(context);
        userTable = new UserTable(context);
        talismaTable = new TalismaTable(context);

        // An SQLException is logged and swallowed, so tables after the one that failed keep their
        // first, unopened instances and later queries may fail on them.
        try {
            HRVTable = new HRVTable(context);
            HRVTable.openWritable();

            userTable = new UserTable(context);
            userTable.openWritable();

            talismaTable = new TalismaTable(context);
            talismaTable.openWritable();

        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Loads global info.
     */
    public int load(long hrvSessionsCutoffTime) {

        // Session start times for the current user from the cutoff on, newest first; this order
        // sets the x positions of every chart entry built below.
        Singleton.startTimeList = HRVTable.selectStartTimeList(Singleton.userValue.getId(), hrvSessionsCutoffTime, "DESC");

        for (Long st : Singleton.startTimeList) {
            Log.d(TAG, "load startTimeList " + st);
        }

        // Only sessions with more than two rows survive into the aggregation.
        Singleton.hrvLoadedSessions = loadHRVGlobals(Singleton.startTimeList);

        /*
         * Insights
         */
        Singleton.insightBubleScoresEntries = new ArrayList<>();
        // Every insight list is reallocated, so repeated loads never append to previous results.
        Singleton.insightLineBPMEntries = new ArrayList<>();
        Singleton.insightLineRREntries = new ArrayList<>();
        Singleton.insightLineCOEntries = new ArrayList<>();
        Singleton.insightLineRMSSD = new ArrayList<>();
        Singleton.insightLineCV = new ArrayList<>();
        Singleton.insightLineLFHFEntries = new ArrayList<>();
        Singleton.insightLineD2Entries = new ArrayList<>();
        Singleton.insightLineSPEntries = new ArrayList<>();
        Singleton.insightLineDPEntries = new ArrayList<>();
        Singleton.insightLineSDNNEntries = new ArrayList<>();
        Singleton.insightLinePNN50Entries = new ArrayList<>();

        Singleton.insightTempos = new ArrayList<>();

        Singleton.insightDistroBPMEntries = new ArrayList<>();
        Singleton.insightDistroRMSSDEntries = new ArrayList<>();

        Singleton.insightAllHeartRateEntries = new ArrayList<>();

        Singleton.mapList =  new ArrayList<>();

        // Index 0 counts sessions at or above a threshold and index 1 counts those below.
        Singleton.heartbeatsThreshold = new int[]{0, 0};
        Singleton.RMSSDThreshold = new int[]{0, 0};
        Singleton.coherenceThreshold = new int[]{0, 0};

        // Bins are indexed by whole BPM for the BPM histogram, and the same range holds the
        // whole-number RMSSD histogram.
        int MAX_RR = 270; // 270 bpm

        float[] daily_bpm = new float[MAX_RR];
        float[] daily_bpm_rmssd = new float[MAX_RR];
        for (int i = 0; i < MAX_RR; i++) {
            daily_bpm[i] = 0.0f;
            daily_bpm_rmssd[0] = 0.0f;
        }

        float sumBPM = 0;
        float sumRR = 0;
        // This local shadows the running RMSSD field used by addHeartRate; it holds only the sum
        // of per-session means.
        float sumRMSSD = 0;
        double sumCo = 0;

        // Sum of the per-session averages over all sessions:
        // co, bpm, rr, rmssd

        for (List<HeartValue> hrvSession: Singleton.hrvLoadedSessions) {

            if(hrvSession.size() > 0) {
                double[] DATA_RAW = new double[hrvSession.size()];
                double[] rrList = new double[hrvSession.size()];
                double[] rrTimeList = new double[hrvSession.size()];
                double[] coLineList = new double[hrvSession.size()];
                double[] rmssdLineList = new double[hrvSession.size()];
                double[] rmssdcvLineList = new double[hrvSession.size()];
                double[] lfhfLineList = new double[hrvSession.size()];
                double[] d2LineList = new double[hrvSession.size()];
                double[] spLineList = new double[hrvSession.size()];
                double[] dpLineList = new double[hrvSession.size()];
                double[] sdnnLineList = new double[hrvSession.size()];
                double[] pnn50LineList = new double[hrvSession.size()];
                String sensorName = "";
                long[] tsList = new long[hrvSession.size()];
                long timeStart = 0;

                for (int i = 0; i < hrvSession.size(); i++) {
                    HeartValue hrvAll = hrvSession.get(i);
                    // The start time, like sensorName below, ends up taken from the session's last
                    // row.
                    timeStart = hrvAll.getStartTime();

                    rrList[i] = hrvAll.getRr();
                    DATA_RAW[i] = hrvAll.getBpm();

                    rmssdLineList[i] = hrvAll.getRmssd();
                    rmssdcvLineList[i] = hrvAll.getRmssdcv();
                    coLineList[i] = hrvAll.getCo();
                    lfhfLineList[i] = hrvAll.getLFHF();
                    d2LineList[i] = hrvAll.getD2();
                    spLineList[i] = hrvAll.getSp();
                    dpLineList[i] = hrvAll.getDp();
                    sdnnLineList[i] = hrvAll.getSdnn();
                    pnn50LineList[i] = hrvAll.getPnn50();

                    tsList[i] = hrvAll.getTimestamp();
                    sensorName = hrvAll.getSensor();
                    rrTimeList[i] = (double) (i * 1000);

                    // Counts every row of every loaded session, so the histogram spans all
                    // sessions rather than a single day.
                    daily_bpm[hrvAll.getBpm()]++;

                    // RMSSD is truncated into its bin and only values above 0 and below 270 are
                    // counted; for example 42.7 goes into bin 42.
                    if(hrvAll.getRmssd() > 0 && hrvAll.getRmssd() < MAX_RR){
                        daily_bpm_rmssd[(int)hrvAll.getRmssd()]++;
                    }

                    Singleton.insightAllHeartRateEntries.add(hrvAll);
                }

                float mean_co = (float)Statistics.mean(coLineList);
                float mean_lfhf = (float)Statistics.mean(lfhfLineList);
                float mean_d2 = (float)Statistics.mean(d2LineList);
                float mean_sp = (float)Statistics.mean(spLineList);
                float mean_dp = (float)Statistics.mean(dpLineList);
                float mean_sdnn = (float)Statistics.mean(sdnnLineList);
                float mean_pnn50 = (float)Statistics.mean(pnn50LineList);

                // BPM and RR means are rounded before summing, so the global averages are means of
                // rounded session means: 71.6 and 64.4 become 72 and 64, giving an average of 68.
                int mean_bpm = (int) Math.round(Statistics.mean(DATA_RAW));
                int mean_rr = (int) Math.round(Statistics.mean(rrList));
                float mean_rmssd = (float)Statistics.mean(rmssdLineList);
                float mean_rmssdcv = (float)Statistics.mean(rmssdcvLineList);

                // The sums give every session equal weight regardless of how many rows it has.
                sumBPM += mean_bpm;
                sumRR += mean_rr;
                sumRMSSD += mean_rmssd;

                double rr_min = Statistics.min(rrList);
                double rr_max = Statistics.max(rrList);

                sumCo += mean_co;

                int rr_min_int = (int) Math.round(rr_min);
                int rr_max_int = (int) Math.round(rr_max);

                // A session whose rounded mean equals the threshold, such as 100 against 100.0,
                // counts as at or above it.
                if(mean_bpm >= getBpmThreshold()){
                    Singleton.heartbeatsThreshold[0]++;
                }
                else {
                    Singleton.heartbeatsThreshold[1]++;
                }

                // The absolute value lets a negative stored threshold behave like its positive
                // counterpart.
                if(mean_co >= Math.abs(getCoThreshold())){

                    Singleton.coherenceThreshold[0]++;
                }
                else {
                    Singleton.coherenceThreshold[1]++;
                }

                if(mean_rmssd >= Math.abs(getRmssdThreshold())){
                    Singleton.RMSSDThreshold[0]++;
                }
                else {
                    Singleton.RMSSDThreshold[1]++;
                }

                // The x value is the session's position, read before insightTempos grows below, so
                // all line entries for a session share an index i, and insightTempos[i] holds that
                // session's start time.
                Singleton.insightLineBPMEntries.add(new Entry(Singleton.insightTempos.size(), (float) mean_bpm));
                Singleton.insightLineRMSSD.add(new Entry(Singleton.insightTempos.size(), (float) mean_rmssd));

                Singleton.insightLineCV.add(new Entry(Singleton.insightTempos.size(), (float) mean_rmssdcv));
                // x: age group, y: RMSSD, size: RR range
                Singleton.insightBubleScoresEntries.add(new BubbleEntry(getUserAge(), mean_rmssd, rr_max_int - rr_min_int));


                // Each line receives exactly one entry per session, keeping all the charts aligned
                // on the same x positions.
                Singleton.insightLineCOEntries.add(new Entry(Singleton.insightTempos.size(), (float) mean_co));
                Singleton.insightLineLFHFEntries.add(new Entry(Singleton.insightTempos.size(), (float) mean_lfhf));
                Singleton.insightLineD2Entries.add(new Entry(Singleton.insightTempos.size(), (float) mean_d2));
                Singleton.insightLineSPEntries.add(new Entry(Singleton.insightTempos.size(), (float) mean_sp));
                Singleton.insightLineDPEntries.add(new Entry(Singleton.insightTempos.size(), (float) mean_dp));
                Singleton.insightLineSDNNEntries.add(new Entry(Singleton.insightTempos.size(), (float) mean_sdnn));
                Singleton.insightLinePNN50Entries.add(new Entry(Singleton.insightTempos.size(), (float) mean_pnn50));

                Singleton.insightLineRREntries.add(new Entry(Singleton.insightTempos.size(), (float) mean_rr));

                // Must come after every Entry above; adding earlier would shift this session's x
                // positions by one.
                Singleton.insightTempos.add(timeStart);

                // One map per session feeds the session list, with values stored as text.
                HashMap<String, String> map = new HashMap<>();

                map.put("startTime", String.valueOf(timeStart));
                // The relative-time text is computed against the current clock, so it only
                // reflects the moment of this load.
                map.put("file_date_added_text", String.valueOf(DateUtils.getRelativeTimeSpanString(timeStart, new Date().getTime(), 262144L)));

                map.put("file_name_text", String.valueOf(sensorName));
                // Rows are in ascending order, so the first and last timestamps span the session;
                // the absolute value keeps it positive and a single row gives 0.
                map.put("file_time_length_text", Singleton.elapsed(Math.abs(tsList.length > 1 ?  (tsList[0] - tsList[tsList.length - 1]) : 0)));
                map.put("file_length_text", String.valueOf(hrvSession.size()));
                // SKU, tags and sync state come from the first row only.
                map.put("sku", String.valueOf(hrvSession.get(0).getSku()));
                map.put("tag", String.valueOf(hrvSession.get(0).getTags()));
                map.put("sync", String.valueOf(hrvSession.get(0).getSync()));
                // Formatted with the same formatter start() uses for the file name, so this text
                // matches the session's file name.
                map.put("startTimeStr", Constants.df.format(timeStart));
                map.put("avg_bpm_text", String.valueOf(mean_bpm));
                map.put("rmssd_text", String.valueOf(Math.round(mean_rmssd)));
                map.put("co_text", String.valueOf(mean_co));

                Singleton.mapList.add(map);
            }
        }

                // Only non-empty bins become bars, with the BPM value as x and the row count as y.
                for (int i = 0; i < MAX_RR; i++) {
                    if(daily_bpm[i] > 0.0f) {
                        Singleton.insightDistroBPMEntries.add(new BarEntry((int)i, (float)daily_bpm[i]));
                    }
                }

                // The RMSSD histogram uses line entries, not bars.
                for (int i = 0; i < MAX_RR; i++) {
                    if(daily_bpm_rmssd[i] > 0.0f) {
                        Singleton.insightDistroRMSSDEntries.add(new Entry((int)i, (float)daily_bpm_rmssd[i]));
                    }
                }

        // The session count is the number of maps built, which equals the number of loaded
        // sessions that had rows.
        Singleton.globalSumSessions = Singleton.mapList.size();

        if(Singleton.globalSumSessions > 0) {
            // Math.round of a float yields an int; for example a sum of 136 over 2 sessions gives
            // 68.
            Singleton.globalAvgBPM = Math.round(sumBPM / Singleton.globalSumSessions);
            Singleton.globalAvgRR = Math.round(sumRR / Singleton.globalSumSessions);
            Singleton.globalAvgRMSSD = Math.round(sumRMSSD / Singleton.globalSumSessions);

            // Coherence stays a double and is not rounded, unlike the other averages.
            Singleton.globalAvgCO = sumCo / Singleton.globalSumSessions;
        }
        else{
            // With no sessions every average is reset to zero instead of keeping values from an
            // earlier load.
            Singleton.globalAvgBPM = 0;
            Singleton.globalAvgRR = 0;
            Singleton.globalAvgRMSSD = 0;
            Singleton.globalAvgCO = 0.0;
        }

        // Callers get the same session count that is stored in Singleton.globalSumSessions.
        return Singleton.globalSumSessions;
    }

    public void setBPMThreshold(float mBPMThreshold) {
        bpmThreshold = mBPMThreshold;
    }

    public void setCOThreshold(float mCOThreshold) {
        coThreshold = mCOThreshold;
    }

    public void setCheckInterval(long mCheckInterval) {
        checkInterval = mCheckInterval;
    }

    public void setLastBPM(int mLastBPM) {
        lastBPM = mLastBPM;
    }

    public void setLastCO(float mLastCO) {
        lastCO = mLastCO;
    }

    public void setLastRMSSD(float mLastRMSSD) {
        lastRMSSD = mLastRMSSD;
    }

    public void setLastRR(int mLastRR) {
        lastRR = mLastRR;
    }

    public void setMotionThreshold(long mMotionThreshold) {
        motionThreshold = mMotionThreshold;
    }

    public void setRmssdThreshold(float mRmssdThreshold) {
        rmssdThreshold = mRmssdThreshold;
    }

    /**
     * Starts a new session at the given time and configures the processing.
     *
     * @return the file name of the session.
     */
    @SuppressWarnings("SameParameterValue")
    public String start(long HRV_START_SESSION_TIME) {
        // writeHeartRate and getSessionDataMap rely on the session start time.
        startTime = HRV_START_SESSION_TIME;

        // The file name is the formatted start time; configure uses it below to open the log.
        Singleton.fileName = Constants.df.format(startTime);

        // An existing session name is kept, and only an empty one takes the file name.
        if (Singleton.sessionName.isEmpty()) {
            Singleton.sessionName = Singleton.fileName;
        }

        // configure runs last so it sees the new file name and resets the queue, statistics and
        // filter for this session.
        configure();
        return Singleton.fileName;
    }

    /**
     * Starts a watch session at the given time, as start() does.
     */
    public String startWear(long timestamp) {
        // Runs the full session start, including configure, with the watch's timestamp as the
        // start time.
        return start(timestamp);
    }


    /**
     * Logs commons-math KalmanFilter estimates for a one-dimensional constant state with small
     * process noise, where each measurement adds the step index to the simulated true state.
     */
    public void testKalmanFull() {

        // 1 dimensional random process
        // A = [ 1 ]
        final RealMatrix A = new Array2DRowRealMatrix(new double[] { 1d });
        // no control input
        final RealMatrix B = null;
        // H = [ 1 ]
        final RealMatrix H = new Array2DRowRealMatrix(new double[] { 1d });
        // x = [ 1 ]
        RealVector x = new ArrayRealVector(new double[] { 1d });
        // Q = [ .00001 ]
        final RealMatrix Q = new Array2DRowRealMatrix(new double[] { 1e-5 });
        // P0 = [ 1 ]
        final RealMatrix P0 = new Array2DRowRealMatrix(new double[] { 1d });
        // R = [ 0.1 ]
        final RealMatrix R = new Array2DRowRealMatrix(new double[] { 0.1d });
        // x seeds the filter's initial estimate; inside the loop x is the simulated true state,
        // which the filter never reads directly.
        final DefaultProcessModel pm = new DefaultProcessModel(A, B, Q, x, P0);
        final DefaultMeasurementModel mm = new DefaultMeasurementModel(H, R);
        final KalmanFilter filter = new KalmanFilter(pm, mm);

        // Process noise is redrawn each step from a Gaussian scaled by 1e-5.
        final RealVector pNoise = new ArrayRealVector(1);

        // At each step, the step index is added to the measurement.
        final RealVector tmpStep = new ArrayRealVector(1);

        // No seed is set, so the noise and therefore the logged estimates differ from run to run.
        RandomGenerator rand = new JDKRandomGenerator();

        // iterate 60 steps
        for (int i = 0; i < 60; i++) {
            // Each step must call predict before correct, as the filter requires.
            filter.predict();

            // Inject noise on the state
            // x(k+1) = A * x(k) + w(k)
            pNoise.setEntry(0, rand.nextGaussian() * 1e-5);
            x = (A.operate(x)).add(pNoise);

            // z(k) = H * x(k) + i
            tmpStep.setEntry(0, i);
            // The measurement is roughly 1 + i, for example about 4 at step 3, so the filter
            // follows a steadily rising signal.
            RealVector z = H.operate(x).add(tmpStep);

            filter.correct(z);
            // The estimate is read after correct, so it already includes this step's measurement.
            double prediction = filter.getStateEstimation()[0];

            Log.d(TAG, "rumkalman Meas " + i + " Pred " + prediction);
        }
    }

    /**
     * Same model as testKalmanFull but with no simulated state and no noise: the measurement at
     * step i is exactly i.
     */
    public void testKalmanSimple() {

        // 1 dimensional random process
        // A = [ 1 ]
        final RealMatrix A = new Array2DRowRealMatrix(new double[] { 1d });
        // no control input
        final RealMatrix B = null;
        // H = [ 1 ]
        final RealMatrix H = new Array2DRowRealMatrix(new double[] { 1d });
        // x = [ 1 ]
        ArrayRealVector x = new ArrayRealVector(new double[] { 1d });
        // Q = [ .00001 ]
        final RealMatrix Q = new Array2DRowRealMatrix(new double[] { 1e-5 });
        // P0 = [ 1 ]
        final RealMatrix P0 = new Array2DRowRealMatrix(new double[] { 1d });
        // R = [ 0.1 ]
        final RealMatrix R = new Array2DRowRealMatrix(new double[] { 0.1d });
        // The filter starts from x = 1 with variance 1, so the first measurement of 0 pulls the
        // estimate downward.
        final DefaultProcessModel pm = new DefaultProcessModel(A, B, Q, x, P0);
        final DefaultMeasurementModel mm = new DefaultMeasurementModel(H, R);
        final KalmanFilter filter = new KalmanFilter(pm, mm);

        // At each step, the measurement is the step index.
        final RealVector tmpStep = new ArrayRealVector(1);

        // iterate 60 steps
        for (int i = 0; i < 60; i++) {
            filter.predict();

            // set fills every entry with i; the vector has one entry, so z is [i].
            tmpStep.set(i);
            // z shares tmpStep's storage, which is only changed again after correct has used it.
            RealVector z = tmpStep;

            filter.correct(z);
            double prediction = filter.getStateEstimation()[0];

            Log.d(TAG, "rumkalman Meas " + i + " Pred " + prediction);
        }
    }

    /**
     * Rebuilds a watch session from a DataMap holding "start_time" and a "session" list; it
     * restarts processing for that time and then inserts each entry's timestamp and raw value.
     */
    public void writeBundleHeartRateIntoWear(DataMap sessionDataMap) {
        Log.d(TAG, "writeBundleHeartRateIntoWear");

        long startTime =
                sessionDataMap.getLong("start_time");
        ArrayList<DataMap> hrvDataMapList =
                sessionDataMap.getDataMapArrayList("session");

        // The call runs configure, which clears the live window and statistics and may open a log
        // for this start time.
        startWear(startTime);

        for (DataMap hrMap:
                hrvDataMapList) {
            // Rows are keyed by the DataMap's start time, which startWear has also made the
            // current startTime.
            HRVTable.insert(
                    startTime,
                    hrMap.getLong("timestamp"),
                    hrMap.getInt("raw")
            );
        }
    }

    /**
     * Writes a new measurement to the SQL database.
     *
     * @param ts is a unix time, in milliseconds.
     */
    public boolean writeHeartRate(long ts, int rr) {
        // Returns false unless a session start time is set and the value passes Statistics.isRR;
        // otherwise it returns the insert result.
        boolean isValidRR = false;
        Log.d(TAG, "writeHeartRate  " + ts + " last rr " + getLastRR() + " raw " + rr);

        // startTime begins at construction time, so it is only zero if set to zero explicitly.
        if (startTime != 0 && Statistics.isRR(rr)) {
            // The raw value is stored, not a filtered one, so the filters can be rerun on stored
            // data later.
            isValidRR = HRVTable.insert(this.startTime, ts, rr);
        }

        return isValidRR;
    }

    /**
     * Writes a new measurement from Fit to the SQL database.
     *
     * @param ts is a unix time, in milliseconds.
     */
    public void writeHeartRateFromFit(long ts, int rr, int bpm, int sdnn, String tag, String sku) {
        // Only rr reaches the table, under the current session start time, and bpm appears only in
        // the log.
        Log.d(TAG, "writeHeartRateFromFit add Nami datapoint " + ts + " bpm " + bpm);

        // Rows outside a session are dropped, and so is any rr that fails Statistics.isRR.
        if (startTime != 0) {
            if (Statistics.isRR(rr)) {
                HRVTable.insert(this.startTime, ts, rr);
            }
        }
    }

    /**
     * Does the same as writeBundleHeartRateIntoWear but calls start directly and logs each entry.
     */
    public void writeRRFromWear(DataMap sessionDataMap) {
        long startTime =
                sessionDataMap.getLong("start_time");
        Log.d(TAG, "writeBundleHeartRate sessionDataMap startTime " + startTime + " size " + sessionDataMap.size() + " sessionDataMap " + sessionDataMap);
        ArrayList<DataMap> hrvDataMapList =
                sessionDataMap.getDataMapArrayList("session");

        // Restarting processing here also points startTime at the imported session for any writes
        // that follow.
        start(startTime);

        for (DataMap hrMap:
                hrvDataMapList) {
            Log.d(TAG, "writeBundleHeartRate hrvMap size " + hrMap.size() + " hrvMap " + hrMap);
            // Only "timestamp" and "raw" are read from each entry, matching the raw values that
            // writeHeartRate stores.
            HRVTable.insert(
                    startTime,
                    hrMap.getLong("timestamp"),
                    hrMap.getInt("raw")
            );
        }
    }

    /**
     * Keeps at most one user row, replacing all existing rows with the given user.
     */
    public void writeUser(UserValue userValue) {
        // Opened on every call, so this works even when the open in globalInit failed.
        userTable.openWritable();

        // Nothing is written when startTime is zero or the user is null.
        if (startTime != 0) {
            if (userValue != null) {
                userTable.deleteAll();
                userTable.insert(userValue);
            }
        }
    }
}
