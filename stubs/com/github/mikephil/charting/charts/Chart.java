/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A chart view that draws its data plainly in the sets' colours: lines, bars, dots and candles
 * over the bounds of all entries. Axes, legend and description are kept for the calls and draw
 * nothing.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private String noDataText = "No chart data available.";
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public T getData() { return mData; }

    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public Description getDescription() { return description; }
    public void setDescription(Description description) { this.description = description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setNoDataText(String text) { noDataText = text; }
    public String getNoDataText() { return noDataText; }

    /**
     * Each of these calls is ignored here, while MPAndroidChart applies them to drawing, touch,
     * zoom, viewport and animation.
     */
    public void setDrawGridBackground(boolean enabled) { }
    public void setDrawBorders(boolean enabled) { }
    public void setDrawBarShadow(boolean enabled) { }
    public void setHighlightFullBarEnabled(boolean enabled) { }
    public void setTouchEnabled(boolean enabled) { }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setVisibleXRangeMaximum(float range) { }
    public void setVisibleXRangeMinimum(float range) { }
    public void setVisibleYRangeMaximum(float range, YAxis.AxisDependency axis) { }
    public void moveViewToX(float x) { }
    public void moveViewTo(float x, float y, YAxis.AxisDependency axis) { }
    public void fitScreen() { }
    public void animateXY(int durationX, int durationY) { }

    /**
     * Writes the chart as a PNG to <external storage><pathOnSD>/<title>.png.
     */
    public boolean saveToPath(String title, String pathOnSD) {
        // When the view has not been laid out, this stub still draws an 800 by 600 image, where
        // MPAndroidChart sizes its bitmap from the view alone.
        int width = getWidth() > 0 ? getWidth() : 800;
        int height = getHeight() > 0 ? getHeight() : 600;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawChart(canvas, width, height);
        try (OutputStream stream = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + pathOnSD + "/" + title + ".png")) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 40, stream);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas, getWidth(), getHeight());
    }

    protected void drawChart(Canvas canvas, int width, int height) {
        paint.setTextSize(32f);
        if (mData == null || mData.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(noDataText, 16, height / 2f, paint);
            return;
        }
        float pad = 16;
        float xMin = mData.getXMin(), xMax = mData.getXMax();
        float yMin = Math.min(0, mData.getYMin()), yMax = mData.getYMax();
        if (xMax <= xMin) { xMin -= 1; xMax += 1; }
        if (yMax <= yMin) { yMax = yMin + 1; }
        float sx = (width - 2 * pad) / (xMax - xMin);
        float sy = (height - 2 * pad) / (yMax - yMin);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            float lastX = 0, lastY = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = pad + (e.getX() - xMin) * sx;
                float y = height - pad - (e.getY() - yMin) * sy;
                paint.setColor(set.getColor(i));
                paint.setStrokeWidth(4f);
                if (set instanceof IBarDataSet) {
                    float half = Math.max(2f, sx * 0.4f);
                    canvas.drawRect(x - half, y, x + half, height - pad - (0 - yMin) * sy, paint);
                } else if (set instanceof IBubbleDataSet) {
                    canvas.drawCircle(x, y, 6f + Math.abs(((BubbleEntry) e).getSize()), paint);
                } else if (set instanceof IScatterDataSet) {
                    canvas.drawCircle(x, y, 6f, paint);
                } else if (set instanceof ICandleDataSet) {
                    CandleEntry c = (CandleEntry) e;
                    canvas.drawLine(x, height - pad - (c.getHigh() - yMin) * sy, x, height - pad - (c.getLow() - yMin) * sy, paint);
                } else if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                } else {
                    canvas.drawCircle(x, y, 3f, paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
