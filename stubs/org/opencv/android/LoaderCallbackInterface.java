/* Stand-in for OpenCV's Android part (not served in a version that has it): what the loader reports. */
package org.opencv.android;

public interface LoaderCallbackInterface {

    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
