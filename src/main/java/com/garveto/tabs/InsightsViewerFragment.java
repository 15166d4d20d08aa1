/*
 * Shows the insights page by inflating a layout with three frames and putting a pie chart, a
 * timeline chart and an averages fragment into them through this fragment's child fragment
 * manager.
 */
package com.garveto.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.insights.Alarm3DPieFragment;
import com.garveto.insights.AvgInsightsFragment;
import com.garveto.insights.TimelineChartFragment;

@SuppressWarnings("unused")
public class InsightsViewerFragment extends Fragment {
    private static final String TAG = InsightsViewerFragment.class.getSimpleName();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_viewer_insights, container, false);

        // replace() rather than add(), so a view built again does not stack copies in a frame;
        // commitAllowingStateLoss lets the commits run even after state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_frag_home_pie, new Alarm3DPieFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.frame_frag_timeline, new TimelineChartFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.frame_frag_insights, new AvgInsightsFragment()).commitAllowingStateLoss();
        return rootView;
    }

}
