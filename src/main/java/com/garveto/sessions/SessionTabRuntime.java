/*
 * Hosts the live session chart and chooses which chart fragments to show from the
 * "nami_pref_chart_type_session" preference. onCreateView reads that preference into chartType and
 * inflates either the frequency layout, for type 1, or the runtime layout. onViewCreated then
 * places the matching chart fragments into that layout's frames. Later, callers invoke update for
 * each new reading; it feeds Singleton's latest values into the charts that the same chartType
 * selected.
 */
package com.garveto.sessions;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;

import java.util.Objects;

public class SessionTabRuntime extends Fragment {
    private static final String TAG = SessionTabRuntime.class.getSimpleName();
    /**
     * The chart fragments are created once per tab instance and reused whenever the view is
     * rebuilt, so entries go to the same objects that onViewCreated attached.
     */
    private final SessionComboTime sessionComboTime = new SessionComboTime();
    private final SessionComboFrequency sessionComboFrequency = new SessionComboFrequency();
    private final SessionChartFrequency sessionChartFrequency = new SessionChartFrequency();
    private final SessionChartLine sessionChartLine = new SessionChartLine();
    /**
     * Holds 0 until onCreateView reads the preference. onViewCreated and update both branch on it,
     * so they must see the value read at view creation.
     */
    private int chartType = 0;

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        // Registers the fragment for options-menu callbacks.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // get current chart type
        chartType = Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_chart_type_session", String.valueOf(3))));
        Log.d(TAG, "Chart type " + chartType);
        // The preference is a string with "3" as the default. Type 1 is the only one that gets
        // session_tab_frequency, whose two frames hold the peak-frequency chart and the frequency
        // combo.
        switch (chartType) {
            case 1: {
                return inflater.inflate(R.layout.session_tab_frequency, container, false);
            }
            case 2: {
                inflater.inflate(R.layout.session_tab_runtime, container, false);
            }
            case 3: {
                inflater.inflate(R.layout.session_tab_runtime, container, false);
            }
            case 4: {
                inflater.inflate(R.layout.session_tab_runtime, container, false);
            }
            case 5: {
                inflater.inflate(R.layout.session_tab_runtime, container, false);
            }
            case 6: {
                inflater.inflate(R.layout.session_tab_runtime, container, false);
            }
            case 7: {
                inflater.inflate(R.layout.session_tab_runtime, container, false);
            }
            case 8: {
                inflater.inflate(R.layout.session_tab_runtime, container, false);
            }
            case 9: {
                inflater.inflate(R.layout.session_tab_runtime, container, false);
            }
            case 10: {
                inflater.inflate(R.layout.session_tab_runtime, container, false);
            }
            case 11: {
                inflater.inflate(R.layout.session_tab_runtime, container, false);
            }
            case 12: {
                inflater.inflate(R.layout.session_tab_runtime, container, false);
            }
        }
        // Type 1 has returned its own layout; for the others only this inflation is attached, and
        // its layout must contain every frame id that onViewCreated targets.
        return inflater.inflate(R.layout.session_tab_runtime, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Type 0 shows the time combo, type 1 shows two fragments in separate frames, and type 3
        // shows the frequency chart. Types 2 and 4 to 12 show the line chart in
        // frame_layout_chart_runtime. Values outside 0 to 12 attach no chart.
        switch (chartType) {
            case 0: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionComboTime).commit();
                break;
            }
            case 1: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_frag_peak_frequency, sessionChartFrequency).commit();
                getChildFragmentManager().beginTransaction().replace(R.id.frame_frag_frequency, sessionComboFrequency).commit();
                break;
            }
            case 2: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionChartLine).commit();
                break;
            }
            case 3: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionChartFrequency).commit();
                break;
            }
            case 4: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionChartLine).commit();
                break;
            }
            case 5: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionChartLine).commit();
                break;
            }
            case 6: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionChartLine).commit();
            }
            case 7: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionChartLine).commit();
            }
            case 8: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionChartLine).commit();
            }
            case 9: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionChartLine).commit();
            }
            case 10: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionChartLine).commit();
            }
            case 11: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionChartLine).commit();
            }
            case 12: {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_chart_runtime, sessionChartLine).commit();
                break;
            }
        }
    }


    /**
     * Pushes the newest values from Singleton into the active chart. Call it after those fields
     * change; it does nothing while the fragment is detached or hidden.
     */
    public void update() {
        // isVisible is false before the view exists or once it is hidden, so updates made then are
        // dropped rather than queued.
        if (isAdded() && isVisible()) {
            Activity activity = getActivity();
            if (activity != null) {
                // Chart fragments change views, so the work runs on the UI thread; runOnUiThread
                // runs it at once if the caller is already on that thread.
                activity.runOnUiThread(() -> {
                    switch (chartType) {
                        case 0: {
                            sessionComboTime.addEntry();
                            return;
                        }
                        // Type 1 must update both fragments placed in onViewCreated, or the two
                        // frequency charts would drift apart.
                        case 1: {
                            sessionComboFrequency.addEntry();
                            sessionChartFrequency.addEntry();
                            return;
                        }
                        case 2: {
                            // Every line-chart call passes Singleton.localRR as its second
                            // argument. For type 2 the plotted variable is also localRR, so that
                            // value is passed twice.
                            sessionChartLine.addEntry(Singleton.localRR, Singleton.localRR, getString(R.string.label_var_rr));
                            return;
                        }
                        case 3: {
                            sessionChartFrequency.addEntry();
                            return;
                        }
                        case 4: {
                            // Types 4 to 12 differ only in which Singleton value is plotted and
                            // which label names it; for example, type 5 plots localRMSSD under the
                            // RMSSD label.
                            sessionChartLine.addEntry(Singleton.localBPM, Singleton.localRR, getString(R.string.label_var_bpm));
                            return;
                        }
                        case 5: {
                            sessionChartLine.addEntry(Singleton.localRMSSD, Singleton.localRR, getString(R.string.label_var_rmssd));
                            return;
                        }
                        case 6: {
                            sessionChartLine.addEntry(Singleton.localCoherence, Singleton.localRR, getString(R.string.label_var_coherence));
                            return;
                        }
                        case 7: {
                            sessionChartLine.addEntry(Singleton.localLFHF, Singleton.localRR, getString(R.string.label_var_lfhf));
                            return;
                        }
                        case 8: {
                            sessionChartLine.addEntry(Singleton.localD2, Singleton.localRR, getString(R.string.label_var_d2));
                            return;
                        }
                        case 9: {
                            sessionChartLine.addEntry(Singleton.localBPS, Singleton.localRR, getString(R.string.label_var_sp));
                            return;
                        }
                        case 10: {
                            sessionChartLine.addEntry(Singleton.localBPD, Singleton.localRR, getString(R.string.label_var_dp));
                            return;
                        }
                        case 11: {
                            sessionChartLine.addEntry(Singleton.localSDNN, Singleton.localRR, getString(R.string.label_var_sdnn));
                            return;
                        }
                        case 12: {
                            sessionChartLine.addEntry(Singleton.localPNN50, Singleton.localRR, getString(R.string.label_var_pnn50));
                            return;
                        }
                    }
                });
            }
        }
    }
}
