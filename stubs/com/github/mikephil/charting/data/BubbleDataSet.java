/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> implements IBubbleDataSet {
    public BubbleDataSet(List<BubbleEntry> entries, String label) {
        super(entries, label);
    }
}
