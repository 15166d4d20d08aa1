/* Stand-in for BubbleSeekBar (not served by the registries here): a framework SeekBar with its listener. */
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        default void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }

        default void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    public abstract static class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Rounds to the framework's whole-number progress, so 2.6 becomes 3, while BubbleSeekBar
        // itself keeps a float progress.
        setProgress(Math.round(progress));
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressFloat is only the int progress again here, never a fraction, unlike
                // BubbleSeekBar's float reports.
                listener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                listener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.getProgressOnActionUp(BubbleSeekBar.this, getProgress(), getProgress());
            }
        });
    }
}
