/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    /**
     * Every line style setter is empty in this stub, unlike MPAndroidChart, where they set the
     * mode, width, circles and fill.
     */
    public void setMode(Mode mode) { }
    public void setLineWidth(float width) { }
    public void setCircleRadius(float radius) { }
    public void setCircleColor(int color) { }
    public void setCircleColorHole(int color) { }
    public void setDrawCircles(boolean enabled) { }
    public void setDrawCircleHole(boolean enabled) { }
    public void setFillColor(int color) { }
    public void setFillAlpha(int alpha) { }
    public void setDrawFilled(boolean enabled) { }
    public void setFillFormatter(IFillFormatter formatter) { }
}
