/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0, value, data);
        this.label = label;
    }

    public float getValue() { return getY(); }
    public String getLabel() { return label; }
}
