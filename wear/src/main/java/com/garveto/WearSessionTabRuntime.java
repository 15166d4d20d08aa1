/*
 * Hosts one of two session charts in a child fragment and forwards each update to it. The
 * nami_pref_chart_type_session preference picks the chart: 1 selects the frequency layout and
 * chart, and any other value, default 3, selects the runtime ones. onCreate makes both chart
 * fragments once, onCreateView inflates the matching layout, and onActivityCreated puts the
 * matching chart into that layout's frame. updateUI feeds new data to the chart, and only while
 * the tab is visible.
 */
package com.garveto;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garveto.library.Singleton;

import java.util.Objects;

public class WearSessionTabRuntime extends Fragment {

  private final static String TAG = "WearSessionTabRuntime";

  WearSessionChartRuntime sessionChartRuntime;
  WearSessionChartFrequency sessionChartFrequency;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);
    setRetainInstance(true);

    sessionChartRuntime = new WearSessionChartRuntime();
    sessionChartFrequency = new WearSessionChartFrequency();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Reads the same preference as onCreateView, so the frame id used below exists in the inflated
    // layout; a non-numeric value makes parseInt throw.
    final int frameChartType = Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_chart_type_session", String.valueOf(3))));
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    if(frameChartType != 1) {
      // commitAllowingStateLoss commits even after state has been saved, but the change may be
      // lost if the activity is restored.
      transaction
        .replace(R.id.framelayout_chart_runtime, sessionChartRuntime)
        .commitAllowingStateLoss();
    } else {
      transaction
        .replace(R.id.frame_frag_frequency, sessionChartFrequency)
        .commitAllowingStateLoss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final int frameChartType = Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_chart_type_session", String.valueOf(3))));
    return inflater.inflate((frameChartType != 1) ? R.layout.session_tab_runtime : R.layout.session_tab_frequency, container, false);
  }

  public void updateUI() {

    // Only update the chart while this tab is shown

    if(isVisible()) {
      // addEntry changes chart views, so it is posted to the UI thread, which runs it at once when
      // the caller is already on that thread.
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Read again when the Runnable runs, so the chart fed is the one the preference names at
          // that moment.
          final int frameChartType = Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_chart_type_session", String.valueOf(3))));
          if(frameChartType != 1) {
            sessionChartRuntime.addEntry();
          } else {
            sessionChartFrequency.addEntry();
          }
        }
      });
    }
  }
}
