/*
 * Hosts the chart fragment in R.id.frame_session_chart, titles the action bar from
 * Singleton.fileName and feeds the bubble seek bar's progress into that fragment's update. The
 * options menu either shows an explanatory dialog or saves the fragment's chart as a PNG and
 * offers it through a share intent. Back and up navigation both finish the activity.
 */
package com.garveto.insights.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.xw.repo.BubbleSeekBar;

import java.io.File;

import com.afollestad.materialdialogs.MaterialDialog;

public class ActivityLineSDNN extends androidx.appcompat.app.AppCompatActivity {
    public static final String TAG = "ActivityLineSDNN";
    /**
     * Created in onCreate and kept here so the seek bar listener and the share action both reach
     * the same fragment instance that was placed in the frame.
     */
    DetailsLinesSDNN detailsLinesSDNN;

    private void setupActionBar(String title) {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(getString(R.string.nav_title_sessions));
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
        setContentView(R.layout.activity_session_chart);
        detailsLinesSDNN = new DetailsLinesSDNN();
        setupActionBar(Singleton.fileName);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_session_chart, detailsLinesSDNN).commitAllowingStateLoss();
        BubbleSeekBar bar = findViewById(R.id.bubble_bar);
        bar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Every progress change, whether from the user or not, calls update with the bar's
                // integer progress as the first argument and a fixed 1.0f as the second.
                detailsLinesSDNN.update(progress, 1.0f);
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
        switch (item.getItemId()) {
            case R.id.action_info:
                new MaterialDialog.Builder(ActivityLineSDNN.this)
                        .title(R.string.label_var_sdnn)
                        .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                        .content(R.string.content_msg_sdnn)
                        .neutralText(R.string.button_ok)
                        .show();
                break;
            case R.id.action_share_img:
                // The toast only echoes the target path: with fileName s1 and a '/' separator it
                // reads /Nami/CHART_s1.png.
                Toast.makeText(ActivityLineSDNN.this,
                        System.getProperty("file.separator") + "Nami" + System.getProperty("file.separator") + "CHART_" + Singleton.fileName + ".png",
                        Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(Intent.ACTION_SEND);
                // The PNG is written first, so the existence check below can see it; the name
                // passed here has no extension, while the File built next appends .png to the same
                // name.
                detailsLinesSDNN.chart.saveToPath("CHART_" + Singleton.fileName, System.getProperty("file.separator") + "Nami");
                File file = new File(Singleton.appDatabase.appStorage.getAlbumStorage("Nami"), "CHART_" + Singleton.fileName + ".png");
                // If the save left no file at that location, nothing is shared and no message
                // follows the toast.
                if (file.exists()) {
                    // The content URI comes from the FileProvider registered under this authority,
                    // and the read and write grant flags let the receiving app open it.
                    Uri uri = FileProvider.getUriForFile(ActivityLineSDNN.this, "com.garveto.fileprovider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
                }
                break;
            default:

                // Unknown items go to the superclass; the two handled cases break out of the
                // switch and return true to consume the event.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
