/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

public class CandleData extends ChartData<ICandleDataSet> {
    public CandleData() {
        super();
    }

    public CandleData(ICandleDataSet... dataSets) {
        super(dataSets);
    }

    public CandleData(List<ICandleDataSet> dataSets) {
        super(dataSets);
    }
}
