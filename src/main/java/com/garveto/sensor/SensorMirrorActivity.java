/*
 * Hosts a mirror screen. On creation it loads the default shared preferences into Singleton and
 * places the sensor-label fragment. Depending on a stored option, it either hides the
 * game-and-pacer area or fills it. It then asks for camera and storage permissions. Only a granted
 * first permission leads to openFragment placing the MirrorFragment; any other result closes the
 * activity.
 */
package com.garveto.sensor;

import sensorlabel.SensorLabelFragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.fragments.FragGameAndPacer;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;
import com.google.android.material.snackbar.Snackbar;
import com.synovo.modules.MirrorFragment;

import java.util.Map;
import java.util.Objects;

public class SensorMirrorActivity extends AppCompatActivity {
	private final static String TAG = SensorMirrorActivity.class.getSimpleName();
	private View mLayout;

	/**
	 * Posts to the UI thread. It shows a short confirmation on mLayout and replaces whatever sits
	 * in frame_act_mirror with a new MirrorFragment bound to this activity.
	 */
	private void openFragment() {
		this.runOnUiThread(() -> {
			Snackbar.make(mLayout, R.string.camera_permission_available, Snackbar.LENGTH_SHORT).show();

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_act_mirror, new MirrorFragment(SensorMirrorActivity.this))
					.commit();
		});
	}

	private void requestPermission() {

		Log.d(TAG, "requestPermission");

		// onRequestPermissionsResult matches this request code and decides from the first entry
		// only, so CAMERA being first is what matters.
		ActivityCompat.requestPermissions(SensorMirrorActivity.this, new String[]{
				Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		}, Constants.PERMISSION_HOME_SCREEN);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult " + requestCode + " RESULT_OK " + resultCode);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i(TAG, "called onCreate");

		super.onCreate(savedInstanceState);
		//keep screen on
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//check for preferences
		Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Singleton.mPrefs was just assigned from this activity's context. Every stored entry is
		// written to the debug log, skipping null keys.
		Map<String, ?> prefsMap = Singleton.mPrefs.getAll();
		Log.d(TAG, "Load Preferences:");
		for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
			if (entry.getKey() != null)
				Log.d(TAG, entry.getKey() + ": " + entry.getValue().toString());
		}


		setContentView(R.layout.activity_mirror_sensor);


		mLayout = findViewById(R.id.layout_mirror_sensor);

		setupActionBar();

		Fragment fragGameAndPacer = new FragGameAndPacer();
		Fragment fragLabelSensorTags = new SensorLabelFragment();

		// The label fragment is placed whatever the display option is.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_act_label_sensor, fragLabelSensorTags)
				.commit();

		// OPTION TO SHOW MIRROR ONLY
		String optionShowGameAndPacer = Singleton.mPrefs.getString("nami_pref_show_game_and_pacer", "game_and_pacer");

		// With no stored value the default "game_and_pacer" applies and the fragment fills its
		// frame. "mirror" hides the whole game-and-pacer layout. Any other value matches neither
		// case, so the area stays visible with no fragment in it.
		switch (Objects.requireNonNull(optionShowGameAndPacer)) {
			case "mirror" -> {
				View gamePacerBox = findViewById(R.id.layout_game_and_pacer);
				gamePacerBox.setVisibility(View.GONE);
			}
			case "game_and_pacer" -> getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_act_pacer_and_game, fragGameAndPacer)
					.commit();
		}

		// Requested after the layout and mLayout exist, because the grant path shows a Snackbar on
		// mLayout and fills frame_act_mirror.
		requestPermission();


	}

	//add menu button
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu
		getMenuInflater().inflate(R.menu.menu_sensor_activity_cam, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();

		// Finishes the activity, but the item still goes to the superclass and that result is
		// returned.
		if (id == R.id.menu_toggle_stop) {

			this.runOnUiThread(SensorMirrorActivity.this::finish);

		}

		return super.onOptionsItemSelected(menuItem);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult " + requestCode);
		if (requestCode == Constants.PERMISSION_HOME_SCREEN) {
			// Only the CAMERA result is checked; the storage grants do not change the outcome.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission has been granted. Show the mirror fragment.
				openFragment();

			} else {
				// camera permission is not granted
				finish();
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	/**
	 * Reads session name and tags from Singleton when called from onCreate, so values set later
	 * are not shown.
	 */
	public void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			// Add action bar subtitle
			actionBar.setSubtitle(Singleton.sessionTags);
			// Show the Up button in the action bar
			actionBar.setDisplayHomeAsUpEnabled(true);
			//set title
			actionBar.setTitle(Singleton.sessionName);

		}
	}


}
