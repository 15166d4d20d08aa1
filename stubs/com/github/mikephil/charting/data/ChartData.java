/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data sets of a chart, with the bounds of all their entries. */
public class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> mDataSets;
    private float xMin, xMax, yMin, yMax;

    public ChartData() {
        mDataSets = new ArrayList<>();
        calcMinMax();
    }

    @SafeVarargs
    public ChartData(T... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets;
        calcMinMax();
    }

    public List<T> getDataSets() { return mDataSets; }
    public int getDataSetCount() { return mDataSets.size(); }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
        calcMinMax();
    }

    @SuppressWarnings("unchecked")
    public void addEntry(Entry e, int dataSetIndex) {
        T set = getDataSetByIndex(dataSetIndex);
        if (set != null) {
            ((IDataSet<Entry>) set).addEntry(e);
            // The set's bounds now take the entry in, as the chart's do.
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) count += set.getEntryCount();
        return count;
    }

    public void notifyDataChanged() {
        calcMinMax();
    }

    protected void calcMinMax() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            set.calcMinMax();
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
    }

    public float getXMin() { return xMin; }
    public float getXMax() { return xMax; }
    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }

    /**
     * These setters ignore their arguments in this stub, unlike MPAndroidChart, where each one
     * passes the setting on to every data set.
     */
    public void setDrawValues(boolean enabled) { }
    public void setValueTextSize(float size) { }
    public void setValueTextColor(int color) { }
    public void setHighlightEnabled(boolean enabled) { }

    public void setValueFormatter(IValueFormatter formatter) { }
}
