/*
 * Runs a camera preview through a native library and turns the per-frame numbers it returns into
 * pulse, SpO2 and blood pressure estimates. onCreate loads OpenCV, then the native library, copies
 * the app assets to external storage and initialises the native side. onActivityCreated configures
 * the camera, storage, beeper and chart. Each frame is rotated and converted to RGB, then passed
 * to Execute, which returns four comma-separated values. These feed either a fixed-length sliding
 * window analysed by PulseFrequency or a short batch analysed by PulsePeak. Those analysers call
 * back onDetectPulse, which stores the heart rate, derives blood pressure and checks the alarms.
 */
package com.synovo.modules;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garveto.library.Singleton;
import com.garveto.library.biomind.Statistics;
import com.garveto.library.pulse.PulseFrequency;
import com.garveto.library.pulse.PulsePeak;
import com.garveto.library.sensor.PulseListener;
import com.garveto.library.sound.BeepManager;
import com.garveto.library.storage.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCamera2View;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class MirrorFragment extends Fragment implements CameraBridgeViewBase.CvCameraViewListener2, PulseListener {

    private static final String logTag = MirrorFragment.class.getSimpleName();
    /**
     * Static, so the guard is shared by every instance; a frame is analysed only when it wins the
     * compareAndSet, and other frames are just converted back for display.
     */
    private static final AtomicBoolean frameBusy = new AtomicBoolean(false);

    /**
     * Supplied through the constructor and used to look up the camera view and to start the OpenCV
     * loader.
     */
    private final Activity hostActivity;
    private JavaCamera2View cameraView;
    private Mat frameMat;
    public BeepManager beepManager;
    public AmplitudeChartFragment chartFragment;
    /**
     * scaleFactor sets the base pressure in onDetectPulse (4.5 × 18.5 = 83.25); configPreference
     * raises it to 5 (92.5) when gender equals 1.
     */
    public double scaleFactor = 4.5, height, weight, age, gender;
    /**
     * Reset in onCameraViewStarted; onCameraFrame measures elapsed time from this value, not from
     * the previous frame.
     */
    long startTime = SystemClock.elapsedRealtime();
    /**
     * queueSize is the length of the frequency window and the number of zero samples
     * configPreference pre-fills; minPeakCount is how many samples the peak batch collects before
     * it is analysed.
     */
    public int queueSize = 128, minPeakCount = 3;
    double minFrameInterval = 1.0;
    /**
     * Stays 0 until the first analysis, and the last computed value is written with every analysed
     * frame.
     */
    private double frameRate = 0.0;
    private boolean useIca, useFrequencyMethod;
    /**
     * The peak queues grow one entry per analysed frame and are cleared after each peak analysis;
     * the frequency queues are kept at a fixed length by polling before offering.
     */
    private final LinkedBlockingQueue<Long> peakTimes = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<double[]> peakValues = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Long> frequencyTimes = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<double[]> frequencyValues = new LinkedBlockingQueue<>();
    /**
     * Both analysers receive this fragment as their PulseListener, so their detections arrive in
     * onDetectPulse.
     */
    private final PulseFrequency pulseFrequency = new PulseFrequency(this);
    private final PulsePeak pulsePeaks = new PulsePeak(this);

    /**
     * The fragment keeps this activity for view lookup; a non-default constructor means the
     * framework cannot re-create the fragment by itself.
     */
    public MirrorFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    /* A native method that is implemented by the 'heart' native library,
     * which is packaged with this application.
     */
    public native void Init();

    public static native void JNILoadPath(String path);

    /**
     * matAddr is the native address of the frame Mat, so the native code works on the same pixels
     * that are later returned for display.
     */
    public native String Execute(long matAddr, float scaleFactor, boolean detectFace, boolean skinPreProcessing, boolean enablePCA);

    /**
     * Must run after the activity's layout exists, because the camera view is looked up on
     * hostActivity rather than in this fragment's view.
     */
    private void setupCamera() {
        Singleton.appDatabase.globalInit(requireActivity().getApplication());

        cameraView = hostActivity.findViewById(R.id.camera_view);
        cameraView.setCameraPermissionGranted();
        cameraView.setVisibility(View.VISIBLE);
        cameraView.setCvCameraViewListener(MirrorFragment.this);
        cameraView.enableView();

        boolean isFrontCamera;
        String[] cameraSides = getResources().getStringArray(R.array.source_sensors);
        // The camera side preference defaults to the second entry of the source_sensors array,
        // which is the entry treated as the front camera.
        String cameraSide = Singleton.mPrefs.getString("nami_pref_key_source_sensors", cameraSides[1]);
        isFrontCamera = Objects.requireNonNull(cameraSide).equals(cameraSides[1]);
        Log.d(logTag, "Camera side " + cameraSides[1] + " " + isFrontCamera);
        cameraView.setCameraIndex(isFrontCamera ? CameraBridgeViewBase.CAMERA_ID_FRONT : CameraBridgeViewBase.CAMERA_ID_BACK);
        cameraView.disableFpsMeter();

        int maxWidth = 1024;
        int maxHeight = 1024;
        cameraView.setMaxFrameSize(maxWidth, maxHeight);

        // The start time is set once here and handed to appDatabase.start and to openCAM as a
        // formatted string, so all rows written in this session share the same start time.
        Singleton.startTime = System.currentTimeMillis(); // set timestamp
        Singleton.appDatabase.start(Singleton.startTime); // set AppDatabase properties
        Singleton.appDatabase.appStorage.openCAM(Constants.df.format(Singleton.startTime)); // open cam storage

        beepManager = new BeepManager(requireActivity().getBaseContext());

        // create an instance of the fragment
        chartFragment = new AmplitudeChartFragment();
        // add it to the view using this fragment manager
        getChildFragmentManager().beginTransaction().replace(R.id.chart_container, chartFragment).commitAllowingStateLoss();

        configPreference();
    }

    /**
     * Reads the analysis mode and user body values, then pre-fills the frequency window. With the
     * default peak-method value "1", useFrequencyMethod is false; a stored "0" selects the
     * frequency method. A value that is not an integer makes parseInt throw.
     */
    public void configPreference() {
        // get the peak mode preference
        String peakMode = Singleton.mPrefs.getString("nami_pref_key_bpm_peak_method", String.valueOf(1));
        Objects.requireNonNull(peakMode);
        int peakMethod = Integer.parseInt(peakMode);
        useFrequencyMethod = peakMethod == 0;
        useIca = Singleton.mPrefs.getBoolean("nami_pref_key_check_pulse_ica_signal", false);

        height = Singleton.userValue.getHeight();
        weight = Singleton.userValue.getWeight();
        age = Singleton.userValue.getAge();
        gender = Singleton.userValue.getGender();
        if (gender == 1d) {
            scaleFactor = 5d;
        }

        // Pre-filling with queueSize zero samples makes the frequency window full from the start,
        // so onCameraFrame can poll one sample and offer one each frame and the size check passes
        // at once.
        for (int i = 0; i < queueSize; i++) {
            frequencyTimes.offer(SystemClock.elapsedRealtime());
            frequencyValues.offer(new double[]{0d, 0d, 0d, 0d});
        }

        pulseFrequency.configure();
        pulsePeaks.configure();
    }

    /**
     * Does nothing unless the alarm switch is on and more than the check interval has passed since
     * lastTimestamp. CO, BPM and RMSSD are each compared with their own threshold; every one at or
     * above its threshold plays the alarm, so one call can play up to three alarms. lastTimestamp
     * then restarts the wait.
     */
    public void checkAlarm() {
        // get the alarm preference
        boolean alarmKey = Singleton.mPrefs.getBoolean("nami_pref_alarm_key_switch", false);
        if (alarmKey) {
            long localTimestamp = System.currentTimeMillis();
            if (localTimestamp - Singleton.appDatabase.lastTimestamp > Singleton.appDatabase.getCheckInterval()) {
                if (Singleton.appDatabase.getCoThreshold() <= Singleton.appDatabase.getLastCO()) {
                    if (beepManager != null)
                        beepManager.playAlarmNotification();
                    Singleton.appDatabase.lastTimestamp = localTimestamp;
                }
                if (Singleton.appDatabase.getBpmThreshold() <= Singleton.appDatabase.getLastBPM()) {
                    if (beepManager != null)
                        beepManager.playAlarmNotification();
                    Singleton.appDatabase.lastTimestamp = localTimestamp;
                }
                if (Singleton.appDatabase.getRmssdThreshold() <= Singleton.appDatabase.getLastRMSSD()) {
                    if (beepManager != null)
                        beepManager.playAlarmNotification();
                    Singleton.appDatabase.lastTimestamp = localTimestamp;
                }
            }
        }
    }

    /**
     * Copies every top-level asset into the app's external files directory, skipping files that
     * already exist so earlier copies are never overwritten. Returns that directory's absolute
     * path, or null when the asset list is null or the directory is unavailable. Errors for one
     * file are logged and the loop goes on to the next.
     */
    public String copyAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        String absolutePath = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e(logTag, Objects.requireNonNull(e.getMessage()));
        }
        if (files != null) {
            for (String filename : files) {
                OutputStream out = null;
                InputStream in = null;
                try {
                    in = assetManager.open(filename);
                    File outFile = new File(context.getExternalFilesDir(null), filename);
                    File path = context.getExternalFilesDir(null);
                    if (path != null) {
                        absolutePath = path.getAbsolutePath();
                        Log.d(logTag, "PATH = " + absolutePath);
                    }
                    // The output stream is created only when a copy is needed, so the finally
                    // block closes out only in that case.
                    if (!outFile.exists()) {
                        out = new FileOutputStream(outFile);
                        copyStream(in, out);
                    }
                } catch (IOException e) {
                    Log.e(logTag, Objects.requireNonNull(e.getMessage()));
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Log.e(logTag, Objects.requireNonNull(e.getMessage()));
                        }
                    }
                    if (out != null) {
                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            Log.e(logTag, Objects.requireNonNull(e.getMessage()));
                        }
                    }
                }
            }
        }
        return absolutePath;
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here.
     */
    public void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupCamera();
    }

    /**
     * Runs for every camera frame. The frame is transposed and flipped into frameMat, then
     * converted to 3-channel RGB for Execute. If the reply has exactly four fields and this frame
     * wins frameBusy, the values are queued, analysed and stored. In all cases frameMat is resized
     * back to the input size and returned as RGBA for display.
     */
    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        Log.d(logTag, "onCameraFrame");
        // Counted from camera start in milliseconds; with minFrameInterval at 1.0 only frames in
        // the first millisecond after start are kept out of analysis.
        final double frameInterval = SystemClock.elapsedRealtime() - startTime;
        boolean isFrontCamera;
        // The camera side is read again on every frame, so the rotation follows the preference
        // even though the camera index was chosen in setupCamera.
        String[] cameraSides = getResources().getStringArray(R.array.source_sensors);
        String cameraSide = Singleton.mPrefs.getString("nami_pref_key_source_sensors", cameraSides[1]);
        isFrontCamera = Objects.requireNonNull(cameraSide).equals(cameraSides[1]);
        Log.d(logTag, "Camera side " + cameraSides[1] + " " + isFrontCamera);
        Mat rgba = inputFrame.rgba();

        if (isFrontCamera) { // rotate 90 degrees and mirror
            // Transposing swaps width and height; flip code -1 flips both axes, while code 1 flips
            // around the vertical axis.
            Core.transpose(rgba, frameMat);
            Core.flip(frameMat, frameMat, -1);
        } else { // rotate 90 degrees clockwise
            Core.transpose(rgba, frameMat);
            Core.flip(frameMat, frameMat, 1);
        }

        Imgproc.cvtColor(frameMat, frameMat, Imgproc.COLOR_RGBA2RGB, 3);
        // perform post-capture processing
        final String response = Execute(
                frameMat.getNativeObjAddr(),
                Singleton.mPrefs.getInt("nami_pref_key_check_magnification_factor", 0),
                Singleton.mPrefs.getBoolean("nami_pref_key_switch_face_detection", false),
                Singleton.mPrefs.getBoolean("nami_pref_key_switch_skin_pre_processing", false),
                Singleton.mPrefs.getBoolean("nami_pref_key_switch_pca_pre_processing", false)
        );

        String[] result = response.split(",");

        Log.d(logTag, "Execute response " + response);
        if (result.length == 4 && !(frameInterval < minFrameInterval) && frameBusy.compareAndSet(false, true)) {
            final double val0 = Double.parseDouble(result[0]);
            final double val1 = Double.parseDouble(result[1]);
            final double val2 = Double.parseDouble(result[2]);
            final double val3 = Double.parseDouble(result[3]);

            // This is a sliding window: drop the oldest sample, append the newest. The peak queue
            // below is filled only for the peak method, and only grows until it is analysed.
            frequencyTimes.poll();
            frequencyValues.poll();
            double[] currentInput = new double[]{val0, val1, val2, val3};
            frequencyTimes.offer(SystemClock.elapsedRealtime());
            frequencyValues.offer(currentInput);

            if (!useFrequencyMethod) {
                peakTimes.offer(SystemClock.elapsedRealtime());
                peakValues.offer(currentInput);
            }

            double spo2 = 0d;
            if (useFrequencyMethod) {
                if (frequencyValues.size() >= queueSize) {
                    Object[] localQueueFrequencyValues = frequencyValues.toArray();
                    Object[] localQueueFrequencyTimes = frequencyTimes.toArray();
                    // Transposes the window so that arr[j] holds channel j over time, for example
                    // arr[3] is the fourth value from every sample in the window.
                    double[][] arr = new double[4][localQueueFrequencyValues.length];
                    long[] localQueueFrequencyTimesLong = new long[localQueueFrequencyValues.length];

                    for (int i = 0; i < localQueueFrequencyValues.length; i++) {
                        for (int j = 0; j < ((double[]) localQueueFrequencyValues[i]).length; j++) {
                            arr[j][i] = ((double[]) localQueueFrequencyValues[i])[j];
                        }
                        localQueueFrequencyTimesLong[i] = (Long) localQueueFrequencyTimes[i];
                    }

                    long tDiff = localQueueFrequencyTimesLong[localQueueFrequencyTimesLong.length - 1]
                            - localQueueFrequencyTimesLong[0];

                    if (useIca)
                        arr = Statistics.imageICA(arr);

                    // Samples per second over the window, rounded: 128 samples over tDiff = 4000
                    // ms gives 128 / 4000 × 1000 = 32.
                    frameRate = Math.round(((double) localQueueFrequencyValues.length / (double) tDiff) * 1000d);
                    // check for preprocessing
                    if (Singleton.mPrefs.getBoolean("nami_pref_key_check_magnification", true)) {
                        pulseFrequency.pulseFreq(arr[3], frameRate);
                        chartFragment.addSamples(arr[3], pulseFrequency.maxY, pulseFrequency.threshold);
                    } else {
                        pulseFrequency.pulseFreq(arr[0], frameRate);
                        chartFragment.addSamples(arr[0], pulseFrequency.maxY, pulseFrequency.threshold);
                    }

                    double mean0 = Statistics.mean(arr[0]);
                    double mean2 = Statistics.mean(arr[2]);

                    double var0 = Statistics.var(arr[0]);
                    double var2 = Statistics.var(arr[2]);

                    // The SpO2 estimate needs positive means and a positive variance ratio for
                    // channel 2. For example var0/mean0 = 0.2 and var2/mean2 = 0.5 give 0.4 × 5 =
                    // 2, so spo2 = 98. When the condition fails, Singleton.localSPO2 keeps its
                    // previous value.
                    if (mean0 > 0d && mean0 > 0d && var2 / mean2 > 0d) {
                        spo2 = 100d - var0 / mean0 / (var2 / mean2) * 5d;
                        Singleton.localSPO2 = (int) spo2;
                    }
                    Log.d(logTag, "Pulse localQueueFrequency tDiff " + tDiff + " FPS " + frameRate);
                }
            } else if (peakValues.size() >= minPeakCount) {
                Object[] localQueuePeaksValues = peakValues.toArray();
                Object[] localQueuePeaksTimes = peakTimes.toArray();
                double[][] peaks = new double[4][localQueuePeaksValues.length];
                long[] localQueuePeaksTimesLong = new long[localQueuePeaksValues.length];

                for (int i = 0; i < localQueuePeaksValues.length; i++) {
                    for (int j = 0; j < ((double[]) localQueuePeaksValues[i]).length; j++) {
                        peaks[j][i] = ((double[]) localQueuePeaksValues[i])[j];
                    }
                    localQueuePeaksTimesLong[i] = (Long) localQueuePeaksTimes[i];
                }

                long tDiff = localQueuePeaksTimesLong[localQueuePeaksTimesLong.length - 1]
                        - localQueuePeaksTimesLong[0];

                if (useIca)
                    peaks = Statistics.imageICA(peaks);

                frameRate = Math.round(((double) localQueuePeaksValues.length / (double) tDiff) * 1000d);
                // check for preprocessing
                if (Singleton.mPrefs.getBoolean("nami_pref_key_check_magnification", true)) {
                    // The peak analyser gets the sample timestamps as well as the values, unlike
                    // the frequency analyser, which gets the computed frame rate.
                    pulsePeaks.pulsePeak(peaks[3], localQueuePeaksTimesLong);
                    chartFragment.addSamples(peaks[3], pulsePeaks.maxY, pulsePeaks.threshold);
                } else {
                    pulsePeaks.pulsePeak(peaks[0], localQueuePeaksTimesLong);
                    chartFragment.addSamples(peaks[0], pulsePeaks.maxY, pulsePeaks.threshold);
                }
                // reset queue
                peakValues.clear();
                peakTimes.clear();

                double mean0 = Statistics.mean(peaks[0]);
                double mean2 = Statistics.mean(peaks[2]);

                double var0 = Statistics.var(peaks[0]);
                double var2 = Statistics.var(peaks[2]);

                if (mean0 > 0d && mean0 > 0d && var2 / mean2 > 0d) {
                    spo2 = 100d - var0 / mean0 / (var2 / mean2) * 5d;
                    Singleton.localSPO2 = (int) spo2;
                }
                Log.d(logTag, "localQueuePeaks TIME DIFFERENCE (ms) " + tDiff + " FPS " + frameRate);
            }

            // One row is written for every analysed frame, whatever the method, with the raw four
            // values, Singleton.localRR and the latest frame rate.
            Singleton.appDatabase.appStorage.writeCam(
                    Constants.sdfMsec.format(System.currentTimeMillis()),
                    SystemClock.elapsedRealtime(),
                    val0,
                    val1,
                    val2,
                    val3,
                    Singleton.localRR,
                    frameRate
            );

            // The transpose swapped the dimensions, so frameMat is resized to the input frame size
            // and given an alpha channel again before it is returned for display.
            Imgproc.resize(frameMat, frameMat, inputFrame.rgba().size());
            Imgproc.cvtColor(frameMat, frameMat, Imgproc.COLOR_RGB2RGBA, 4);
            // Releases the guard only after storage, so a frame arriving during analysis takes the
            // display-only branch.
            frameBusy.set(false);
        } else {
            Imgproc.resize(frameMat, frameMat, inputFrame.rgba().size());
            Imgproc.cvtColor(frameMat, frameMat, Imgproc.COLOR_RGB2RGBA, 4);
        }

        return frameMat;
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        // Allocates the shared output Mat and restarts the interval clock each time the preview
        // starts; onCameraViewStopped releases it.
        frameMat = new Mat(height, width, CvType.CV_8UC4);
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onCameraViewStopped() {
        frameMat.release();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On success the order matters: OpenCV is ready first, then the native library is loaded,
        // then the asset path is passed to it if known, and only then is Init called. Any other
        // status goes to the default handler.
        BaseLoaderCallback loaderCallback = new BaseLoaderCallback(hostActivity) {
            @Override
            public void onManagerConnected(int status) {
                switch (status) {
                    case LoaderCallbackInterface.SUCCESS:
                        Log.i(logTag, "OpenCV loaded successfully");
                        // Load native library after(!) OpenCV initialization
                        System.loadLibrary("heart");
                        String path = copyAssets(hostActivity.getBaseContext()); // copy assets to the external files directory
                        if (path != null) {
                            JNILoadPath(path);
                        }
                        Init(); // initialize native code
                        break;
                    default:
                        super.onManagerConnected(status);
                        break;
                }
            }
        };

        // When OpenCV is bundled in the app, the callback is called directly with SUCCESS, so
        // native setup finishes inside onCreate; otherwise it waits for the asynchronous loader.
        if (!OpenCVLoader.initDebug()) {
            // Local OpenCV not found, use OpenCV Manager for initialization
            Log.d(logTag, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("4.5.1", hostActivity, loaderCallback);
        } else {
            // OpenCV found inside the package. Using it!
            Log.d(logTag, "OpenCV library found inside package. Using it!");
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mirror, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cameraView is null until setupCamera runs, so each lifecycle hook checks it first.
        if (cameraView != null) {
            cameraView.disableView();
        }
    }

    /**
     * Called by the pulse analysers and posted to the UI thread. It stores the RR value of the
     * active method, and only when writeHeartRate returns true does it derive blood pressure from
     * Singleton.localBPM and check the alarms.
     */
    @Override
    public void onDetectPulse() {
        Log.e(logTag, "onDetectPulse()");
        // update the UI on the main thread
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                double UIpulse;
                // store the heart rate and estimate the blood pressure
                if (useFrequencyMethod) {
                    if (Singleton.appDatabase.writeHeartRate(
                            System.currentTimeMillis(),
                            pulseFrequency.RR
                    )) {
                        // A worked trace: with localBPM 70, UIpulse = 364.5 − 86.1 = 278.4, and
                        // bodySurface uses weight and height as stored in userValue.
                        UIpulse = 364.5d - 1.23d * Singleton.localBPM;
                        double bodySurface = 0.007184 * Math.pow(weight, 0.425d) * Math.pow(height, 0.725d);
                        double pulsePressure = (0.25d * (UIpulse - 35d) + -6.6d - 0.62d * Singleton.localBPM
                                + 40.4d * bodySurface - 0.51d * age)
                                / (0.013d * weight - 0.007d * age - 0.004d * Singleton.localBPM + 1.307d);
                        // With the default scaleFactor of 4.5, basePressure is 83.25. A
                        // pulsePressure of 30 then gives sysBP 113.25 and diaBP 73.25, stored
                        // truncated as 113 and 73.
                        double basePressure = scaleFactor * 18.5;
                        double sysBP = 1d * pulsePressure + basePressure;
                        double diaBP = basePressure - pulsePressure / 3d;
                        Singleton.localBPS = (int) sysBP;
                        Singleton.localBPD = (int) diaBP;

                        checkAlarm();
                    }
                } else {
                    if (Singleton.appDatabase.writeHeartRate(
                            System.currentTimeMillis(),
                            pulsePeaks.RR
                    )) {
                        // Same calculation as the frequency branch; only the RR source differs.
                        UIpulse = 364.5d - 1.23d * Singleton.localBPM;
                        double bodySurface = 0.007184 * Math.pow(weight, 0.425d) * Math.pow(height, 0.725d);
                        double pulsePressure = (0.25d * (UIpulse - 35d) + -6.6d - 0.62d * Singleton.localBPM
                                + 40.4d * bodySurface - 0.51d * age)
                                / (0.013d * weight - 0.007d * age - 0.004d * Singleton.localBPM + 1.307d);
                        double basePressure = scaleFactor * 18.5;
                        double sysBP = 1d * pulsePressure + basePressure;
                        double diaBP = basePressure - pulsePressure / 3d;
                        Singleton.localBPS = (int) sysBP;
                        Singleton.localBPD = (int) diaBP;

                        checkAlarm();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview while paused; onResume enables it again once setupCamera has created
        // it.
        if (cameraView != null) {
            cameraView.disableView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.enableView();
        }
    }
}
