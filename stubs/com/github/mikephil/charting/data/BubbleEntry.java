/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

public class BubbleEntry extends Entry {
    private final float size;

    public BubbleEntry(float x, float y, float size) {
        super(x, y);
        this.size = size;
    }

    public float getSize() { return size; }
}
