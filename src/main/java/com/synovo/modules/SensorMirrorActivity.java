/*
 * Hosts a mirror screen. onCreate keeps the display on, loads the default shared preferences into
 * Singleton.mPrefs, logs every entry, sets the layout and asks for camera and storage permissions.
 * onRequestPermissionsResult then either places a MirrorFragment in fragment_container or closes
 * the activity. A static field exposes the live activity to other code through getInstance.
 */
package com.synovo.modules;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;

import java.util.Map;

public class SensorMirrorActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance() returns the activity on screen,
     * or null when there is none.
     */
    private static SensorMirrorActivity instance=null;
    private static final String TAG = SensorMirrorActivity.class.getSimpleName();

    public static SensorMirrorActivity getInstance(){
        return instance;
    }


    private void openFragment(){
        runOnUiThread(()->{
            // Passes this activity through getInstance(), which onCreate has already set;
            // commitAllowingStateLoss lets the replace go through even if the activity state was
            // already saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MirrorFragment(getInstance())).commitAllowingStateLoss();
        });
    }
    private void requestPermission(){
        Log.d(TAG,"requestPermission");
        // The request code must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{  Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_HOME_SCREEN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"onActivityResult "+requestCode+" RESULT_OK "+resultCode);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.i(TAG,"called onCreate");
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SensorMirrorActivity.instance=this;
        // Stored globally so that code outside this activity, such as AmplitudeChartFragment,
        // reads the same preferences; it is set here before any fragment is opened.
        Singleton.mPrefs =PreferenceManager.getDefaultSharedPreferences(this);
        Map<String,?> keys = Singleton.mPrefs.getAll();
        Log.d(TAG,"Load Preferences:");
        for(Map.Entry<String, ?> entry : keys.entrySet()){
            if(entry.getKey()!=null) {
                Log.d(TAG,entry.getKey() + ": " + entry.getValue().toString());
            }
        }

        setContentView(R.layout.activity_sensormirror);


        findViewById(R.id.screen_container);
        // The fragment is opened only from the permission callback, so the container stays empty
        // until the user answers.
        requestPermission();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mirror, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if(id== R.id.item_close){
            // Finishing does not consume the event; the item is still passed on to the superclass.
            runOnUiThread(this::finish);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG,"onRequestPermissionsResult "+requestCode);
        switch (requestCode) {
            case Constants.PERMISSION_HOME_SCREEN: {
                // Only the first result, the camera permission, decides the outcome; the storage
                // results are not checked. An empty array, as when the request is interrupted,
                // counts as a denial and finishes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // We now have the `android.permission.CAMERA` permission.
                    openFragment();

                } else {
                    finish();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
