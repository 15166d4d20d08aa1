/*
 * Plays a short sound and, separately, a short vibration for two events, alarm and pacer, each
 * switched on by boolean preferences in Singleton.mPrefs. A public play method reads a sound URI
 * preference and passes it through uriMap, which swaps a settings-authority URI for the value it
 * points to. It then hands that URI to playSound, which scales the volume from the music stream
 * and resolves the URI to a file path through getRealPathFromURI. playSound loads the file into
 * the one SoundPool built in the constructor and plays it once loading completes. lastLoaded
 * carries the previous sample id between calls so it can be unloaded first.
 */
package com.garveto.library.sound;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;

import com.garveto.library.Singleton;

import java.util.Objects;

public final class BeepManager {

    private static final String TAG = BeepManager.class.getSimpleName();

    private final Context context;
    /**
     * Built once per instance and reused for every sound. On API 21 and up the builder gets no
     * setMaxStreams call, so the builder's default stream count applies.
     */
    private SoundPool soundPool;
    /**
     * Sample id from the most recent load. It starts at 0, which playSound treats as nothing
     * loaded, so unload is skipped.
     */
    private int lastLoaded;

    public BeepManager(Context context) {
        this.context = context;
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SoundPool.Builder builder = new SoundPool.Builder();
            this.soundPool = builder.setAudioAttributes(audioAttrib).build();
        } else {
            // Below API 21, SoundPoolBuilder.build takes its legacy branch, giving a two-stream
            // pool on the music stream.
            this.soundPool = SoundPoolBuilder.build();
        }
    }

    /**
     * Resolves a media URI to a file path from the DATA column of the first row. When the query
     * yields no cursor, no such column or no row, it falls back to the encoded path of the default notification sound after
     * uriMap.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        // Calling loadInBackground directly runs the query on the current thread, so playSound
        // waits for it before loading.
        Cursor cursor = loader.loadInBackground();

        // A null cursor and a missing column both give -1, and the && keeps moveToFirst from
        // running on a null cursor.
        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        if (column_index >= 0 && cursor.moveToFirst()) {
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        } else {
            if (cursor != null) cursor.close();
            // The fallback returns the encoded path part of the resolved URI, not a DATA value.
            // For a settings default, this is the path of the URI stored in its "value" column.
            return uriMap(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).getEncodedPath();
        }
    }

    private void playSound(AudioManager audioM, final Uri sUri) {
        // Example: volume 5 of a maximum of 15 gives leftVolume 0.333, which is used for both
        // channels in play.
        final float curVolume = audioM.getStreamVolume(AudioManager.STREAM_MUSIC);
        final float maxVolume = audioM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A zero maximum would divide by zero, so in that case nothing is unloaded, loaded or
        // played.
        if (maxVolume > 0) {
            final float leftVolume = curVolume/maxVolume;

            // Loading is asynchronous, so play is issued only from the load-complete listener,
            // never right after load().
            // The sample played last is released before the next one is loaded.
            if (lastLoaded != 0) soundPool.unload(lastLoaded);
            final int loadedNotification = soundPool.load(getRealPathFromURI(sUri), 1);
            lastLoaded = loadedNotification;
            // The pool keeps a single listener, so each call replaces the last one. The listener
            // ignores sampleId and status and plays the sample loaded in this call.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(final SoundPool loadedPool, int sampleId, int status) {
                    soundPool.setVolume(loadedNotification, curVolume, curVolume);
                    // A zero delay still queues play as a separate message on the looper of the
                    // thread running the callback, rather than running it inline.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadedPool.play(loadedNotification, leftVolume, leftVolume, 1, 0, 1f);
                        }
                    }, 0);
                }});
        }
    }

    private Uri uriMap(Uri uri) {
        Uri rtn = uri;
        // A URI with no authority makes requireNonNull throw NullPointerException. Only the
        // "settings" authority is rewritten; any other URI is returned as given.
        switch (Objects.requireNonNull(uri.getAuthority())) {
            case "settings":
                Cursor cursor = null;
                try {
                    // The first column of the first row is parsed as the new URI. On an empty
                    // result or any exception the original URI is kept, and only the message is
                    // logged.
                    cursor = this.context.getContentResolver().query(uri, new String[] { "value" }, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        rtn = Uri.parse(cursor.getString(0));
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
        }
        return rtn;
    }

    public void playAlarmNotification() {
        // The preference key logged here is not the one used for the sound below.
        Log.d(TAG, "playAlarmNotification: " + Singleton.mPrefs.getString("notifications_new_message_ringtone",
                "content://settings/system/notification_sound"));
        // Sound and vibration are checked independently, so either, both or neither can run; every
        // switch defaults to off.
        if (Singleton.mPrefs.getBoolean("nami_pref_alarm_key_switch", false)) {
            Uri soundUri = uriMap(Uri.parse(Singleton.mPrefs.getString("nami_pref_alarm_key_notification_uri",
                    "content://settings/system/notification_sound")));
            AudioManager audioM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioM != null) {
                this.playSound(audioM, soundUri);
            }
        }

        if (Singleton.mPrefs.getBoolean("nami_pref_key_alarm_vibrate", false)) {
            Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(50);
            }
        }
    }

    /**
     * Same flow as playAlarmNotification, driven by the pacer preference keys.
     */
    public void playPacerNotification() {
        Log.d(TAG, "playPacerNotification: " + Singleton.mPrefs.getString("nami_pref_pacer_notifications_uri",
                "content://settings/system/notification_sound"));
        if (Singleton.mPrefs.getBoolean("nami_pref_pacer_notifications", false)) {
            Uri soundUri = uriMap(Uri.parse(Singleton.mPrefs.getString("nami_pref_pacer_notifications_uri",
                    "content://settings/system/notification_sound")));
            AudioManager audioM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioM != null) {
                this.playSound(audioM, soundUri);
            }
        }

        if (Singleton.mPrefs.getBoolean("nami_pref_pacer_notifications_vibrate", false)) {
            Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(50);
            }
        }
    }
}
