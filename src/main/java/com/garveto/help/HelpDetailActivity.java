/*
 * Hosts one help page. It inflates the help layout, titles the action bar and shows an up arrow,
 * and on first creation places a single HelpDetailFragment in the layout's web view frame. Both
 * back and up end the activity.
 */
package com.garveto.help;

import android.os.Bundle;

import com.garveto.R;

public class HelpDetailActivity extends androidx.appcompat.app.AppCompatActivity {
    private static final String TAG = "HelpDetailActivity";

    /**
     * Sets the Toolbar text title when in activity.
     */
    private void setupActionBar(String menuItemTitle) {
        // getSupportActionBar returns null when the theme supplies no action bar, and in that case
        // the title and up arrow are skipped.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(menuItemTitle);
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
        setContentView(R.layout.activity_webview_help);

        String title = getString(R.string.actionbar_title_help_session);
        setupActionBar(title);

        // A recreated screen gets its page back from the saved state.
        if (savedInstanceState == null) {
            HelpDetailFragment frag = new HelpDetailFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_web_view_help, frag).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the framework the up event was handled once the activity is
        // closing.
        finish();
        return true;
    }
}
