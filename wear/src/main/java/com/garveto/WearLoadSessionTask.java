/*
 * Loads sessions from the database off the UI thread, using the first cutoff time given, and then
 * refreshes the main activity's UI.
 */
package com.garveto;

import android.os.AsyncTask;
import android.util.Log;

import com.garveto.library.Singleton;

import java.lang.ref.WeakReference;

public class WearLoadSessionTask extends AsyncTask<Long, Void, Integer> {
    private static final String TAG = "LoadSessionTask";
    /**
     * The reference is weak, so a running task does not keep the activity alive.
     */
    private WeakReference<WearMainActivity> activityWeakRef;

    public WearLoadSessionTask(WearMainActivity activity) {
        this.activityWeakRef = new WeakReference<>(activity);
    }

    @Override
    protected Integer doInBackground(Long... cutoffTimes) {
        Log.d(TAG, "doInBackground");
        // Only the first cutoff is used. Executing with none throws ArrayIndexOutOfBoundsException.
        return Singleton.appDatabase.load(cutoffTimes[0]);
    }

    @Override
    protected void onPostExecute(Integer sessions) {
        // The returned count is not used.
        super.onPostExecute(sessions);
        Log.d(TAG, "onPostExecute");
        WearMainActivity activity = activityWeakRef.get();
        // Skips the refresh if the activity has already been collected.
        if (activity != null) {
            activity.updateUI();
        }
    }
}
