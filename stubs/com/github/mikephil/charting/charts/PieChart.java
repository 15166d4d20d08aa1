/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/** Draws each set as slices of a full circle, one per entry, in the set's colours. */
public class PieChart extends Chart<ChartData<IPieDataSet>> {
    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every setter here is empty, so percent values, the hole, rotation, tap highlighting and
     * label size change nothing in this stub, unlike MPAndroidChart, where each one changes how
     * the pie is drawn or handled.
     */
    public void setUsePercentValues(boolean enabled) { }
    public void setHoleRadius(float percent) { }
    public void setDrawHoleEnabled(boolean enabled) { }
    public void setHoleColor(int color) { }
    public void setTransparentCircleRadius(float percent) { }
    public void setDragDecelerationFrictionCoef(float coefficient) { }
    public void setDrawCenterText(boolean enabled) { }
    public void setRotationAngle(float angle) { }
    public void setRotationEnabled(boolean enabled) { }
    public void setHighlightPerTapEnabled(boolean enabled) { }
    public void setEntryLabelTextSize(float size) { }

    @Override
    protected void drawChart(Canvas canvas, int width, int height) {
        if (mData == null || mData.getEntryCount() == 0) {
            super.drawChart(canvas, width, height);
            return;
        }
        float radius = Math.min(width, height) / 2f - 16;
        RectF oval = new RectF(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
        for (IPieDataSet set : mData.getDataSets()) {
            float total = 0;
            for (int i = 0; i < set.getEntryCount(); i++) total += Math.abs(set.getEntryForIndex(i).getValue());
            float angle = 0;
            for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
                PieEntry e = set.getEntryForIndex(i);
                float sweep = 360f * Math.abs(e.getValue()) / total;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                angle += sweep;
            }
        }
    }
}
