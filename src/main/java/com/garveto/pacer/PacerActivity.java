package com.garveto.pacer;

import android.os.Bundle;

import com.garveto.R;
import com.garveto.library.Singleton;

/**
 * PacerActivity
 */
public class PacerActivity extends androidx.appcompat.app.d_2 {
    /**
     * TAG for logging
     */
    private static final String TAG = "PacerActivity";

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pacer);

        setupActionBar();

        getSupportFragmentManager().m()
                .b(R.id.frame_frag_pacer, new PacerFragment())
                .h();
    }

    /**
     * Fills the action bar from Singleton.sessionTags and Singleton.sessionName. Skipped when the
     * activity has no action bar.
     */
    public void setupActionBar() {
        androidx.appcompat.app.a_2 actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.u(Singleton.sessionTags);
            actionBar.r(true);
            actionBar.v(Singleton.sessionName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handle up on action bar.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Up just closes this activity, returning to whatever started it.
        finish();
        return true;
    }

    /**
     * Default onBackPressed
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
