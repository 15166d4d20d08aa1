/*
 * Stand-in for the ads SDK (an ad service is not rebuilt): a plain view that serves no ad. With
 * no ad in it, wrap_content gives it no size; a size that a layout sets is kept.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
    }
}
