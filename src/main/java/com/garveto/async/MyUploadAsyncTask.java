/*
 * Uploads one file, given by URI, to a web service as a multipart POST and reports the outcome in
 * a dialog. onPreExecute shows a progress dialog on the UI thread. doInBackground builds the
 * request URL from the first HRV row stored for the current session start and user, streams the
 * file bytes and collects the response body. onPostExecute closes the progress dialog and parses
 * the body as a JSON array; when the server returns a positive ID, it writes the returned sync
 * value to the matching stored row. The activity is held only weakly, and session, user and
 * database state are read from Singleton.
 */
package com.garveto.async;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.util.Log;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.storage.HeartValue;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

@SuppressLint("StaticFieldLeak")
public class MyUploadAsyncTask extends AsyncTask<Uri, Void, String> {
    private static final String TAG = MyUploadAsyncTask.class.getSimpleName();
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is non-null only when the task
     * is started through execute.
     */
    ProgressDialog dialog;
    /**
     * Assigned only after the server has answered; it stays null when no request is sent.
     */
    BufferedReader br = null;
    /**
     * Weak reference, so a running upload does not keep the activity alive; any get() may return
     * null once the activity is gone, and only onPostExecute checks for that.
     */
    private WeakReference<Activity> activityWeakRef;

    public MyUploadAsyncTask(Activity activity) {
        this.activityWeakRef = new WeakReference<>(activity);
    }

