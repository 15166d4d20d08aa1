/*
 * Collects content URIs for the current session's files so they can be played back, viewed or
 * uploaded. The constructor looks in the "Nami" album storage for a WAV and a CSV named after
 * Singleton.fileName. The WAV is added first if it exists, and a CSV is always added, either as
 * found or after being written from the HRV rows recorded since Singleton.startTime for the
 * current user. openAudioSession and openCSVSession rely on that order, and sendToNamiCloud starts
 * one upload task per entry.
 */
package com.garveto.async;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.garveto.BuildConfig;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;
import com.garveto.library.storage.HeartValue;
import com.garveto.sensor.microphone.spectrum.SpectrumActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class CloudUpload {

    private static final String TAG = CloudUpload.class.getSimpleName();

    public File wavFile;
    public File csvFile;
    public ArrayList<Uri> uris;

    Activity activity;

    public CloudUpload(Activity activity) {
        this.activity = activity;
        uris = new ArrayList<>();

        // check WAV file
        wavFile = new File(Singleton.appDatabase.appStorage.getAlbumStorage("Nami"), Singleton.fileName + ".wav");
        if (wavFile.exists()) {
            // The authority passed here is the application id plus ".fileprovider", and it must
            // match the app's declared FileProvider.
            Uri contentURI = FileProvider.getUriForFile(activity, BuildConfig.APPLICATION_ID + ".fileprovider", wavFile);
            uris.add(contentURI);
        }

        // check CSV file
        csvFile = new File(Singleton.appDatabase.appStorage.getAlbumStorage("Nami"), Singleton.fileName + ".csv");
        if (csvFile.exists()) {
            Uri contentURI = FileProvider.getUriForFile(activity, BuildConfig.APPLICATION_ID + ".fileprovider", csvFile);
            uris.add(contentURI);
            Log.d(TAG, "CloudUpload from existing file" + contentURI);
        } else {
            // If opening the writer fails, printWriter stays null, the row loop writes nothing,
            // and the CSV URI is still added at the end.
            String path = csvFile.getAbsolutePath();
            BufferedWriter bufferedWriter;
            PrintWriter printWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(csvFile.getAbsolutePath(), false));
                printWriter = new PrintWriter(bufferedWriter);
                // There are 32 columns, in the same order as the row string built below;
                // N_TIMESTAMP is filled from getStartTime and N_SESSION from getSku.
                String csvHeader = "N_DATETIME,N_TIMESTAMP,N_RAW,N_RR,N_BPM,N_CO,N_RMSSD,N_RMSSDCV,N_LFHF,N_D2,N_SP,N_DP,N_ACC,N_SENSOR,N_USER,N_AGE,N_GENDER,N_SESSION,N_SPO2,N_SMELL,N_TEMPERATURE,N_TAGS,N_HEIGHT,N_WEIGHT,N_DIAGNOSTIC,N_IMC,N_ZIP_CODE,N_LATITUDE,N_LONGITUDE,N_SDNN,N_PNN50,N_ANXIETY";
                printWriter.println(csvHeader);
                printWriter.flush();
                Log.d(TAG, "CloudUpload path to initialize new file: " + path);
            } catch (IOException e) {
                Log.e(TAG, "Failed to initialize new file: " + Singleton.fileName, e);
            }

            // Rows come back oldest first ("ASC"), so index 0 is the earliest reading, and its
            // sku, sensor and sync values are kept as the session's own.
            Singleton.hrvAtStartTime = Singleton.appDatabase.HRVTable.selectAll(Singleton.startTime, Singleton.userValue.getId(), "ASC");

            if (Singleton.hrvAtStartTime.size() > 0) {
                HeartValue hr = Singleton.hrvAtStartTime.get(0);
                Singleton.sessionSku = hr.getSku();
                Singleton.sessionSensor = hr.getSensor();
                Singleton.sessionSync = String.valueOf(hr.getSync());
            }

            for (int i = 0; i < Singleton.hrvAtStartTime.size(); i++) {
                HeartValue hr = Singleton.hrvAtStartTime.get(i);

                Constants.calendar.setTimeInMillis(hr.getTimestamp());
                String dateTime = Constants.sdfMsec.format(hr.getTimestamp());

                String data = "" + dateTime + "," + hr.getStartTime() + "," + hr.getRaw() + "," + hr.getRr() + "," + hr.getBpm() + "," + hr.getCo() + "," + hr.getRmssd() + "," + hr.getRmssdcv() + "," + hr.getLFHF() + "," + hr.getD2() + "," + hr.getSp() + "," + hr.getDp() + "," + hr.getAccuracy() + "," + hr.getSensor() + "," + hr.getUser() + "," + hr.getAge() + "," + hr.getGender() + "," + hr.getSku() + "," + hr.getSpo2() + "," + hr.getSmell() + "," + hr.getTemperature() + "," + hr.getTags() + "," + hr.getHeight() + "," + hr.getWeight() + "," + hr.getDiagnostic() + "," + hr.getImc() + "," + hr.getZipCode() + "," + hr.getLatitude() + "," + hr.getLongitude() + "," + hr.getSdnn() + "," + hr.getPnn50() + "," + hr.getAnxiety();

                if (printWriter != null) {
                    try {
                        printWriter.println(data);
                        printWriter.flush();
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to write file: " + Singleton.fileName, e);
                    }
                }
            }

            if (printWriter != null) printWriter.close();

            Uri contentURI = FileProvider.getUriForFile(activity, BuildConfig.APPLICATION_ID + ".fileprovider", csvFile);
            uris.add(contentURI);
        }
    }

    public ArrayList<Uri> getURIs() {
        return uris;
    }

    public void openAudioSession() {
        // Two URIs means both the WAV and the CSV exist, with the WAV at index 0; a CSV-only
        // session starts no playback. The two preference flags switch SpectrumActivity into
        // playback mode before it is launched for a REQUEST_SESSION result.
        if (uris.size() == 2) {
            Singleton.sessionUriAudio = uris.get(0);

            Singleton.mPrefs.edit().putBoolean("nami_pref_spectrum_recording", false).apply();
            Singleton.mPrefs.edit().putBoolean("nami_pref_spectrum_playback", true).apply();

            Intent offlineIntent = new Intent(activity, SpectrumActivity.class);
            activity.startActivityForResult(offlineIntent, Constants.REQUEST_SESSION);

        }
    }

    public void openCSVSession() {
        // The constructor adds exactly one CSV URI, and adds it last, so the list holds one or two
        // entries and the CSV is the last in either case.
        if (uris.size() == 2) {
            Singleton.sessionUriCSV = uris.get(1);
        }
        if (uris.size() == 1) {
            Singleton.sessionUriCSV = uris.get(0);
        }

        activity.grantUriPermission(activity.getPackageName(), Singleton.sessionUriCSV, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Singleton.sessionUriCSV, "text/csv")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The read-permission flag lets the app that handles text/csv open the FileProvider URI.
        activity.startActivity(intent);
    }

    public void sendToNamiCloud() {

        // Each file gets its own MyUploadAsyncTask, so a session with both files starts two
        // separate uploads.
        for (int i = 0; i < uris.size(); i++) {
            new MyUploadAsyncTask(activity).execute(uris.get(i));
        }
    }
}
