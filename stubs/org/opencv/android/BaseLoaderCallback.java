/* Stand-in for OpenCV's Android part (not served in a version that has it): the loader's callback. */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    protected final Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        Log.e("OpenCVLoader", "OpenCV did not load: " + status);
    }
}
