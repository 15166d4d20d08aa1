/*
 * Inflates a report layout and fills each of its eleven slots with a new chart fragment: nine line
 * charts, a BPM distribution bar chart and a scores bubble chart. Each slot is filled through its
 * own child transaction, so every chart is owned by this fragment's child manager and goes away
 * with it. The charts appear only after the queued transactions run, which is after this method
 * has returned.
 */
package com.garveto.insights;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.insights.charts.InsightsBarDistroBPM;
import com.garveto.insights.charts.InsightsBubbleScores;
import com.garveto.insights.charts.InsightsLinesBPM;
import com.garveto.insights.charts.InsightsLinesCO;
import com.garveto.insights.charts.InsightsLinesCV;
import com.garveto.insights.charts.InsightsLinesD2;
import com.garveto.insights.charts.InsightsLinesDP;
import com.garveto.insights.charts.InsightsLinesLFHF;
import com.garveto.insights.charts.InsightsLinesRMSSD;
import com.garveto.insights.charts.InsightsLinesRR;
import com.garveto.insights.charts.InsightsLinesSP;

public class AvgInsightsFragment extends Fragment {
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = AvgInsightsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_insights_avg, container, false);

        // Using replace rather than add means a recreated view swaps in a new chart instead of
        // stacking it on one restored by the child manager. commitAllowingStateLoss lets the
        // commit go through even after state has been saved, at the cost of the change being
        // dropped if that saved state is later restored.
        getChildFragmentManager().beginTransaction().replace(R.id.report_bpm, new InsightsLinesBPM()).commitAllowingStateLoss();

        getChildFragmentManager().beginTransaction().replace(R.id.report_rr, new InsightsLinesRR()).commitAllowingStateLoss();

        getChildFragmentManager().beginTransaction().replace(R.id.report_rmssd, new InsightsLinesRMSSD()).commitAllowingStateLoss();

        getChildFragmentManager().beginTransaction().replace(R.id.report_rmssd_cv, new InsightsLinesCV()).commitAllowingStateLoss();

        getChildFragmentManager().beginTransaction().replace(R.id.report_distro_bpm, new InsightsBarDistroBPM()).commitAllowingStateLoss();

        getChildFragmentManager().beginTransaction().replace(R.id.report_co, new InsightsLinesCO()).commitAllowingStateLoss();

        getChildFragmentManager().beginTransaction().replace(R.id.report_lfhf, new InsightsLinesLFHF()).commitAllowingStateLoss();

        getChildFragmentManager().beginTransaction().replace(R.id.report_d2, new InsightsLinesD2()).commitAllowingStateLoss();

        getChildFragmentManager().beginTransaction().replace(R.id.report_sp, new InsightsLinesSP()).commitAllowingStateLoss();

        getChildFragmentManager().beginTransaction().replace(R.id.report_dp, new InsightsLinesDP()).commitAllowingStateLoss();

        getChildFragmentManager().beginTransaction().replace(R.id.report_scores, new InsightsBubbleScores()).commitAllowingStateLoss();

        return view;
    }
}
