/*
 * Downloads a profile picture from a URL off the main thread, then stores it on the current user
 * and asks MainActivity to refresh its profile view. The activity is held weakly so a pending
 * download does not keep it alive, and the result is dropped if the activity is gone.
 */
package com.garveto.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.garveto.MainActivity;
import com.garveto.library.Singleton;
import com.garveto.library.storage.BitmapUtilities;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class GoogleUserPhoto extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<MainActivity> activityWeakRef;
    private static final String TAG = GoogleUserPhoto.class.getSimpleName();

    public GoogleUserPhoto(MainActivity activity) {
        this.activityWeakRef = new WeakReference<>(activity);
    }

    /**
     * Metodo que extrai a photo do google
     */
    @Override
    protected Bitmap doInBackground(String... url) {
        Log.d(TAG, "doInBackground");
        try {
            // Only the first URL is used; any failure, such as a malformed URL or a network error,
            // is logged and yields null rather than throwing.
            URL photoUrl = new URL(url[0]);
            InputStream inputStream = photoUrl.openStream();
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            Log.d(TAG, "getPhotoUrl:" + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        Log.d(TAG, "onPostExecute");
        if (activityWeakRef.get() != null) {
            byte[] userPhoto = BitmapUtilities.getBytes(result);
            // If getBytes gives null, the stored photo is left unchanged, but updateProfile still
            // runs.
            if (userPhoto != null) Singleton.userValue.setPhoto(userPhoto);
            activityWeakRef.get().updateProfile();
        }
    }
}
