/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    public void setSliceSpace(float space) { }
    public void setSelectionShift(float shift) { }
    public void setValueLinePart1OffsetPercentage(float percent) { }
    public void setValueLinePart1Length(float length) { }
    public void setValueLinePart2Length(float length) { }
    public void setYValuePosition(ValuePosition position) { }
}
