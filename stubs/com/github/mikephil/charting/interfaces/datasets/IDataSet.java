/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    int getEntryCount();
    T getEntryForIndex(int index);
    boolean addEntry(T e);
    void clear();
    int getColor();
    int getColor(int index);
    String getLabel();
    void calcMinMax();
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
}
