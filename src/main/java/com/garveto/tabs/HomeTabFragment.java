/*
 * Builds the home screen: a toolbar installed as the activity's action bar, a floating action menu
 * whose buttons each close the menu and call a MainActivity launcher, and a two-page ViewPager2
 * holding a sessions page and an insights page. Options-menu items open preference screens, the
 * store, or a date-range dialog that writes the chosen index to Singleton.mPrefs under
 * "nami_pref_session_date_range" and then calls goHome(). update() reads that same preference to
 * label the action bar, shows or loads the ad banner and loads the backdrop image. It runs on each
 * page-scroll callback. The page fragments are kept in fields and handed out by the inner adapter,
 * so the pager always shows the same two instances.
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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.garveto.MainActivity;
import com.garveto.R;
import com.garveto.bill.SingletonBill;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;
import com.garveto.preference.ProfilePrefActivity;
import com.garveto.preference.SensorPrefActivity;
import com.garveto.preference.SessionPrefActivity;
import com.garveto.preference.StethoscopePrefActivity;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Objects;

import com.afollestad.materialdialogs.MaterialDialog;

@SuppressWarnings({"ReplaceNullCheck", "WeakerAccess", "unused"})
public class HomeTabFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = HomeTabFragment.class.getSimpleName();

    // Final and built along with this fragment, so page 1 is always this one instance; because the
    // host fragment is retained, the page fragment outlives configuration changes with it.
    private final InsightsViewerFragment insightsViewerFragment = new InsightsViewerFragment();
    // Stays null until onCreate because its constructor needs the activity; createFragment reads
    // it, which is fine because onCreateView, where the adapter is set, runs after onCreate.
    private SessionsViewerFragment sessionsViewerFragment;
    // Host used for view lookups in the activity layout, the action bar and every launch; the
    // constructor sets it so onCreate can pass it on, and onAttach replaces it.
    private MainActivity activity;

    public HomeTabFragment(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A retained instance is attached again to the activity that replaces the old one.
        activity = (MainActivity) context;
    }

    @Override
    public void onClick(View view) {
        // Each FAB case finds the menu in the activity's layout, not this fragment's view, closes
        // it with animation and then passes the tapped view to the matching MainActivity launcher;
        // IDs without a case are ignored.
        switch (view.getId()) {
            case R.id.ac_import: {
                // FAB
                final FloatingActionMenu menuRed = activity.findViewById(R.id.menu_labels_right);
                menuRed.close(true);
                activity.startActivityImport(view);
                break;
            }
            case R.id.ac_game: {
                // FAB
                final FloatingActionMenu menuRed = activity.findViewById(R.id.menu_labels_right);
                menuRed.close(true);
                activity.startActivityGame(view);
                break;
            }
            case R.id.ac_mirror: {
                // FAB
                final FloatingActionMenu menuRed = activity.findViewById(R.id.menu_labels_right);
                menuRed.close(true);
                activity.startActivityMirror(view);
                break;
            }
            case R.id.ac_pacer: {
                // FAB
                final FloatingActionMenu menuRed = activity.findViewById(R.id.menu_labels_right);
                menuRed.close(true);
                activity.startActivityPacer(view);
                break;
            }
            case R.id.ac_spectrum: {
                // FAB
                final FloatingActionMenu menuRed = activity.findViewById(R.id.menu_labels_right);
                menuRed.close(true);
                activity.startActivitySpectrum(view);
                break;
            }
            case R.id.ac_url: {
                // FAB
                final FloatingActionMenu menuRed = activity.findViewById(R.id.menu_labels_right);
                menuRed.close(true);
                activity.startActivityURL(view);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // on this fragment.
        setHasOptionsMenu(true);
        // Retaining the instance keeps both page fragments across configuration changes; onCreate
        // then does not run again, so sessionsViewerFragment is built once per instance.
        setRetainInstance(true);
        // Relies on the activity handed to the constructor, since onAttach has run by now but the
        // constructor already set the same kind of reference.
        sessionsViewerFragment=new SessionsViewerFragment(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        // Adds this screen's items (settings, store, date range) to the host menu; they are
        // handled in onOptionsItemSelected below.
        inflater.inflate(R.menu.main_session, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tab_home, container, false);
        final Toolbar mToolbar = view.findViewById(R.id.toolbar_main);
        // The toolbar from this layout becomes the action bar that update() later titles; each new
        // view installs its own toolbar again.
        activity.setSupportActionBar(mToolbar);

        // FAB
        view.findViewById(R.id.ac_url).setOnClickListener(this);
        // These buttons and the ac_url button above share onClick, which tells them apart by view
        // ID; a button left out here would not react to taps.
        view.findViewById(R.id.ac_import).setOnClickListener(this);
        view.findViewById(R.id.ac_game).setOnClickListener(this);
        view.findViewById(R.id.ac_pacer).setOnClickListener(this);
        view.findViewById(R.id.ac_spectrum).setOnClickListener(this);
        view.findViewById(R.id.ac_mirror).setOnClickListener(this);

        final TabLayout tabLayout = view.findViewById(R.id.tabs);
        final ViewPager2 viewPager2 = view.findViewById(R.id.pager);
        // The FragmentActivity constructor makes the pages managed by the activity's fragment
        // manager and lifecycle, not by this fragment's child manager.
        viewPager2.setAdapter(new ViewPagerAdapter(activity));
        // onPageScrolled fires many times during a swipe, so update() repeats its action-bar, ad
        // and image work on each frame of the scroll.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                update();
            }

        });

        // Titles must follow the page order in createFragment: 0 is sessions, 1 is insights.
        final TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText(R.string.nav_title_sessions);
                    break;
                case 1:
                    tab.setText(R.string.nav_title_insights);
                    break;
                default:
                    break;
            }

        });
        // Until attach() runs, the TabLayout has no tabs and does not follow the pager.
        tabLayoutMediator.attach();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each settings screen is started through the activity with REQUEST_CONFIG, so its result
        // goes to the activity's onActivityResult, not to this fragment; returning true marks the
        // item as handled.
        switch (item.getItemId()) {

            case R.id.ac_settings_profile: {
                activity.startActivityForResult(new Intent(activity, ProfilePrefActivity.class), Constants.REQUEST_CONFIG);
                return true;
            }
            case R.id.ac_settings_session: {
                activity.startActivityForResult(new Intent(activity, SessionPrefActivity.class), Constants.REQUEST_CONFIG);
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
            case R.id.toolbar_button_range: {
                // Builds and shows the dialog on the UI thread, with the current range
                // preselected.
                activity.runOnUiThread(() -> {
                    final MaterialDialog.Builder currentDate_range = new MaterialDialog.Builder(activity)
                            .title(R.string.choose_session_date_range)
                            .items(R.array.array_spinner_data)
                            .content(R.string.choose_session_date_range_label);

                    //Get value from shared mPrefs of the chosen date range
                    final String string = Singleton.mPrefs.getString("nami_pref_session_date_range", "0");
                    // The preference holds the list index as a string; a missing key gives "0",
                    // the first entry, and a non-numeric value would make parseInt throw.
                    Objects.requireNonNull(string);
                    final int current_date_range = Integer.parseInt(string);

                    // The saved index selects the starting item; for example, a stored "2"
                    // preselects the third label of array_spinner_data.
                    currentDate_range.itemsCallbackSingleChoice(current_date_range, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int whichButton, @Nullable CharSequence text) {

                            Log.e(TAG, "which: " + whichButton + " text: " + text);
                            // The selected position goes back as a string, so picking the second
                            // item stores "1", the same format update() and this dialog parse.
                            final String rangePos = String.valueOf(whichButton);

                            Singleton.mPrefs.edit().putString("nami_pref_session_date_range", rangePos).apply();
                            // Called only after the preference is written, so anything goHome()
                            // triggers reads the new range.
                            activity.goHome();

                            return true;
                        }
                    }).positiveText(R.string.button_ok).show();
                });

                return true;
            }
        }

        // Items not matched above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    // Does nothing unless the fragment is added, has a view and is not hidden, which guards the
    // resource and activity lookups below.
    public void update() {
        Log.d(TAG, "update visible " + isVisible());
        if (isVisible()) {

            final String string = Singleton.mPrefs.getString("nami_pref_session_date_range", String.valueOf(0));
            Objects.requireNonNull(string);
            final int current_date_range = Integer.parseInt(string);
            // The stored index picks the subtitle label; "1" shows the second entry, and an index
            // past the array's end throws.
            final String currentDate_range = getResources().getStringArray(R.array.array_spinner_data)[current_date_range];

            final ActionBar actionbar = activity.getSupportActionBar();
            if (actionbar != null) {
                actionbar.setSubtitle(currentDate_range);
                actionbar.setDisplayHomeAsUpEnabled(false);
                actionbar.setTitle(getString(R.string.app_name));
            }

            // With ads removed the banner is hidden; otherwise a new request is built and loaded
            // on every call. After this the backdrop image is loaded from the URI in
            // "nami_pref_pacer_images_back", with the pulse drawable shown while it loads.
            if (SingletonBill.noAds()) {
                activity.findViewById(R.id.tab_home_adview).setVisibility(View.GONE);
            } else {
                final AdView adView = activity.findViewById(R.id.tab_home_adview);
                final AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            (Glide.with(this)
                    .load(Uri.parse(Singleton.mPrefs.getString("nami_pref_pacer_images_back", "")))
                    .placeholder(R.drawable.pulse))
                    .into((ImageView) activity.findViewById(R.id.mainBackdrop));

        }
    }

    // Fragment state adapter to use onResume on fragment states
    public class ViewPagerAdapter extends FragmentStateAdapter {

        /**
         * Passing the activity ties page lifecycles to it, matching the setAdapter call above.
         */
        public ViewPagerAdapter(androidx.fragment.app.FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        /**
         * Hands back the existing field instances rather than new fragments; positions other than
         * 0 and 1 return null, which the pager never asks for because getItemCount is 2.
         */
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return sessionsViewerFragment;
                case 1:
                    return insightsViewerFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            // Must match both the cases in createFragment and the tab titles.
            return 2;
        }
    }
}
