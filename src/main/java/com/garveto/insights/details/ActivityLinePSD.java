/*
 * Shows a DetailsLinesPSD chart fragment inside the session chart layout and feeds it the value of
 * the layout's seek bar. onCreate builds the fragment, holds it in a field and commits it into the
 * chart frame; each later progress change calls its update. The options menu opens a frequency
 * chart info dialog or writes the chart to a PNG and shares it with a FileProvider content URI.
 * Singleton.fileName supplies both the subtitle and the base of the exported image's name.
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

public class ActivityLinePSD extends AppCompatActivity {

    public static final String TAG = "ActivityLinePSD";
    /**
     * One instance serves both the seek bar updates and the chart export in the menu handler.
     */
    DetailsLinesPSD detailsLinesPSD;
    /**
     * Receives Singleton.fileName from onCreate and shows it as the subtitle; skipped when
     * getSupportActionBar returns null.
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

        // Sets the layout first so the seek bar lookup and the fragment's container both exist.
        setContentView(R.layout.activity_session_chart);

        detailsLinesPSD = new DetailsLinesPSD();

        setupActionBar(Singleton.fileName);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // replace clears any fragment previously placed in the frame.
        ft.replace(R.id.frame_session_chart,detailsLinesPSD);
        ft.commit();

        BubbleSeekBar bubbleSeekBar = this.findViewById(R.id.bubble_bar);

        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Sends only the integer progress plus a fixed 1f; progressFloat and fromUser are
                // discarded, so programmatic moves are forwarded as well.
                detailsLinesPSD.update(progress,1f);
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
        // Returning true marks the click as consumed; unmatched ids fall through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_info:
                // Dialog title and body are the frequency chart strings, with an OK button and no
                // handler.
                new MaterialDialog.Builder(this)
                        .title(R.string.chart_title_frequency)
                        .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                        .content(R.string.content_msg_psd)
                        .positiveText(R.string.button_ok)
                        .show();
                return true;
            case R.id.action_share_img:
                // For a file name of "s1" this shows "/Nami/CHART_s1.png".
                Toast.makeText(this, System.getProperty("file.separator") + "Nami" + System.getProperty("file.separator") + "CHART_" + Singleton.fileName + ".png",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The name passed has no extension; the File built next appends ".png", so both
                // must use the same base name.
                detailsLinesPSD.chart.saveToPath("CHART_" + Singleton.fileName,System.getProperty("file.separator") + "Nami");
                File file = new File(Singleton.appDatabase.appStorage.getAlbumStorage("Nami"),
                        "CHART_" + Singleton.fileName + ".png");
                // No share happens when the image is missing, though the method still returns
                // true.
                if (file.exists()) {
                    // getUriForFile only succeeds when this authority matches the app's
                    // FileProvider declaration.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.garveto.fileprovider",
                            file);
                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    // setFlags resets all flags, so it goes before the grants are added.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setType("image/*");
                    // Read and write grants give the receiving app access to this one URI.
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
        // Returns true after finishing so the Up press is treated as handled.
        finish();
        return true;
    }
}
