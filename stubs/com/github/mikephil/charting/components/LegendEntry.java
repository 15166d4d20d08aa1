/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public int formColor;
}
