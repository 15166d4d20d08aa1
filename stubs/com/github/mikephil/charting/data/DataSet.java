/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries kept in order with their colours; the styling calls are kept and do not draw. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> mEntries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float xMin, xMax, yMin, yMax;

    public DataSet(List<T> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    @Override public int getEntryCount() { return mEntries.size(); }
    @Override public T getEntryForIndex(int index) { return mEntries.get(index); }
    public List<T> getValues() { return mEntries; }

    @Override public boolean addEntry(T e) {
        mEntries.add(e);
        include(e);
        return true;
    }

    @Override public void clear() {
        mEntries.clear();
        calcMinMax();
    }

    @Override public void calcMinMax() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (T e : mEntries) include(e);
    }

    private void include(T e) {
        xMin = Math.min(xMin, e.getX());
        xMax = Math.max(xMax, e.getX());
        yMin = Math.min(yMin, e instanceof CandleEntry ? ((CandleEntry) e).getLow() : e.getY());
        yMax = Math.max(yMax, e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY());
    }

    @Override public float getXMin() { return xMin; }
    @Override public float getXMax() { return xMax; }
    @Override public float getYMin() { return yMin; }
    @Override public float getYMax() { return yMax; }
    @Override public String getLabel() { return label; }
    @Override public int getColor() { return colors.get(0); }
    @Override public int getColor(int index) { return colors.get(index % colors.size()); }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColor(int color, int alpha) {
        setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void setColors(int... newColors) {
        colors.clear();
        for (int c : newColors) colors.add(c);
        if (colors.isEmpty()) colors.add(Color.BLACK);
    }

    public void setColors(List<Integer> newColors) {
        colors.clear();
        colors.addAll(newColors);
        if (colors.isEmpty()) colors.add(Color.BLACK);
    }

    /**
     * These styling setters keep nothing in this stub, unlike MPAndroidChart, where each one
     * stores its value for drawing values, highlighting and choosing the axis.
     */
    public void setDrawValues(boolean enabled) { }
    public void setValueTextSize(float size) { }
    public void setValueTextColor(int color) { }
    public void setHighlightEnabled(boolean enabled) { }
    public void setHighLightColor(int color) { }
    public void setAxisDependency(YAxis.AxisDependency dependency) { }
}
