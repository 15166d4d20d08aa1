/*
 * Hosts PacerFragment in frame_frag_pacer and shows the session name and tags from Singleton in
 * the action bar; both up navigation and back close the screen.
 */
package com.garveto.pacer;

import android.os.Bundle;

import com.garveto.R;
import com.garveto.library.Singleton;

/**
 * PacerActivity
 */
public class PacerActivity extends androidx.appcompat.app.AppCompatActivity {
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

        // A recreated screen gets its pacer back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_frag_pacer, new PacerFragment())
                    .commit();
        }
    }

    /**
     * getSupportActionBar returns null when the theme has no action bar, so the title and up arrow
     * are only set when one exists.
     */
    public void setupActionBar() {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(Singleton.sessionTags);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(Singleton.sessionName);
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
