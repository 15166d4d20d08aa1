/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private float axisMinimum;
    private IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) { axisMinimum = min; }
    public float getAxisMinimum() { return axisMinimum; }
    /**
     * The maximum is ignored here, unlike MPAndroidChart, where it fixes the top of the axis.
     */
    public void setAxisMaximum(float max) { }
    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setGranularity(float granularity) { }
    public void setDrawGridLines(boolean enabled) { }
    public void setDrawLabels(boolean enabled) { }
    public void setDrawAxisLine(boolean enabled) { }
    public void setDrawLimitLinesBehindData(boolean enabled) { }
    public void setGridColor(int color) { }
}
