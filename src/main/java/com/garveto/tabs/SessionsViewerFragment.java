/*
 * Shows the session list screen hosted by MainActivity. It builds one line-chart row per entry in
 * Singleton.mapList. Each floating action menu item closes the menu and hands off to a
 * MainActivity launcher. The options menu opens preference screens, insights, the store or a
 * date-range chooser. Tapping a row stores its start time and a file name derived from it in
 * Singleton, then starts SessionDetailsActivity. The chosen date range is kept in preferences as
 * an index into the spinner array, used both for the toolbar subtitle and to preselect the
 * dialog's choice.
 */
package com.garveto.tabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.garveto.MainActivity;
import com.garveto.R;
import com.garveto.bill.SingletonBill;
import com.garveto.insights.InsightsActivity;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;
import com.garveto.preference.ProfilePrefActivity;
import com.garveto.preference.SensorPrefActivity;
import com.garveto.preference.SessionPrefActivity;
import com.garveto.preference.StethoscopePrefActivity;
import com.garveto.sessions.SessionDetailsActivity;
import com.garveto.sessions.listviewitems.ChartItem;
import com.garveto.sessions.listviewitems.LineChartItem;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.afollestad.materialdialogs.MaterialDialog;

public class SessionsViewerFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = SessionsViewerFragment.class.getSimpleName();

    /**
     * Set once at construction and used for the toolbar, for finding the floating menu, and for
     * every screen launch in both click handlers.
     */
    private final MainActivity activity;

    public SessionsViewerFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each case first finds the floating menu on the activity and closes it with animation,
        // then passes the clicked view to the matching MainActivity start method; any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.ac_url: {
                FloatingActionMenu menu = activity.findViewById(R.id.menu_labels_right);
                menu.close(true);
                activity.startActivityURL(view);
                break;
            }
            case R.id.ac_import: {
                FloatingActionMenu menu = activity.findViewById(R.id.menu_labels_right);
                menu.close(true);
                activity.startActivityImport(view);
                break;
            }
            case R.id.ac_game: {
                FloatingActionMenu menu = activity.findViewById(R.id.menu_labels_right);
                menu.close(true);
                activity.startActivityGame(view);
                break;
            }
            case R.id.ac_pacer: {
                FloatingActionMenu menu = activity.findViewById(R.id.menu_labels_right);
                menu.close(true);
                activity.startActivityPacer(view);
                break;
            }
            case R.id.ac_spectrum: {
                FloatingActionMenu menu = activity.findViewById(R.id.menu_labels_right);
                menu.close(true);
                activity.startActivitySpectrum(view);
                break;
            }
            case R.id.ac_mirror: {
                FloatingActionMenu menu = activity.findViewById(R.id.menu_labels_right);
                menu.close(true);
                activity.startActivityMirror(view);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag the framework would not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        // The same fragment object is kept across configuration changes instead of being rebuilt,
        // so the activity field keeps its value.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_session, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_viewer_sessions, container, false);
        final Toolbar toolbar = view.findViewById(R.id.toolbar_main);
        // Making this layout's toolbar the action bar is what lets the getSupportActionBar call
        // further down return it, so the subtitle and title set there appear on this toolbar.
        activity.setSupportActionBar(toolbar);

        final ListView listView = view.findViewById(R.id.lv_sessions);
        listView.setOnItemClickListener((parent, dummy_view, position, dummy_id) -> {
            ListView sessionList = (ListView) parent;
            // The cast holds because the loop below only adds LineChartItem rows to the adapter's
            // data.
            LineChartItem item = (LineChartItem) sessionList.getItemAtPosition(position);
            // The start time is stored as a string; requireNonNull throws if it is missing and
            // parseLong throws if it is not a whole number, so a malformed row fails here before
            // anything is launched.
            Singleton.startTime = Long.parseLong(Objects.requireNonNull(item.getStarttime()));
            // The file name is the start time passed through the shared Constants.df formatter, so
            // it changes whenever the start time does.
            Singleton.fileName = Constants.df.format(Singleton.startTime);
            requireActivity().startActivity(new Intent(getActivity(), SessionDetailsActivity.class));
        });
        registerForContextMenu(listView);
        ArrayList<ChartItem> data = new ArrayList<>();
        // Rows keep the order of mapList; an empty list simply gives an empty list view.
        for (int i = 0; i < Singleton.mapList.size(); i++) {
            data.add(new LineChartItem(Singleton.mapList.get(i), requireActivity()));
        }

        final View.OnClickListener listener = this;
        view.findViewById(R.id.ac_url).setOnClickListener(listener);
        view.findViewById(R.id.ac_import).setOnClickListener(listener);
        view.findViewById(R.id.ac_game).setOnClickListener(listener);
        view.findViewById(R.id.ac_pacer).setOnClickListener(listener);
        view.findViewById(R.id.ac_spectrum).setOnClickListener(listener);
        view.findViewById(R.id.ac_mirror).setOnClickListener(listener);

        // The range is stored as a string index with "0" as default. Stored "2", for example,
        // parses to 2 and selects the third label of the spinner array; an index past the array's
        // end would throw.
        String index = Singleton.mPrefs.getString("nami_pref_session_date_range", String.valueOf(0));
        int which = Integer.parseInt(Objects.requireNonNull(index));
        String[] mArray = getResources().getStringArray(R.array.array_spinner_data);
        String selected = mArray[which];

        final ActionBar ab = activity.getSupportActionBar();
        // The action bar may be absent, so title and subtitle are only set when one exists.
        if (ab != null){
            ab.setSubtitle(selected);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setTitle(getString(R.string.app_name));
        }

        // When noAds() is true the ad view is removed from layout; otherwise a default ad request
        // is loaded into it.
        if (SingletonBill.noAds()) {
            view.findViewById(R.id.tab_home_adview).setVisibility(View.GONE);
        } else {
            AdView mAdView = view.findViewById(R.id.tab_home_adview);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // The backdrop image comes from a URI kept in preferences; the pulse drawable is shown as
        // a placeholder while it loads.
        Glide.with(this).load(Uri.parse(Singleton.mPrefs.getString("nami_pref_pacer_images_back", ""))).placeholder(R.drawable.pulse)
                .into((ImageView) view.findViewById(R.id.mainBackdrop));
        ChartDataAdapter cda = new ChartDataAdapter(requireActivity(), data);
        listView.setAdapter(cda);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.ac_settings_session: {
                // Every screen started here uses the same REQUEST_CONFIG request code, so the
                // activity's result handling cannot tell them apart by code alone.
                activity.startActivityForResult(new Intent(activity, SessionPrefActivity.class), Constants.REQUEST_CONFIG);

                return true;
            }
            case R.id.ac_settings_profile: {
                activity.startActivityForResult(new Intent(activity, ProfilePrefActivity.class), Constants.REQUEST_CONFIG);

                return true;
            }
            case R.id.ac_settings_sensor: {
                activity.startActivityForResult(new Intent(activity, SensorPrefActivity.class), Constants.REQUEST_CONFIG);

                return true;
            }
            case R.id.ac_settings_spectrum: {
                activity.startActivityForResult(new Intent(activity, StethoscopePrefActivity.class), Constants.REQUEST_CONFIG);

                return true;
            }
            case R.id.ac_settings_store: {
                activity.goBill();

                return true;
            }
            case R.id.toolbar_button_insights: {
                activity.startActivityForResult(new Intent(activity, InsightsActivity.class), Constants.REQUEST_CONFIG);

                return true;
            }
            case R.id.toolbar_button_range: {
                // The dialog preselects the index currently saved in preferences. On a choice the
                // new index is written with apply, so the write may finish after goHome is called.
                // Picking the second item, for instance, stores "1". Returning true from the
                // callback accepts the selection.
                activity.runOnUiThread(() -> new MaterialDialog.Builder(activity)
                        .title(R.string.choose_session_date_range)
                        .items(R.array.array_spinner_data)
                        .content(R.string.choose_session_date_range_label)
                        .itemsCallbackSingleChoice(Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_session_date_range", "0"))),
                                                    new MaterialDialog.ListCallbackSingleChoice() {
                                                        @Override
                                                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                                            Log.e(TAG, "which: " + which + " text: " + text);
                                                            Singleton.mPrefs.edit().putString("nami_pref_session_date_range", String.valueOf(which)).apply();
                                                            activity.goHome();
                                                            return true;
                                                        }
                                                    })
                        .positiveText(R.string.button_ok)
                        .show());

                return true;
            }
            default:
                // Ids not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Layout resource 0 is passed because getView never inflates a layout itself; each ChartItem
     * builds its own view.
     */
    private static class ChartDataAdapter extends ArrayAdapter<ChartItem> {
        ChartDataAdapter(Context context, List<ChartItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public int getItemViewType(int position) {
            ChartItem item = getItem(position);
            // A missing item falls back to type 0 so the list still gets a valid type.
            return (item != null) ? item.getItemType() : 0;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs every value from getItemViewType to be at least 0 and below this
            // count, so any new item type has to be counted here.
            return 3; // we have 3 different item-types
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // return the view for the specific ChartItem given the position in the list
            final ChartItem item = getItem(position);
            // Recycling depends on each item reusing a convertView only when that view matches its
            // own type, which the view types above let the ListView keep apart.
            return item.getView(position, convertView, getContext());
        }
    }
}
