/*
 * Shows the RMSSD CV line chart fragment full-screen, driven by the layout's seek bar. onCreate
 * commits a new DetailsLinesCV into the session-chart frame. It hooks the seek bar so each
 * progress change reaches that fragment's update. The action bar shows a sessions title and
 * Singleton.fileName. The options menu opens an explanatory dialog or writes the fragment's chart
 * to a PNG and shares it with an ACTION_SEND intent.
 */
package com.garveto.insights.details;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garveto.R;
import com.garveto.library.Singleton;
import com.xw.repo.BubbleSeekBar;

import java.io.File;

public class ActivityLineCV extends AppCompatActivity {

    public static final String TAG = "ActivityLineCV";
    /**
     * Kept as a field so the seek-bar callback and the share branch both use the instance
     * committed in onCreate.
     */
    DetailsLinesCV detailsLinesCV;

    /**
     * The subtitle is the current file name. The setup is skipped when the theme provides no
     * action bar.
     */
    private void setupActionBar(String fileName) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.nav_title_sessions));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle(fileName);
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

        setContentView(R.layout.activity_session_chart);

        detailsLinesCV = new DetailsLinesCV();

        setupActionBar(Singleton.fileName);

        // replace removes any earlier fragment in the frame. The asynchronous commit means the
        // fragment's view exists only after the transaction has run.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_session_chart, detailsLinesCV).commit();
        BubbleSeekBar bubbleSeekBar = findViewById(R.id.bubble_bar);
        // The seek bar stays visible here because its progress is what updates the chart.
        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                // Each progress change passes the integer progress and a fixed 1.0f to update,
                // regardless of the user flag.
                detailsLinesCV.update(i, 1.0f);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_session_chart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        Log.d(TAG, "onOptionsItemSelected " + item.getItemId());

        // Handled ids return true, and the rest go to the superclass.
        switch (item.getItemId()) {

            case R.id.action_info:
                new MaterialDialog.Builder(this)
                        .title(R.string.label_var_rmssd_cv)
                        .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                        .content(R.string.content_msg_in_rmssd)
                        .positiveText(R.string.button_ok)
                        .show();

                return true;
            case R.id.action_share_img:

                // This resolves to "/Nami" on Android through the platform separator. It is the
                // folder argument passed to saveToPath.
                String path = System.getProperty("file.separator") + "Nami";

                // Because the toast runs before the save, it is shown even when saving fails.
                Toast.makeText(this, path + System.getProperty("file.separator") + "CHART_" + Singleton.fileName + ".png", Toast.LENGTH_SHORT).show();

                Intent share = new Intent(Intent.ACTION_SEND);
                // The stem is "CHART_" plus Singleton.fileName. With "s1", the check below looks
                // for CHART_s1.png.
                detailsLinesCV.chart.saveToPath("CHART_" + Singleton.fileName, path);

                File mediaStorageDir = new File(Singleton.appDatabase.appStorage.getAlbumStorage("Nami"), "CHART_" + Singleton.fileName + ".png");
                // The intent is started only if that file exists in the album folder from
                // getAlbumStorage. If it does not, the item is consumed and nothing is shared.
                if (mediaStorageDir.exists()) {

                    // The authority has to match a FileProvider declared for the app, or
                    // getUriForFile throws. A content URI, not a path, is handed on.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.garveto.fileprovider", mediaStorageDir));
                    // setFlags clears all existing flags, so it comes before addFlags. Swapping
                    // the two would remove the URI grants.
                    share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    share.setType("image/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(share);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


}