    @Override
    protected String doInBackground(Uri... params) {
        // Only the first URI is used; extra arguments are ignored, and calling with none throws on
        // params[0].
        Log.d(TAG, "doInBackground " + params[0]);
        String responseText = "";
        // Collects the response body; it stays empty when no request is made or the request fails
        // early, so the task then returns "".
        StringBuilder sb=new StringBuilder();

        try {

            // The extension is the text after the last dot of the display name, e.g.
            // "heart.data.csv" splits into three parts and gives "csv"; a name with no dot yields
            // the whole name.
            String[] fileNameSplit = getFileName(params[0]).split("\\.");
            String extension = fileNameSplit[fileNameSplit.length - 1];

            InputStream is = activityWeakRef.get().getContentResolver().openInputStream(params[0]);
            URL url = null;

            // Reloads the rows for the session start time and user id, passing "ASC" as the
            // ordering argument, and stores them back in the shared Singleton field; only the
            // first row is used below.
            Singleton.hrvAtStartTime = Singleton.appDatabase.HRVTable.selectAll(Singleton.startTime, Singleton.userValue.getId(), "ASC");
            // With no rows, url stays null, no connection is opened and the task returns an empty
            // string.
            if (Singleton.hrvAtStartTime.size() > 0) {
                final HeartValue heartRateValue = Singleton.hrvAtStartTime.get(0);
                // The shared list is the user's own email, a comma, then the saved preference
                // value; with no preference set it ends in a bare comma.
                String SHARED = Singleton.userValue.getEmail() + ","+ Singleton.mPrefs.getString("nami_pref_key_send_cloud_emails", "");
                // Each value is URL-encoded as UTF-8, so commas, '@' and spaces survive in the
                // query string; the parameters are joined with '&' onto the base URL read from
                // resources.
                String u = activityWeakRef.get().getResources().getString(R.string.pref_service_upload) +
                        "&shared=" + URLEncoder.encode(SHARED,"UTF-8") +
                        "&user=" + URLEncoder.encode(Singleton.userValue.getEmail(),"UTF-8") +
                        "&start_time=" + URLEncoder.encode(String.valueOf(heartRateValue.getStartTime()),"UTF-8") +
                        "&sensor=" + URLEncoder.encode(String.valueOf(heartRateValue.getSensor()),"UTF-8") +
                        "&mimetype=" + URLEncoder.encode(String.valueOf(extension),"UTF-8") +
                        "&sku=" + URLEncoder.encode(String.valueOf(heartRateValue.getSku()),"UTF-8") +
                        "&sync=" + URLEncoder.encode(String.valueOf(heartRateValue.getSync()),"UTF-8") +
                        "";
                Log.d(TAG,u);
                url = new URL(u);
            }

            if (url != null) {
                // The same boundary must appear in the Content-Type header and in the delimiters
                // written into the body.
                String boundary = "*****";
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("ENCTYPE", "multipart/form-data");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                conn.setRequestProperty("uploaded_file", getFileName(params[0]));
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                // Body layout: opening delimiter, part header, blank line, raw file bytes, CRLF,
                // then the closing delimiter with a trailing "--".
                dos.writeBytes("--" + boundary + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename=\"" + getFileName(params[0]) + "\"\r\n");
                dos.writeBytes("\r\n");
                // Copies at most 1 MiB (1024 × 1024 bytes) per read, so a 2.5 MiB file needs at
                // least three reads; the loop ends when read returns -1 at end of stream.
                byte[] buffer = new byte[1048576];
                int bytesRead = Objects.requireNonNull(is).read(buffer, 0, buffer.length);

                while (bytesRead > 0) {
                    dos.write(buffer, 0, bytesRead);
                    bytesRead = is.read(buffer, 0, buffer.length);
                }

                dos.writeBytes("\r\n");
                dos.writeBytes("--" + boundary + "--" + "\r\n");
                // getResponseCode completes the request and waits for the status line; the body is
                // read only after this.
                int responseCode = conn.getResponseCode();
                String responseMessage = conn.getResponseMessage();
                // For error statuses (400 and above), HttpURLConnection.getInputStream throws
                // IOException, so the catch below logs it and sb stays empty.
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = "";

                while ((line = br.readLine()) != null) {
                    // Every line gets a "\n" appended; the trailing newline is removed by trim()
                    // in onPostExecute.
                    sb.append(line).append("\n");
                }
                is.close();
                dos.flush();
                dos.close();
                Log.i(TAG, "Server Response is: " + responseMessage + ": " + responseCode);
            }
        } catch (IOException e) {
            // Any IOException is logged and swallowed; whatever was appended to sb before the
            // failure is still returned.
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
        responseText = sb.toString();
        return responseText;
    }

    /**
     * Content URIs use the provider's DISPLAY_NAME column. Other schemes, or a query that returns
     * no row, fall back to the last path segment, e.g. a path "/storage/files/data.csv" gives
     * "data.csv". Each call on a content URI runs its own query.
     */
    public String getFileName(Uri uri) {
        String result = null;
        // A URI with no scheme makes requireNonNull throw NullPointerException.
        if (Objects.requireNonNull(uri.getScheme()).equals("content")) {
            try (Cursor cursor = activityWeakRef.get().getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = Objects.requireNonNull(result).lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        Log.d(TAG, "onPostExecute " + s);
        // Dismissed before anything else, so the progress dialog closes on every outcome,
        // including when the activity is gone.
        dialog.dismiss();
        // If the activity has been collected, no result dialog is shown and the database is not
        // updated.
        if (activityWeakRef.get() != null) {
            if (s != null) {
                try {
                    // The reply must be a JSON array whose first object has ID, start_time and
                    // sync. An empty body from a skipped or failed upload makes this throw, which
                    // leads to the failure dialog.
                    JSONArray jsonTopLevel = new JSONArray(s.trim());
                    JSONObject jsonObject = jsonTopLevel.getJSONObject(0);

                    MaterialDialog.Builder builder;
                    // An ID above zero counts as success; zero or a negative ID shows the failure
                    // dialog and leaves the database unchanged.
                    if (jsonObject.getInt("ID") > 0) {
                        // start_time comes back as a string and is parsed to a long to select the
                        // row; its sync column is set to the returned sync value.
                        Singleton.appDatabase.HRVTable.update(Long.parseLong(jsonObject.getString("start_time")), jsonObject.getInt("sync"));
                        builder = new MaterialDialog.Builder(activityWeakRef.get()).title(R.string.msg_text_title_success)
                                .content(R.string.msg_text_body_success_sync)
                                .icon(activityWeakRef.get().getResources().getDrawable(R.mipmap.ic_launcher))
                                .positiveText(R.string.button_ok)
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        Log.d(TAG, "which " + which);
                                    }
                                });
                    } else {
                        builder = new MaterialDialog.Builder(activityWeakRef.get()).title(R.string.toast_send_fail)
                                .content(R.string.msg_text_body_fail_sync)
                                .icon(activityWeakRef.get().getResources().getDrawable(R.mipmap.ic_launcher))
                                .positiveText(R.string.button_ok)
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        Log.d(TAG, "which " + which);
                                    }
                                });
                    }
                    builder.show();
                } catch (Exception e) {
                    // Any exception, such as malformed JSON, a missing key or an unparsable
                    // start_time, shows the failure dialog, here with a yes button.
                    Log.d(TAG, String.valueOf(e.getMessage()), e);
                    new MaterialDialog.Builder(activityWeakRef.get()).title(R.string.toast_send_fail)
                            .content(R.string.msg_text_body_fail_sync)
                            .icon(activityWeakRef.get().getResources().getDrawable(R.mipmap.ic_launcher))
                            .positiveText(R.string.button_yes)
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    Log.d(TAG, "which " + which);
                                }
                            })
                            .show();
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground and assigns the dialog that onPostExecute
        // dismisses; it needs the activity to still be reachable.
        dialog = ProgressDialog.show(activityWeakRef.get(),
                activityWeakRef.get().getString(R.string.dialog_title_send_to_cloud),
                activityWeakRef.get().getString(R.string.dialog_body_send_to_cloud));
    }
}
