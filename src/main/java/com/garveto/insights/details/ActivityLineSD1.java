/*
 * Displays a DetailsLinesSP chart fragment within the session chart layout and drives it from the
 * layout's seek bar. The fragment is built in onCreate, stored in a field and committed into the
 * chart frame, and every progress change calls its update. The options menu opens an info dialog
 * using the sp strings, or saves the chart as a PNG and sends it to another app as a content URI.
 * Singleton.fileName is read both for the subtitle and for the exported image's name.
 */
package com.garveto.insights.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.xw.repo.BubbleSeekBar;

import java.io.File;

import com.afollestad.materialdialogs.MaterialDialog;

public class ActivityLineSD1 extends AppCompatActivity {

    public static final String TAG = "ActivityLineSD1";
    /**
     * The seek bar listener and the share branch both act on this fragment.
     */
    DetailsLinesSP detailsLinesSP;
    /**
     * onCreate passes Singleton.fileName, shown as the subtitle; the method does nothing without
     * an action bar.
     */
    private void setupActionBar(String samplingRate) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.nav_title_sessions));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle(samplingRate);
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

        // Sets the layout that provides both frame_session_chart and bubble_bar, so it must run
        // before they are used.
        setContentView(R.layout.activity_session_chart);

        detailsLinesSP = new DetailsLinesSP();

        setupActionBar(Singleton.fileName);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // replace removes any fragment already in the frame.
        ft.replace(R.id.frame_session_chart,detailsLinesSP);
        ft.commit();

        BubbleSeekBar bubbleSeekBar = this.findViewById(R.id.bubble_bar);

        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Only the integer progress is sent, with a fixed 1f; progressFloat and fromUser
                // are unused.
                detailsLinesSP.update(progress,1f);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_session_chart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected " + item.getItemId());
        // Each matched case returns true; other ids are left to the superclass.
        switch (item.getItemId()) {
            case R.id.action_info:
                // Uses the sp title and content strings, with an OK button that has no handler.
                new MaterialDialog.Builder(this)
                        .title(R.string.label_var_sp)
                        .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                        .content(R.string.content_msg_sp)
                        .positiveText(R.string.button_ok)
                        .show();
                return true;
            case R.id.action_share_img:
                // For a file name of "s1" the toast reads "/Nami/CHART_s1.png".
                Toast.makeText(this, System.getProperty("file.separator") + "Nami" + System.getProperty("file.separator") + "CHART_" + Singleton.fileName + ".png",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Saves the chart under "Nami" without an extension; the File below expects that
                // base name with ".png" added.
                detailsLinesSP.chart.saveToPath("CHART_" + Singleton.fileName,System.getProperty("file.separator") + "Nami");
                File file = new File(Singleton.appDatabase.appStorage.getAlbumStorage("Nami"),
                        "CHART_" + Singleton.fileName + ".png");
                // Nothing is shared when the file is absent, yet the click still counts as
                // handled.
                if (file.exists()) {
                    // This authority string must match the app's declared FileProvider.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.garveto.fileprovider",
                            file);
                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    // Placed before addFlags because setFlags replaces all flags and would remove
                    // the grants.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setType("image/*");
                    // Grants let the receiving app open the shared URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation finishes the activity.
        finish();
        return true;
    }
}
