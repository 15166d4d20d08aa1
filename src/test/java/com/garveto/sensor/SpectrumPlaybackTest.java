package com.garveto.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.garveto.library.Singleton;
import com.garveto.sensor.microphone.spectrum.SpectrumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SpectrumPlaybackTest {

    @Test
    public void playbackFindsTheBeatsOfARecording() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Singleton.appDatabase.globalInit(context);
        // 12 s at 8 kHz, quiet but for a 30 ms heart sound every 900 ms
        byte[] wav = new byte[44 + 2 * 8000 * 12];
        for (int i = 0; i < 8000 * 12; i++) {
            short sample = (short) (i % 7200 < 240 ? 8000 * Math.sin(i * 0.3) : (i % 13) - 6);
            wav[44 + 2 * i] = (byte) sample;
            wav[45 + 2 * i] = (byte) (sample >> 8);
        }
        File file = new File(context.getCacheDir(), "session.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav);
        }
        Singleton.sessionUriAudio = Uri.fromFile(file);
        Singleton.mPrefs.edit().putBoolean("nami_pref_spectrum_playback", true).commit();
        Singleton.localRR = 0;

        ActivityController<SpectrumActivity> controller = Robolectric.buildActivity(SpectrumActivity.class).setup();
        for (int i = 0; i < 500 && Singleton.localRR == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        controller.destroy();
        assertEquals(900, Singleton.localRR, 30);
    }
}
