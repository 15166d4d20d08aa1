/*
 * Writes CSV logs into folders on external storage through three PrintWriters: the main
 * measurement log, a camera log and a lab log. Each open method builds the file with
 * getAlbumStorage, opens it for appending and writes a first line. The matching write method
 * appends one comma-joined row and flushes, and does nothing while its writer is null. The main
 * and camera logs are gated by preferences in Singleton.mPrefs both when opened and on every
 * write, while the lab log depends only on storage being writable. Callers open before writing and
 * call close at the end.
 */
package com.garveto.library.storage;

import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.garveto.library.Singleton;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class AppStorage {

    private static final String TAG = "AppStorage";

    /**
     * Set by open or openByPlugin; write uses whichever of the two ran last.
     */
    private PrintWriter writer;
    /**
     * Set only by openLab and used only by writeLab.
     */
    private PrintWriter bluetooth;
    private PrintWriter camera;

    public boolean IsWritten = false;

    /**
     * Closes stream
     */
    public void close() {
        // The null checks let close run even when an open was skipped by a preference or failed.
        if (writer!=null) {
            writer.close();
        }
        if (camera!=null) {
            camera.close();
        }
    }

    /**
     * Deletes file
     */
    public void delete(long datetimemillis) {

        // Targets both the .csv and the .wav with the same formatted base name in the Nami folder;
        // getAlbumStorage creates that folder if it is absent.
        File f = new File(this.getAlbumStorage("Nami"), Constants.df.format(datetimemillis) +".csv");
        File g = new File(this.getAlbumStorage("Nami"), Constants.df.format(datetimemillis) +".wav");
        try {
            // File.delete reports a missing file by returning false, which is ignored, so the
            // catch only logs thrown errors. The log names Singleton.fileName rather than this
            // file.
            f.delete();
        } catch (Exception e){
            Log.e(TAG, "Failed to delete file: " + Singleton.fileName, e);
        }
        try {
            g.delete();
        } catch (Exception e){
            Log.e(TAG, "Failed to delete file: " + Singleton.fileName, e);
        }
    }

    /**
     * Gets the directory for the storage on SDCard
     */
    public File getAlbumStorage(String name) {
        // Get the albumPath under the external storage root
        File file = new File(Environment.getExternalStorageDirectory(), name);

        // mkdirs returns false both when the folder exists and when creation fails, so a failure
        // is logged as already created and the File is returned either way.
        if (!file.mkdirs()) {
            // Log albumPath setup issue
            String msg = "Directory already created: ";
            Log.d(TAG, msg + file.getAbsolutePath());
        } else {
            // Log created albumPath
            String msg = "Directory created: ";
            Log.d(TAG, msg + file.getAbsolutePath());
        }
        return file;
    }

    /**
     * Checks if external storage is available for read and write
     */
    public boolean isExternalStorageWritable() {

        String state = Environment.getExternalStorageState();

        // Only a read-write mount counts; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Creates stream
     */
    public void open(String filename) {

        if (this.isExternalStorageWritable()){
            //Write in log file
            if (Singleton.mPrefs.getBoolean("nami_pref_key_check_record_logfile", true)) {
                try {
                    File f = new File(this.getAlbumStorage("Nami"), filename +".csv");
                    // Append mode means reopening the same name adds a second header line after
                    // the earlier rows.
                    writer = new PrintWriter(new BufferedWriter(new FileWriter(f, true)));
                    // The 32 header columns match, in order, the 32 parameters that write joins
                    // into each row.
                    writer.println("N_DATETIME,N_TIMESTAMP,N_RAW,N_RR,N_BPM,N_CO,N_RMSSD,N_RMSSDCV,N_LFHF,N_D2,N_SP,N_DP,N_ACC,N_SENSOR,N_USER,N_AGE,N_GENDER,N_SESSION,N_SPO2,N_SMELL,N_TEMPERATURE,N_TAGS,N_HEIGHT,N_WEIGHT,N_DIAGNOSTIC,N_IMC,N_ZIP_CODE,N_LATITUDE,N_LONGITUDE,N_SDNN,N_PNN50,N_ANXIETY");
                    writer.flush();
                    Log.d(TAG, "Initialize getAbsolutePath: "+ f.getAbsolutePath() +" filename "+ filename +" "+ "nami_pref_key_check_record_logfile: "+ Singleton.mPrefs.getBoolean("nami_pref_key_check_record_logfile", true));
                } catch (IOException e) {
                    Log.d(TAG, "Failed to initialize file: " + Singleton.fileName, e);
                }
            } else {
                Log.d(TAG, "nami_pref_key_check_record_logfile false");
            }

        } else {
            // With storage not writable, this turns the log preference on and leaves writer
            // unchanged.
            SharedPreferences.Editor editor = Singleton.mPrefs.edit();
            editor.putBoolean("nami_pref_key_check_record_logfile",true);
            editor.apply();
            Log.d(TAG, "isExternalStorageWritable false");
        }
    }

    /**
     * Creates stream plugin
     */
    public File openByPlugin(String prefix,  String username,  String filename,  String filter,  String sessionTitle) {

        Log.d(TAG, "open: username "+ username +" filename "+ filename +" body: " + sessionTitle );
        // Stored before the file is opened, so it is kept even when opening fails.
        Singleton.sessionName = username + "," + sessionTitle;
        try {
            // The folder is prefix/username under external storage. For example, prefix "Nami" and
            // user "u1" give Nami/u1/<filename>.csv.
            File f = new File(Singleton.appDatabase.appStorage.getAlbumStorage(prefix +"/"+ username), filename +".csv");
            writer = new PrintWriter(new BufferedWriter(new FileWriter(f, true)));
            // Only the first 18 columns are fixed. filter is appended right after N_SESSION with
            // no comma added, so it should start with a comma, followed by column names separated
            // by commas.
            writer.println("N_DATETIME,N_TIMESTAMP,N_RAW,N_RR,N_BPM,N_CO,N_RMSSD,N_RMSSDCV,N_LFHF,N_D2,N_SP,N_DP,N_ACC,N_SENSOR,N_USER,N_AGE,N_GENDER,N_SESSION,"+ filter);
            writer.flush();
            Log.d(TAG, "Initialize getAbsolutePath: "+ f.getAbsolutePath() +" filename "+ filename +" "+ "nami_pref_key_check_record_logfile: "+ Singleton.mPrefs.getBoolean("nami_pref_key_check_record_logfile", true));
            // Returns the file on success. On IOException it returns null, and writer keeps its
            // previous value.
            return f;
        } catch (IOException e) {
            Log.e(TAG, "Failed to initialize file: " + Singleton.fileName, e);
            return null;
        }
    }

    /**
     * Creates stream
     */
    public void openCAM(String filename) {

        if (this.isExternalStorageWritable()){
            //Write in log file
            if (Singleton.mPrefs.getBoolean("nami_pref_key_check_camera_log", false)) {
                try {
                    // The CAM_ prefix keeps the camera file apart from a main log opened with the
                    // same filename.
                    File f = new File(this.getAlbumStorage("Nami"), "CAM_" + filename + ".csv");
                    camera = new PrintWriter(new BufferedWriter(new FileWriter(f, true)));
                    camera.println("N_DATETIME,N_TIMESTAMP,N_R,N_G,N_B,N_EVM,N_RR,N_FPS");
                    camera.flush();
                    Log.d(TAG, "Initialize getAbsolutePath: " + f.getAbsolutePath() + " filename " + filename + " " + "nami_pref_key_check_record_logfile: " + Singleton.mPrefs.getBoolean("nami_pref_key_check_record_logfile", true));
                } catch (IOException e) {
                    Log.e(TAG, "Failed to initialize file: " + Singleton.fileName, e);
                }

            } else {
                Log.e(TAG, "nami_pref_key_check_camera_log false");
            }
        }
        else {
            // This sets the main log preference, not the camera one.
            SharedPreferences.Editor editor = Singleton.mPrefs.edit();
            editor.putBoolean("nami_pref_key_check_record_logfile", true);
            editor.apply();
            Log.e(TAG, "isExternalStorageWritable false");
        }
    }

    /**
     * Creates lab stream
     */
    public void openLab(String filename) {

        // No preference is checked, and when storage is not writable nothing is opened or logged.
        if (this.isExternalStorageWritable()){
            try {
                File f = new File(this.getAlbumStorage("Nami"), filename +".csv");
                bluetooth = new PrintWriter(new BufferedWriter(new FileWriter(f, true)));
                // Writes an empty line rather than a header.
                bluetooth.println("");
                bluetooth.flush();

            } catch (IOException e) {
                Log.e(TAG, "Failed to initialize file: " + filename, e);
            }
        }
    }

    /**
     * Write log file
     */
    public void write(String N_DATETIME, long N_TIMESTAMP, float N_RAW, float N_RR, float N_BPM, float N_CO, float N_RMSSD, float N_RMSSDCV, float N_LFHF, float N_D2, int N_SP, int N_DP, int N_ACC, String N_SENSOR, String N_USER, int N_AGE, int N_GENDER, String N_SESSION, float N_SPO2, int N_SMELL, float N_TEMPERATURE, String N_TAGS, float N_HEIGHT, float N_WEIGHT, String N_DIAGNOSTIC, float N_IMC, String N_ZIP_CODE, double N_LATITUDE, double N_LONGITUDE, float N_SDNN, float N_PNN50, int N_ANXIETY) {

        // Checked on every row, so turning the preference off mid-session stops rows while the
        // file stays open.
        if (Singleton.mPrefs.getBoolean("nami_pref_key_check_record_logfile", true)) {
            // The full row is logged even when writer is null.
            Log.d(TAG, "WRITE -> "+ N_DATETIME + "," + N_TIMESTAMP + "," + N_RAW + "," + N_RR + "," + N_BPM + "," + N_CO + "," + N_RMSSD + "," + N_RMSSDCV + "," + N_LFHF + "," + N_D2 + "," + N_SP + "," + N_DP + "," + N_ACC + "," + N_SENSOR + "," + N_USER + "," + N_AGE + "," + N_GENDER + "," + N_SESSION + "," + N_SPO2 + "," + N_SMELL + "," + N_TEMPERATURE + "," + N_TAGS + "," + N_HEIGHT + "," + N_WEIGHT + "," + N_DIAGNOSTIC + "," + N_IMC + "," + N_ZIP_CODE + "," + N_LATITUDE + "," + N_LONGITUDE + "," + N_SDNN + "," + N_PNN50 + "," + N_ANXIETY);

            if (writer!=null) {
                writer.println(N_DATETIME + "," + N_TIMESTAMP + "," + N_RAW + "," + N_RR + "," + N_BPM + "," + N_CO + "," + N_RMSSD + "," + N_RMSSDCV + "," + N_LFHF + "," + N_D2 + "," + N_SP + "," + N_DP + "," + N_ACC + "," + N_SENSOR + "," + N_USER + "," + N_AGE + "," + N_GENDER + "," + N_SESSION + "," + N_SPO2 + "," + N_SMELL + "," + N_TEMPERATURE + "," + N_TAGS + "," + N_HEIGHT + "," + N_WEIGHT + "," + N_DIAGNOSTIC + "," + N_IMC + "," + N_ZIP_CODE + "," + N_LATITUDE + "," + N_LONGITUDE + "," + N_SDNN + "," + N_PNN50 + "," + N_ANXIETY);
                // Flushing each row puts it in the file without waiting for close.
                writer.flush();
            }
        }
    }

    /**
     * Write camera log
     */
    public void writeCam(String N_DATETIME, long N_TIMESTAMP, double N_R, double N_GREEN, double N_B, double N_EVM, double N_RR, double N_FPS) {

        // Gated on every row by the camera preference, which defaults to off.
        if (Singleton.mPrefs.getBoolean("nami_pref_key_check_camera_log", false)) {

            if (camera!=null) {
                camera.println(N_DATETIME + "," + N_TIMESTAMP + "," + N_R + "," + N_GREEN + "," + N_B + "," + N_EVM + "," + N_RR + "," + N_FPS);
                camera.flush();
            }
        }
    }

    /**
     * Log BT
     */
    public void writeLab(String text) {

        // Has no preference check; rows are written only after openLab has succeeded.
        if (bluetooth!=null) {
            bluetooth.println(text);
            bluetooth.flush();
        }
    }
}
