/*
 * Fetches a JSON document from a URL in the background and marks the user as premium in shared
 * preferences when the document's "6" field holds a valid email address. The activity is held
 * weakly. Nothing is stored when the activity is gone, the download failed or the JSON cannot be
 * parsed.
 */
package com.garveto.async;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;

import com.garveto.MainActivity;
import com.garveto.library.Singleton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Objects;

import org.json.JSONObject;

public class MyFranqueadoAsync extends AsyncTask<String, Void, String> {
    // Weak Reference
    private WeakReference<MainActivity> fragmentWeakRef;
    private static final String TAG = "MyFranqueadoAsyncTask";

    public MyFranqueadoAsync(MainActivity fragment) {
        this.fragmentWeakRef = new WeakReference<>(fragment);
    }

    /**
     * Reads the whole response text from the given URL.
     */
    @Override
    protected String doInBackground(String... url) {
        try {
            URL updatedCaloriesURL = new URL(url[0]);
            InputStream inputStream = updatedCaloriesURL.openStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            String sheetResponse = "";
            // readLine drops line breaks and the lines are joined with nothing between them, so a
            // multi-line body arrives as one string, which JSON parsing tolerates because
            // whitespace between tokens is not significant.
            while ((line = in.readLine()) != null) {
                sheetResponse += line;
            }
            inputStream.close();
            return sheetResponse;

        } catch (Exception e) {
            Log.d(TAG, "getFranqueadoClient:" + e.getMessage());
        }
        // A null result means the download failed, and onPostExecute then skips all processing.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (fragmentWeakRef.get() != null && result != null) {
            try {
                JSONObject mJsonObject = new JSONObject(result.trim());
                // getString throws if key "6" is missing, which lands in the catch below. A value
                // that is not an email address leaves the preference as it was, so a "premium" set
                // earlier is never cleared here.
                if (Patterns.EMAIL_ADDRESS.matcher(mJsonObject.getString("6")).matches()) {
                    SharedPreferences.Editor editor = Singleton.mPrefs.edit();
                    editor.putString("nami_pref_user_franqueado", "premium");
                    editor.apply();
                }
                Log.d(TAG, mJsonObject.toString());
            } catch (Exception e) {
                Log.d(TAG, Objects.requireNonNull(e.getMessage()));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
