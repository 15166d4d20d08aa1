/* Stand-in for OpenCV's Android camera view (a device is not rebuilt): see CameraBridgeViewBase. */
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;

public class JavaCamera2View extends CameraBridgeViewBase {

    public JavaCamera2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
