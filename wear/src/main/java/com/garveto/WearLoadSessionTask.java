package com.garveto;

import android.os.AsyncTask;
import android.util.Log;

import com.garveto.library.Singleton;

import java.lang.ref.WeakReference;

public class WearLoadSessionTask extends AsyncTask<Long, Void, Integer> {
    private static final String TAG = "LoadSessionTask";
    /**
     * A weak reference keeps a pending task from holding the activity alive. onPostExecute skips
     * the update once the activity is gone.
     */
    private WeakReference<WearMainActivity> fragmentWeakRef;

    public WearLoadSessionTask(WearMainActivity fragment) {
        this.fragmentWeakRef = new WeakReference<>(fragment);
    }

    @Override
    protected Integer doInBackground(Long... ids) {
        Log.d(TAG, "doInBackground");
        // Only the first id is used. Executing with no ids throws ArrayIndexOutOfBoundsException.
        return Singleton.appDatabase.load(ids[0]);
    }

    @Override
    protected void onPostExecute(Integer category) {
        super.onPostExecute(category);
        Log.d(TAG, "onPostExecute");
        WearMainActivity fragment = fragmentWeakRef.get();
        if (fragment != null) {
            fragment.updateUI();
        }
    }

    @Override
    protected void onPreExecute() {
        WearMainActivity fragment = fragmentWeakRef.get();
    }
}
