/*
 * Plots the session's samples against reference bubbles for seven age ranges on a bubble chart.
 * update styles the chart, builds four fixed reference series from constant y and size tables,
 * then adds one user bubble per sample in Singleton.hrvAtStartTime at the user's age range, with
 * the RMSSD as height and the rounded RR spread as size. The data is attached only when the
 * session has at least two samples. onCreateView inflates the layout before calling update, which
 * depends on the inflated view.
 */
package com.garveto.insights.details;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.biomind.Statistics;
import com.garveto.library.storage.Constants;
import com.garveto.library.storage.HeartValue;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import java.util.ArrayList;

public class DetailsBubbleScores extends Fragment {

    private static final String TAG = DetailsBubbleScores.class.getSimpleName();
    public BubbleChart chart;
    private View view;

    private void update() {
        Log.d(TAG, "update");

        // get the chart object from the layout
        chart = view.findViewById(R.id.chart_details_scores);
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);

        // enable scaling and dragging
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        Legend legend = chart.getLegend();
        legend.setEnabled(true);

        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setTextColor(getResources().getColor(R.color.colorChartText));

        // [x]-axis style
        YAxis yLeft = chart.getAxisLeft();
        yLeft.setEnabled(true);
        yLeft.setTextColor(getResources().getColor(R.color.colorChartText));

        YAxis yRight = chart.getAxisRight();
        yRight.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        yRight.setDrawGridLines(false);
        yLeft.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // make the x-axis visible and place it at the bottom
        yRight.setTextColor(getResources().getColor(R.color.colorChartText));
        xAxis.setTextColor(getResources().getColor(R.color.colorChartText));

        // This second pass sets the legend again and adds axis padding; the x-axis position chosen
        // here is replaced with BOTH_SIDED once data is attached.
        legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        yLeft = chart.getAxisLeft();
        // Leaves 30 percent of the axis range free above and below the outermost values, giving
        // large bubbles room at the extremes.
        yLeft.setSpaceTop(30f);
        yLeft.setSpaceBottom(30f);
        yLeft.setDrawZeroLine(false);
        chart.getAxisRight().setEnabled(false);

        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        ArrayList<BubbleEntry> eliteM = new ArrayList<>();
        ArrayList<BubbleEntry> eliteF = new ArrayList<>();
        ArrayList<BubbleEntry> user = new ArrayList<>();
        ArrayList<BubbleEntry> vossAHM = new ArrayList<>();
        ArrayList<BubbleEntry> vossAHF = new ArrayList<>();
        // indexXY is the x position of each reference column; it runs 0..6, matching the age-range
        // labels of the formatter below.
        int indexXY = 0;

        // reference values per age range: y value and bubble size
        int eliteMY[] = {79, 74, 64, 57, 51, 50, 52};
        int eliteMSize[] = {20, 20, 28, 34, 38, 39, 37};

        int eliteFY[] = {75, 68, 60, 58, 51, 45, 45};
        int eliteFSize[] = {20, 24, 31, 33, 38, 39, 40};

        int vossAHMY[] = {40, 40, 32, 23, 20, 19, 19};
        int vossAHMSize[] = {20, 20, 16, 11, 11, 11, 11};

        int vossAHFY[] = {43, 43, 35, 26, 21, 19, 19};
        int vossAHFSize[] = {23, 23, 19, 14, 14, 12, 12};

        // Index j pairs each y table with its size table, so all eight arrays must hold seven
        // values; the third column (x = 2) of Elite M, for example, is y 64 with size 28.
        for (int j = 0; j < 7; j++) {
            eliteM.add(new BubbleEntry(indexXY, (float) eliteMY[j], eliteMSize[j]));
            eliteF.add(new BubbleEntry(indexXY, (float) eliteFY[j], eliteFSize[j]));
            vossAHM.add(new BubbleEntry(indexXY, (float) vossAHMY[j], vossAHMSize[j]));
            vossAHF.add(new BubbleEntry(indexXY, (float) vossAHFY[j], vossAHFSize[j]));
            indexXY++;
        }

