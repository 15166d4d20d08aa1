package com.garveto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.garveto.async.LoadSessionTask;
import com.garveto.bill.FragmentBill;
import com.garveto.bill.SingletonBill;
import com.garveto.fragments.LoadingFragment;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;
import com.garveto.pacer.PacerActivity;
import com.garveto.pacer.WebPageActivity;
import com.garveto.sensor.microphone.spectrum.SpectrumActivity;
import com.garveto.tabs.HomeTabFragment;
import com.garveto.tabs.InsightsViewerFragment;
import com.garveto.tabs.SessionsViewerFragment;

import java.util.Calendar;
import java.util.Objects;

/**
 * The main screen: one container that shows the loading screen while the sessions of the chosen
 * date range load, then the home tabs, or the store.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private static MainActivity instance;

    public boolean isTemperatureSensorPresent;
    public boolean isHumiditySensorPresent;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Later launches go straight here, past the welcome slides.
        Singleton.mPrefs.edit().putString("nami_pref_user_first_time_cv", "1").apply();
        Singleton.appDatabase.globalInit(this);
        Singleton.userValue = Singleton.appDatabase.userTable.fetchUser(Singleton.userValue.getEmail());
        SingletonBill.initBill();
        goHome();
    }

    /**
     * Loads the sessions of the chosen date range: a day, a week, a month or a year back.
     */
    public void goHome() {
        int range = Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_session_date_range", "0")));
        Calendar cutoff = Calendar.getInstance();
        if (range == 0) cutoff.add(Calendar.DAY_OF_YEAR, -1);
        if (range == 1) cutoff.add(Calendar.DAY_OF_YEAR, -7);
        if (range == 2) cutoff.add(Calendar.MONTH, -1);
        if (range == 3) cutoff.add(Calendar.YEAR, -1);
        new LoadSessionTask(this).execute(cutoff.getTimeInMillis());
    }

    public void showProgressDialog() {
        show(new LoadingFragment());
    }

    /**
     * Called when the sessions have loaded.
     */
    public void onSessionsLoaded(int sessions) {
        show(new HomeTabFragment(this));
    }

    public void goBill() {
        show(new FragmentBill());
    }

    /**
     * Keeps the photo that GoogleUserPhoto set on the user.
     */
    public void updateProfile() {
        Singleton.appDatabase.writeUser(Singleton.userValue);
    }

    // Signing in and out come with the account issue.
    public void signIn() {
    }

    public void signOut() {
    }

    public void startActivityPacer(View view) {
        startActivity(new Intent(this, PacerActivity.class));
    }

    public void startActivityURL(View view) {
        startActivity(new Intent(this, WebPageActivity.class));
    }

    /**
     * Records a new microphone session.
     */
    public void startActivitySpectrum(View view) {
        Singleton.mPrefs.edit().putBoolean("nami_pref_spectrum_recording", true).putBoolean("nami_pref_spectrum_playback", false).apply();
        startActivity(new Intent(this, SpectrumActivity.class));
    }

    // The sensor sessions and the import come with the session issue.
    public void startActivityGame(View view) {
    }

    public void startActivityMirror(View view) {
    }

    public void startActivityImport(View view) {
    }

    private void show(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The home screen's pages live in this manager (its pager adapter is built on the
        // activity), so they leave with the home screen.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (page instanceof SessionsViewerFragment || page instanceof InsightsViewerFragment) transaction.remove(page);
        }
        transaction.replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.setHeaderTitle(Singleton.mapList.get(info.position).get("startTimeStr"));
        menu.add(0, Constants.CONTEXT_MENU_DELETE, 0, R.string.menu_session_item_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() != Constants.CONTEXT_MENU_DELETE) {
            return super.onContextItemSelected(item);
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        long startTime = Long.parseLong(Objects.requireNonNull(Singleton.mapList.get(info.position).get("startTime")));
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_session_confirm_delete)
                .setPositiveButton(android.R.string.ok, (dialog, button) -> {
                    Singleton.appDatabase.delete(startTime);
                    goHome();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
