/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> implements ICandleDataSet {
    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    public void setDecreasingColor(int color) { }
    public void setShadowColor(int color) { }
}
