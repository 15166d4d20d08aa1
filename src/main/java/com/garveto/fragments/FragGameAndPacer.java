/*
 * Builds a session screen with two child frames: one always holds a SessionTabRuntime chart, and
 * the other holds a pacer, game or URL fragment chosen by the "nami_pref_show_on_session"
 * preference. update() reads that preference again to decide which child to refresh, then
 * refreshes the chart, but only while this fragment is visible. The chart frame's layout is shown
 * or hidden by "nami_pref_key_check_drawchart".
 */
package com.garveto.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.games.GameFragment;
import com.garveto.library.Singleton;
import com.garveto.pacer.PacerFragment;
import com.garveto.pacer.URLFragment;
import com.garveto.sessions.SessionTabRuntime;

import java.util.Objects;

public class FragGameAndPacer extends Fragment {
    static final String TAG = FragGameAndPacer.class.getSimpleName();
    private GameFragment gameFragment;
    private PacerFragment pacerFragment;
    /**
     * These fields hold the instances placed in the frames by onCreateView, so update() reaches
     * the same objects. They stay null until onCreateView runs.
     */
    private SessionTabRuntime sensorChartFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.frag_game_and_pacer, container, false);

        sensorChartFragment = new SessionTabRuntime();
        pacerFragment = new PacerFragment();
        gameFragment = new GameFragment();
        URLFragment URLFragment = new URLFragment();


        // The chart fragment goes into its frame whatever the preference says; only its
        // surrounding layout is hidden below. These transactions use the activity's fragment
        // manager, and commit() is asynchronous, so the children attach after this method returns.
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_frag_sensor_chart_fragment, sensorChartFragment).commit();


        // An unset preference falls back to "pacer", and a value other than the three cases adds
        // nothing to the frame.
        switch (Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_show_on_session", "pacer"))) {
            case "pacer":
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_frag_chart_and_game, pacerFragment).commit();
                break;
            case "game":

                    requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_frag_chart_and_game, gameFragment).commit();

                break;
            case "url":

                    requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_frag_chart_and_game, URLFragment).commit();

                break;
        }

        // GONE takes the chart layout out of the layout entirely, but sensorChartFragment is still
        // created and still gets update() calls.
        if (Singleton.mPrefs.getBoolean("nami_pref_key_check_drawchart", true)) {
            root.findViewById(R.id.layout_sensor_chart_fragment).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.layout_sensor_chart_fragment).setVisibility(View.GONE);
        }
        return root;
    }


    public void update() {
        // isVisible() is false before the view is attached and after it is hidden or removed, so
        // no child is touched then. The "url" case only logs, since URLFragment is not kept in a
        // field.
        if (isVisible()) {
            switch (Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_show_on_session", "pacer"))) {
                case "pacer":
                    pacerFragment.update();
                    break;
                case "game":
                    gameFragment.update();
                    break;
                case "url":
                    Log.d(TAG, "URL update");
                    break;
            }


            sensorChartFragment.update();
        }
    }

}
