/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {
    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setScatterShapeSize(float size) { }
}
