package com.garveto.sensor;

import static com.garveto.library.TestSessions.freshDatabase;
import static com.garveto.library.TestSessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.storage.HeartValue;
import com.garveto.sensor.microphone.spectrum.SpectrumActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class SpectrumSessionTest {

    private static final int RATE = 8000;
    private Context context;

    @Before
    public void setUp() {
        context = freshDatabase();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** Quiet but for a 30 ms click at the start of each beat; the beats take 880 and 920 ms in turn. */
    private static short sample(long i) {
        long pair = i % (2 * 7200);
        long inBeat = pair < 7040 ? pair : pair - 7040;
        return (short) (inBeat < 240 ? 8000 * Math.sin(i * 0.3) : (i % 13) - 6);
    }

    @Test
    public void recordingStoresTheBeatsAndLeavingWritesTheWav() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Singleton.mPrefs.edit().putBoolean("nami_pref_spectrum_playback", false)
                .putString("nami_pref_key_available_mic", String.valueOf(MediaRecorder.AudioSource.VOICE_RECOGNITION)).commit();
        AtomicInteger source = new AtomicInteger(-1);
        AtomicLong position = new AtomicLong();
        ShadowAudioRecord.setSourceProvider(record -> {
            source.set(record.getAudioSource());
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                    for (int i = 0; i < size; i++) data[offset + i] = sample(position.getAndIncrement());
                    // Ten times as fast as the audio lasts, so the charts keep up.
                    try {
                        Thread.sleep(size / 80);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return size;
                }
            };
        });

        ActivityController<SpectrumActivity> controller = Robolectric.buildActivity(SpectrumActivity.class).setup();
        // 16 s of audio, then leave. The rows are read once the recording thread is done: it
        // stores them with the app's one date format, which two threads may not share.
        waitFor(10, () -> position.get() >= 16 * RATE);
        File wav = new File(Singleton.appDatabase.appStorage.getAlbumStorage("Nami"), Singleton.fileName + ".wav");
        controller.pause().stop().destroy();
        // The recording thread ends on its own and writes the header once the length is known.
        waitFor(10, () -> wav.length() > 44 && new String(read(wav, 0, 4)).equals("RIFF"));

        assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, source.get());
        List<HeartValue> rows = Singleton.appDatabase.HRVTable.selectAllWear("ASC");
        // Past the first two, while the detector settles, each row holds an interval of the clicks.
        for (HeartValue row : rows.subList(2, 6)) {
            assertEquals(900, row.getRaw(), 30);
        }
        byte[] header = read(wav, 0, 44);
        assertEquals("WAVE", new String(header, 8, 4));
        assertEquals(wav.length() - 44, (header[40] & 0xff) | (header[41] & 0xff) << 8 | (header[42] & 0xff) << 16 | (header[43] & 0xff) << 24);
        byte[] fifth = read(wav, 44 + 2 * 5, 2);
        assertEquals(sample(5), (short) ((fifth[0] & 0xff) | (fifth[1] << 8)));
    }

    private static byte[] read(File file, long at, int length) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[length];
            in.seek(at);
            in.readFully(bytes);
            return bytes;
        } catch (Exception e) {
            return new byte[length];
        }
    }

    @Test
    public void playbackDrawsTheWaveAndWritesNoRows() throws Exception {
        // 12 s at 8 kHz
        byte[] wav = new byte[44 + 2 * RATE * 12];
        for (int i = 0; i < RATE * 12; i++) {
            short sample = sample(i);
            wav[44 + 2 * i] = (byte) sample;
            wav[45 + 2 * i] = (byte) (sample >> 8);
        }
        File file = new File(context.getCacheDir(), "session.wav");
        Files.write(file.toPath(), wav);
        Singleton.sessionUriAudio = Uri.fromFile(file);
        // The artifact filter off, so the last interval is the one found.
        Singleton.mPrefs.edit().putBoolean("nami_pref_spectrum_playback", true).putBoolean("nami_pref_key_check_vfc_artifact", false)
                .putBoolean("nami_pref_key_session_draw_chart", true).commit();
        Singleton.localRR = 0;

        ActivityController<SpectrumActivity> controller = Robolectric.buildActivity(SpectrumActivity.class).setup();
        LineChart wave = controller.get().findViewById(R.id.chartView);
        // The chart is drawn on the main thread after each buffer has been analysed, so once it
        // shows the last buffer every beat of the file has been seen.
        waitFor(10, () -> wave.getData() != null && wave.getData().getXMax() >= 11_900);
        // Playback keeps no samples; changing the points per chunk with the pulse lines drawn still works.
        SeekBar chunks = controller.get().findViewById(R.id.bubble_seek_bar_chunks);
        shadowOf(chunks).getOnSeekBarChangeListener().onStopTrackingTouch(chunks);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();

        assertEquals(900, Singleton.localRR, 30);
        assertEquals(0, Singleton.appDatabase.HRVTable.selectAllWear("ASC").size());
    }
}
