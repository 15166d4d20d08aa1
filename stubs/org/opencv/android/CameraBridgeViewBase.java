/*
 * Stand-in for OpenCV's Android camera view (a device is not rebuilt): enableView() arms it, and
 * the frames come from its driver (a test, a run) through deliverFrame as RGBA Mats; the first one
 * starts the listener with its size. It makes no frames up.
 */
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends View {

    public static final int CAMERA_ID_BACK = 99;
    public static final int CAMERA_ID_FRONT = 98;

    public interface CvCameraViewFrame {
        Mat rgba();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    private CvCameraViewListener2 listener;
    private boolean enabled;
    private boolean started;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraPermissionGranted() {
    }

    public void setCameraIndex(int cameraIndex) {
    }

    public void disableFpsMeter() {
    }

    public void setMaxFrameSize(int maxWidth, int maxHeight) {
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    public synchronized void enableView() {
        enabled = true;
    }

    public synchronized void disableView() {
        enabled = false;
        if (started) {
            started = false;
            listener.onCameraViewStopped();
        }
    }

    /** The driver's side: hands one camera frame to the listener; returns the frame it shows, or null while disabled. */
    public synchronized Mat deliverFrame(Mat rgba) {
        if (!enabled || listener == null) return null;
        if (!started) {
            started = true;
            listener.onCameraViewStarted(rgba.cols(), rgba.rows());
        }
        return listener.onCameraFrame(() -> rgba);
    }
}
