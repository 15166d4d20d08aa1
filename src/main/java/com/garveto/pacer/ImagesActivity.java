/*
 * Lets the user pick a background image and a pacer icon from the system document picker, preview
 * the pick, and save its URI string to shared preferences; reset clears both. A click on the back
 * or pacer button sets imagePacerType and calls galleryIntent. onActivityResult then stores the
 * picked uri, shows it in cropView and leaves only the save button visible. The save click posts a
 * runnable that loads uri into the view for the current type, takes read permission on it and
 * writes it under a key built from that type. imagePacerType and uri are shared across these
 * calls, so save only has a uri to store after a successful pick.
 */
package com.garveto.pacer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;

import java.util.Objects;

/**
 * Pacer configs activity.
 */
public class ImagesActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Tag vars
     */
    private static final String TAG = ImagesActivity.class.getSimpleName();

    /**
     * Pacer type image back/pacer
     */
    private String imagePacerType = "back";

    /**
     * Preview of the picked image, visible only between a successful pick and its save.
     */
    private ImageView cropView;
    private ProgressBar progressImages;
    /**
     * Set by onActivityResult and read by the save runnable; it stays null until a pick succeeds.
     */
    private Uri uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        findViewById(R.id.talismaBtnSaveImage).setOnClickListener(this);
        findViewById(R.id.talismaBtnBackImg).setOnClickListener(this);
        findViewById(R.id.talismaBtnPacerImg).setOnClickListener(this);
        findViewById(R.id.talismaBtnResetImg).setOnClickListener(this);

        Log.d(TAG, "nami_pref_pacer_images_pacer " + Singleton.mPrefs.getString("nami_pref_pacer_images_pacer", ""));
        Log.d(TAG, "nami_pref_pacer_images_back " + Singleton.mPrefs.getString("nami_pref_pacer_images_back", ""));

        // An empty string is both the default and the value reset writes, so it means no image was
        // chosen and the view keeps its layout image.
        String pacerPref = Singleton.mPrefs.getString("nami_pref_pacer_images_pacer", "");
        Objects.requireNonNull(pacerPref);
        if (!pacerPref.equals("")) {
            (Glide.with(this)
                    .load(Uri.parse(Singleton.mPrefs.getString("nami_pref_pacer_images_pacer", "")))
                    .placeholder(R.mipmap.ic_launcher))
                    .into((ImageView) findViewById(R.id.pacer_config_icon));
        }

        String backPref = Singleton.mPrefs.getString("nami_pref_pacer_images_back", "");
        Objects.requireNonNull(backPref);
        if (!backPref.equals("")) {
            (Glide.with(this)
                    .load(Uri.parse(Singleton.mPrefs.getString("nami_pref_pacer_images_back", "")))
                    .placeholder(R.drawable.pulse))
                    .into((ImageView) findViewById(R.id.pacer_config_back));
        }

        cropView = findViewById(R.id.crop_view);
        progressImages = findViewById(R.id.progressImages);
        // The spinner stays hidden until galleryIntent launches a picker.
        progressImages.setVisibility(View.GONE);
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

    /**
     * ACTION_OPEN_DOCUMENT returns a document URI, which the save step needs for
     * takePersistableUriPermission; the spinner shown here is hidden again in onActivityResult.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.title_intent_img_picker)), Constants.SELECT_FILE);
        progressImages.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // The spinner is hidden on every result, including a cancelled pick, so it never outlives
        // the picker.
        progressImages.setVisibility(View.GONE);
        // A cancelled pick or another request code leaves the buttons and the stored uri
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == Constants.SELECT_FILE) {
            Log.d(TAG, "SELECT_FILE: " + data.getData());
            uri = data.getData();
            cropView.setImageURI(uri);
            cropView.setVisibility(View.VISIBLE);

            // Only save stays usable until the pick is stored; the save runnable restores the
            // other three buttons.
            findViewById(R.id.talismaBtnSaveImage).setVisibility(View.VISIBLE);
            findViewById(R.id.talismaBtnBackImg).setVisibility(View.GONE);
            findViewById(R.id.talismaBtnPacerImg).setVisibility(View.GONE);
            findViewById(R.id.talismaBtnResetImg).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The type is set before the picker opens and later decides which view and which
            // preference key the save uses.
            case R.id.talismaBtnBackImg:
                imagePacerType = "back";
                galleryIntent();
                break;

            case R.id.talismaBtnPacerImg:
                imagePacerType = "pacer";
                galleryIntent();
                break;

            // The layout images are restored, and empty strings are written, which onCreate reads
            // as no image.
            case R.id.talismaBtnResetImg:
                ((ImageView) findViewById(R.id.pacer_config_back)).setImageDrawable(getResources().getDrawable(R.drawable.pulse));
                ((ImageView) findViewById(R.id.pacer_config_icon)).setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
                SharedPreferences.Editor edit = Singleton.mPrefs.edit();
                edit.putString("nami_pref_pacer_images_back", "");
                edit.putString("nami_pref_pacer_images_pacer", "");
                edit.apply();
                break;

            case R.id.talismaBtnSaveImage:
                progressImages.setVisibility(View.VISIBLE);
                // The save work runs 100 ms later on this thread's looper, after the spinner has
                // been made visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropView.setVisibility(View.GONE);
                        // Any type other than "back" goes to the pacer icon view.
                        if (imagePacerType.equals("back")) {
                            (Glide.with(getBaseContext()).load(uri).placeholder(R.drawable.pulse)).into((ImageView) findViewById(R.id.pacer_config_back));
                        } else {
                            (Glide.with(getBaseContext()).load(uri).placeholder(R.mipmap.ic_launcher)).into((ImageView) findViewById(R.id.pacer_config_icon));
                        }

                        findViewById(R.id.talismaBtnSaveImage).setVisibility(View.INVISIBLE);
                        findViewById(R.id.talismaBtnBackImg).setVisibility(View.VISIBLE);
                        findViewById(R.id.talismaBtnPacerImg).setVisibility(View.VISIBLE);
                        findViewById(R.id.talismaBtnResetImg).setVisibility(View.VISIBLE);

                        SharedPreferences.Editor editMode = Singleton.mPrefs.edit();
                        // Key is built from the type, e.g. "pacer" gives
                        // "nami_pref_pacer_images_pacer". It must match the keys read in onCreate
                        // and PacerFragment.
                        // The picked document stays readable after the app restarts.
                        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        editMode.putString("nami_pref_pacer_images_" + imagePacerType, uri.toString());
                        editMode.apply();

                        // The toast shows the path part of the saved URI.
                        Toast.makeText(getBaseContext(), uri.getPath(), Toast.LENGTH_SHORT).show();
                        progressImages.setVisibility(View.GONE);
                    }
                }, 100);
                break;
        }
    }
}