        int i = 0;
        // The RR values of all samples are gathered only to get their rounded range for the user
        // bubble size.
        double[] rr = new double[Singleton.hrvAtStartTime.size()];
        for (HeartValue hv : Singleton.hrvAtStartTime) {
            Constants.calendar.setTimeInMillis(hv.getTimestamp());
            rr[i] = hv.getRr();
            i++;
        }

        // Rounding happens before the subtraction: RR from 612.4 to 980.6 gives min 612 and max
        // 981, so every user bubble has size 369.
        int min = (int) Math.round(Statistics.min(rr));
        int max = (int) Math.round(Statistics.max(rr));
        indexXY = 0;
        for (i = 0; i < Singleton.hrvAtStartTime.size(); i++) {
            HeartValue hrv = Singleton.hrvAtStartTime.get(i);
            Constants.calendar.setTimeInMillis(hrv.getTimestamp());
            // Every sample lands on the same x, the user's age range, so the user series forms a
            // vertical column of equally sized bubbles at varying RMSSD heights.
            user.add(new BubbleEntry(Singleton.userValue.getAgeRange(), (float) hrv.getRmssd(), max - min));
        }

        // With zero or one sample the chart gets no data at all, not even the reference series.
        if (user.size() > 1) {
            BubbleDataSet bubbleDataSetEliteM = new BubbleDataSet(eliteM, "Elite M");
            // The second argument is the alpha (0..255): male sets at 50 and female sets at 100
            // share a colour but differ in opacity, and the user set uses 128.
            bubbleDataSetEliteM.setColor(getResources().getColor(R.color.material_redA700), 50);
            bubbleDataSetEliteM.setDrawValues(true);

            BubbleDataSet bubbleDataSetEliteF = new BubbleDataSet(eliteF, "Elite F");
            bubbleDataSetEliteF.setColor(getResources().getColor(R.color.material_redA700), 100);
            bubbleDataSetEliteF.setDrawValues(true);

            BubbleDataSet bubbleDataSetVossAHM = new BubbleDataSet(vossAHM, "Voss A. M");
            bubbleDataSetVossAHM.setColor(getResources().getColor(R.color.material_green700), 50);
            bubbleDataSetVossAHM.setDrawValues(true);

            BubbleDataSet bubbleDataSetVossAHF = new BubbleDataSet(vossAHF, "Voss A. F");
            bubbleDataSetVossAHF.setColor(getResources().getColor(R.color.material_green700), 100);
            bubbleDataSetVossAHF.setDrawValues(true);

            BubbleDataSet bubbleDataSetUser = new BubbleDataSet(user, Singleton.userValue.getName());
            bubbleDataSetUser.setColor(getResources().getColor(R.color.material_blueA700), 128);
            bubbleDataSetUser.setDrawValues(true);


            // The order of this list is the order of the sets inside the BubbleData, with the user
            // set in third place.
            ArrayList<IBubbleDataSet> dataSets = new ArrayList<>();
            dataSets.add(bubbleDataSetEliteM);
            dataSets.add(bubbleDataSetEliteF);
            dataSets.add(bubbleDataSetUser);
            dataSets.add(bubbleDataSetVossAHM);
            dataSets.add(bubbleDataSetVossAHF);

            xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
            // Minimum 0 and granularity 1 keep the axis labels on whole age-range indices.
            xAxis.setAxisMinimum(0f);
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter((value, axis) -> {
                // The float is truncated, so 2.9 becomes 2 and "35-44"; default shares case 6, so
                // any index outside 0..5, such as 7 or -1, is labelled "75>".
                switch ((int) value) {
                    case 0:
                        return "<18-24";
                    case 1:
                        return "25-34";
                    case 2:
                        return "35-44";
                    case 3:
                        return "45-54";
                    case 4:
                        return "55-64";
                    case 5:
                        return "65-74";
                    default:
                    case 6:
                        return "75>";
                }
            });

            BubbleData data = new BubbleData(dataSets);
            // Set on the whole data after the per-set calls, so this call decides whether values
            // are drawn.
            data.setDrawValues(false);
            data.setValueTextSize(16f);
            data.setHighlightCircleWidth(1.5f);
            chart.setData(data);

            chart.invalidate();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // inflate the layout for this fragment
        view = inflater.inflate(R.layout.frag_chart_details_scores, container, false);
        // Must follow the inflate, since update finds the chart through view.
        update();

        return view;
    }

}
