/*
 * Shows a bubble chart that places the user's score bubbles from the shared
 * Singleton.insightBubleScoresEntries list beside four fixed reference series across seven age
 * bands. onCreateView inflates the layout and calls update once. update styles the chart, builds
 * the reference series from literal arrays, wraps all five series in one BubbleData and hands it
 * to the chart. When the shared list is empty, only the description settings run and the chart
 * gets no data. The list is read only at view creation, so later changes appear only after the
 * view is rebuilt.
 */
package com.garveto.insights.charts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import java.util.ArrayList;

public class InsightsBubbleScores extends Fragment {

    private static final String TAG = InsightsBubbleScores.class.getSimpleName();

    private void update(View view){
        Log.d(TAG,"update");

        BubbleChart chart = view.findViewById(R.id.chart_details_scores);
        chart.getDescription().setEnabled(false);
        chart.setDescription(null);

        // An empty shared list skips all styling and data, so the chart shows the library's own
        // no-data message. At least one user bubble is needed before the reference series are
        // drawn.
        if(Singleton.insightBubleScoresEntries.size() > 0) {
            chart.setDrawGridBackground(false);

            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);

            chart.setPinchZoom(true);

            chart.getLegend().setEnabled(true);
            chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            chart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
            chart.getLegend().setDrawInside(false);
            chart.getLegend().setTextColor(getResources().getColor(R.color.colorChartText));

            chart.getAxisLeft().setEnabled(true);
            chart.getAxisLeft().setTextColor(getResources().getColor(R.color.colorChartText));

            chart.getAxisRight().setEnabled(false);

            chart.getXAxis().setEnabled(true);
            chart.getAxisRight().setDrawGridLines(false);
            chart.getAxisLeft().setDrawGridLines(false);
            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

            chart.getAxisRight().setTextColor(getResources().getColor(R.color.colorChartText));
            chart.getXAxis().setTextColor(getResources().getColor(R.color.colorChartText));



            chart.getAxisLeft().setSpaceTop(30f);
            chart.getAxisLeft().setSpaceBottom(30f);
            chart.getAxisLeft().setDrawZeroLine(false);
            chart.getAxisRight().setEnabled(false);


            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);



            // GET A LIST OF CIRCLES
            ArrayList<BubbleEntry> eliteMEntries = new ArrayList<>();
            ArrayList<BubbleEntry> eliteFEntries = new ArrayList<>();

            // Copying into a new list means the data set does not hold the shared Singleton list
            // itself, though the BubbleEntry objects are still shared.
            ArrayList<BubbleEntry> myEntries = new ArrayList<>(Singleton.insightBubleScoresEntries);

            ArrayList<BubbleEntry> vossMEntries = new ArrayList<>();
            ArrayList<BubbleEntry> vossFEntries = new ArrayList<>();


            // reference values (y, size) per age group index
            int eliteMY[]={79,74,64,57,51,50,52};
            // Index i of each array is age band i, matching the x-axis labels below. For i = 2,
            // Elite M sits at (2, 64) with size 28.
            int eliteMSize[] ={20,20,28,34,38,39,37};

            int eliteFY[]={75,68,60,58,51,45,45};
            int eliteFSize[] ={20,24,31,33,38,39,40};


            int vossAHMY[]={40,40,32,23,20,19,19};
            int vossAHMSize[] ={20,20,16,11,11,11,11};

            int vossAHFY[]={43,43,35,26,21,19,19};
            int vossAHFSize[] ={23,23,19,14,14,12,12};


            // The bound 7 must match every array length above, or the loop throws
            // ArrayIndexOutOfBoundsException. x is the loop index as a float, so the bands sit at
            // 0 through 6.
            for(int i=0;i<7;i++){
                float val = i;
                eliteMEntries.add(new BubbleEntry(val,
                        eliteMY[i],eliteMSize[i]));

                eliteFEntries.add(new BubbleEntry(val,
                        eliteFY[i],eliteFSize[i]));

                vossMEntries.add(new BubbleEntry(val,
                        vossAHMY[i],vossAHMSize[i]));

                vossFEntries.add(new BubbleEntry(val,
                        vossAHFY[i],vossAHFSize[i]));
            }


            BubbleDataSet setMa = new BubbleDataSet(eliteMEntries, "Elite M");
            // The second argument is alpha out of 255. Each M series uses 50 and each F series
            // 100, so a pair shares one hue and differs only in opacity, while the user's series
            // at 128 is the most opaque.
            setMa.setColor(getResources().getColor(R.color.material_redA700),50);
            setMa.setDrawValues(true);


            BubbleDataSet setFa = new BubbleDataSet(eliteFEntries, "Elite F");
            setFa.setColor(getResources().getColor(R.color.material_redA700),100);
            setFa.setDrawValues(true);

            BubbleDataSet setMb = new BubbleDataSet(vossMEntries, "Voss A. M");
            setMb.setColor(getResources().getColor(R.color.material_green700),50);
            setMb.setDrawValues(true);


            BubbleDataSet setFb = new BubbleDataSet(vossFEntries, "Voss A. F");
            setFb.setColor(getResources().getColor(R.color.material_green700),100);
            setFb.setDrawValues(true);

            BubbleDataSet setMy = new BubbleDataSet(myEntries, "My");
            setMy.setColor(getResources().getColor(R.color.material_blueA700),128);
            setMy.setDrawValues(true);


            // Insertion order sets the legend order and the order the sets are painted, so the
            // user's bubbles are drawn between the Elite and Voss pairs.
            ArrayList<IBubbleDataSet> dataSets = new ArrayList<>();

            dataSets.add(setMa);
            dataSets.add(setFa);

            dataSets.add(setMy);

            dataSets.add(setMb);
            dataSets.add(setFb);

            final XAxis xAxis = chart.getXAxis();
            // This later call replaces the BOTTOM positions set above, so x labels appear on both
            // edges. The minimum of 0 starts the axis at band 0.
            xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
            xAxis.setAxisMinimum(0f);
            xAxis.setGranularity(1f);


            // Casts x to int and maps 0 to 5 onto bands; any other value, including 6, falls
            // through to "75+". With granularity 1, labels land on whole x values, so 3.0 gives
            // "45-55".
            xAxis.setValueFormatter((value, axis) -> {

                switch ((int)value){
                    case 0:
                        return "18-25";
                    case 1:
                        return "25-35";
                    case 2:
                        return "35-45";
                    case 3:
                        return "45-55";
                    case 4:
                        return "55-65";
                    case 5:
                        return "65-75";
                }
                return "75+";

            });




            BubbleData data = new BubbleData(dataSets);


            // This is applied to every set in the BubbleData, so it overrides the per-set
            // setDrawValues(true) calls above. The text size and colour below only matter if
            // values are drawn again.
            data.setDrawValues(false);

            data.setValueTextSize(16f);
            data.setValueTextColor(getResources().getColor(R.color.colorChartText));
            data.setHighlightCircleWidth(2.5f);

            chart.setData(data);


            chart.invalidate();

        }
    }



    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_chart_details_scores, container, false);

        update(view);

        return view;
    }

}
