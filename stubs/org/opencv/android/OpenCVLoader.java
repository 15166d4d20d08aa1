/*
 * Stand-in for OpenCV's Android part (not served in a version that has it): loads the natives of
 * the served JVM OpenCV (org.openpnp:opencv) for this machine.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            Log.e("OpenCVLoader", "OpenCV natives", e);
            return false;
        }
    }

    /** There is no OpenCV Manager to ask: the same natives are loaded and the result reported. */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        boolean loaded = initDebug();
        callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return loaded;
    }
}
