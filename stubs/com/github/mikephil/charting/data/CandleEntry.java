/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

/** A candle from low to high; its y is the middle of the two. */
public class CandleEntry extends Entry {
    private final float high;
    private final float low;

    public CandleEntry(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2f);
        this.high = high;
        this.low = low;
    }

    public float getHigh() { return high; }
    public float getLow() { return low; }
}
