/*
 * Loads stored sessions from the app database in the background, starting from the timestamp
 * passed as the first parameter. MainActivity shows a progress dialog before the load and gets the
 * count returned by appDatabase.load through onSessionsLoaded. If the activity is gone, no dialog
 * is shown, the load is skipped and the result is 0.
 */
package com.garveto.async;

import android.os.AsyncTask;
import android.util.Log;

import com.garveto.MainActivity;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Async task para fazer o load das sessões do database.
 */

public class LoadSessionTask extends AsyncTask<Long, Void, Integer> {

    private final WeakReference<MainActivity> activityWeakRef;
    private static final String TAG = LoadSessionTask.class.getSimpleName();

    public LoadSessionTask(MainActivity activity) {
        this.activityWeakRef = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {

        if (activityWeakRef.get() != null) {
            activityWeakRef.get().showProgressDialog();
        }
    }

    @Override
    protected Integer doInBackground(Long... params) {
        Log.d(TAG, "doInBackground");
        // This log line reads Singleton.mPrefs, so the preferences must be loaded before this task
        // runs.
        Log.i(TAG, "loadSessionsAsync startTime " + Constants.sdfMsec.format(params[0]) + " endTime " + Constants.sdfMsec.format(new Date().getTime()) + " range " + Singleton.mPrefs.getString("nami_pref_session_date_range", "0"));
        Integer sessions = 0;
        if (activityWeakRef.get() != null) {
            sessions = Singleton.appDatabase.load(params[0]);
        }
        return sessions;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (activityWeakRef.get() != null) activityWeakRef.get().onSessionsLoaded(result);
    }
}
