/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Shared switches of the chart parts; the chart draws with the text colour. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextSize(float size) { }
    public void setXOffset(float offset) { }
    public void setYOffset(float offset) { }
}
