/*
 * Runs a session screen: onCreate keeps the display on, records the start time in Singleton,
 * titles the action bar with the session name and, through openExtraActivity, attaches a pacer or
 * game fragment chosen by a preference. The screen closes on the back key, the up arrow, the stop
 * menu item, or any broadcast with the action registered in onCreate, which onDestroy unregisters.
 */
package com.garveto.sensor.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.garveto.R;
import com.garveto.games.GameFragment;
import com.garveto.library.Singleton;
import com.garveto.pacer.PacerFragment;

public class SensorWearActivity extends AppCompatActivity {

    private static final String TAG = "SensorWearActivity";
    GameFragment gameFragment;

    /**
     * Closes the screen on any broadcast matching the filter registered in onCreate; the message
     * extra is only logged and never changes the outcome.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.d(TAG, "Got message: " + message);
            finish();
        }
    };

    /**
     * Picks the side content from the nami_pref_show_on_session preference, defaulting to "pacer".
     * "pacer" also reveals the stimulus frame before placing a new PacerFragment; "game" reuses
     * the fragment built in onCreate, so onCreate must create it before calling here; any other
     * value attaches nothing.
     */
    private void openExtraActivity() {

        Toast.makeText(this, getResources().getString(R.string.label_in_calibration_process), Toast.LENGTH_LONG).show();
        String qc = Singleton.mPrefs.getString("nami_pref_show_on_session", "pacer");
        switch (qc) {
            case "pacer":
                findViewById(R.id.frame_layout_stimulus).setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_frag_pacer, new PacerFragment()).commit();
                break;
            case "game":
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_frag_pacer, gameFragment).commit();
                break;
        }

    }

    private void setupActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameFragment = new GameFragment();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sensor_wear);
        findViewById(R.id.sensor_chart_fragment_lay).setVisibility(View.GONE);
        // Start time is stamped before the pacer or game fragment is attached.
        Singleton.startTime = System.currentTimeMillis();
        setupActionBar(Singleton.sessionName);
        openExtraActivity();
        // Registered last and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sensor_activity_wear, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_toggle_stop) {
            // Menu callbacks already arrive on the UI thread, so runOnUiThread runs finish right
            // away.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
