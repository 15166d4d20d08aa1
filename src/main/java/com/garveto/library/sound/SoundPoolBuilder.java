/*
 * Builds the SoundPool used for short sounds, choosing the constructor the device's API level
 * supports; both paths allow at most two streams playing at once.
 */
package com.garveto.library.sound;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

/**
 * Factory class for building {@link SoundPool} instances.
 */
public class SoundPoolBuilder {

    /**
     * Builds a new sound pool dependent on device.
     *
     * @return sound pool
     */
    public static SoundPool build() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return buildModern();
        } else {
            return buildLegacy();
        }
    }

    @SuppressWarnings("deprecation")
    private static SoundPool buildLegacy() {
        // Before API 21: the music stream, with 1 passed as the sample-rate quality argument.
        return new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static SoundPool buildModern() {
        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build();

        // Sonification content with game usage, the same attributes BeepManager sets on its own
        // API 21 path.
        return new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(audioAttributes)
                .build();
    }
}
