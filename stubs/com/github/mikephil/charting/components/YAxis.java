/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public void setSpaceTop(float percent) { }
    public void setSpaceBottom(float percent) { }
    public void setDrawZeroLine(boolean enabled) { }
}
