/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Numbers its sets line, bar, scatter, candle, bubble, in that order. */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;
    private ScatterData scatterData;
    private CandleData candleData;
    private BubbleData bubbleData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) { lineData = data; notifyDataChanged(); }
    public void setData(BarData data) { barData = data; notifyDataChanged(); }
    public void setData(ScatterData data) { scatterData = data; notifyDataChanged(); }
    public void setData(CandleData data) { candleData = data; notifyDataChanged(); }
    public void setData(BubbleData data) { bubbleData = data; notifyDataChanged(); }

    public LineData getLineData() { return lineData; }
    public BarData getBarData() { return barData; }

    @Override
    public void notifyDataChanged() {
        mDataSets.clear();
        for (ChartData<?> data : new ChartData<?>[]{lineData, barData, scatterData, candleData, bubbleData}) {
            if (data != null) mDataSets.addAll(data.getDataSets());
        }
        calcMinMax();
    }
}
