/*
 * Stand-in for the Wearable Support Library (not served here): once attached, the stub inflates
 * its rectangular layout (app:rectLayout) into itself and reports it to its listener.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int rectLayout;
    private OnLayoutInflatedListener listener;
    private boolean inflated;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("rectLayout".equals(attrs.getAttributeName(i))) rectLayout = attrs.getAttributeResourceValue(i, 0);
        }
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!inflated) {
            inflated = true;
            LayoutInflater.from(getContext()).inflate(rectLayout, this);
            if (listener != null) listener.onLayoutInflated(this);
        }
    }
}
