/*
 * Shows an insights screen whose header gives the session count from Singleton.mapList and the
 * selected date range, with an InsightsViewerFragment placed below it. Back and up both close the
 * activity.
 */
package com.garveto.insights;

import android.os.Bundle;
import android.widget.TextView;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.tabs.InsightsViewerFragment;

import java.util.Objects;

public class InsightsActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insights);

        // The preference holds a string index into array_spinner_data, and the default 0 picks the
        // first entry; a non-numeric value throws NumberFormatException, and an index outside the
        // array throws ArrayIndexOutOfBoundsException.
        int dateRangePref = Integer.parseInt(Objects.requireNonNull(
                Singleton.mPrefs.getString("nami_pref_session_date_range",
                        String.valueOf(0))));
        final String s = getResources()
                .getStringArray(R.array.array_spinner_data)[dateRangePref];

        final TextView title = findViewById(R.id.title_insights_sessions);
        title.setText(getString(R.string.label_insights_title, Integer.valueOf(Singleton.mapList.size())));

        final TextView subtitle = findViewById(R.id.desc_insights_sessions);
        subtitle.setText(getString(R.string.label_insights_desc, s));

        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_insights, new InsightsViewerFragment())
                .addToBackStack(InsightsViewerFragment.class.getSimpleName()).commit();

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws NullPointerException under a theme without an action bar, whereas
        // HelpDetailActivity checks for null instead.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
