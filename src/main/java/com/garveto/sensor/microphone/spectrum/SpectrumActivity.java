/*
 * Runs a microphone session on a worker thread, once the charts exist and, when recording, once
 * RECORD_AUDIO is granted. record captures 100 ms blocks of 16-bit mono PCM and appends them to a
 * WAV file whose header is written last; play decodes the same layout after the header. Each block
 * goes through analyse, which feeds PulsePeak and posts the results to the charts. The volatile
 * running flag, cleared in onDestroy or on an I/O failure, stops the loops and the chart updates.
 */
package com.garveto.sensor.microphone.spectrum;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.pulse.PulsePeak;
import com.garveto.library.sensor.PulseListener;
import com.garveto.library.storage.Constants;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Objects;

/**
 * The microphone session. It records the heart sounds into <Nami>/<session>.wav, or plays back a
 * recorded one (nami_pref_spectrum_playback), draws the wave with the loudness of each 10 ms, and
 * hands the beats found in that loudness to the database.
 */
public class SpectrumActivity extends AppCompatActivity implements PulseListener {

    /**
     * Size of the canonical PCM WAVE header: record reserves it as zeros, writeHeader fills it and
     * play skips it.
     */
    private static final int WAV_HEADER = 44;
    private final MPChartWaveFragment waveFragment = new MPChartWaveFragment();
    private final MPChartAvgFragment avgFragment = new MPChartAvgFragment();
    private final PulsePeak pulsePeak = new PulsePeak(this);
    /**
     * Written by the main thread and the worker and read by both, so volatile makes each see the
     * latest value.
     */
    private volatile boolean running;
    private int sampleRate;
    private long lastTime;
    /**
     * The previous buffer's last slot, carried into the next analyse as slot 0; 0 before the first
     * buffer.
     */
    private double lastLoudness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spectrum);
        // Stored as text; the default 8000 gives 80-sample slots and 800-sample blocks.
        sampleRate = Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_sample_rate", "8000")));
        waveFragment.modePlayBack = Singleton.mPrefs.getBoolean("nami_pref_spectrum_playback", false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_spectrum_wave, waveFragment)
                .replace(R.id.frame_spectrum_avg, avgFragment)
                .commitNow();
        pulsePeak.configure();
        // Playback needs no microphone, so only recording waits for the permission.
        if (waveFragment.modePlayBack || ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // After the fragments have their charts.
            getWindow().getDecorView().post(this::start);
        } else {
            // onRequestPermissionsResult starts the session only if it is granted; if refused,
            // nothing runs.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, Constants.REQUEST_SESSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        }
    }

    private void start() {
        running = true;
        new Thread(() -> {
            try {
                if (waveFragment.modePlayBack) {
                    play();
                } else {
                    record();
                }
            } catch (IOException e) {
                // Clearing running also drops any chart update still queued.
                running = false;
            }
        }).start();
    }

    private void play() throws IOException {
        Singleton.appDatabase.start(Singleton.startTime);
        try (InputStream stream = getContentResolver().openInputStream(Singleton.sessionUriAudio)) {
            DataInputStream input = new DataInputStream(Objects.requireNonNull(stream));
            input.skipBytes(WAV_HEADER);
            // sampleRate / 5 bytes are sampleRate / 10 samples, 100 ms: at 8000 Hz, 1600 bytes
            // give 800 samples.
            byte[] bytes = new byte[sampleRate / 5];
            long samples = 0;
            int read;
            while (running && (read = input.read(bytes)) > 0) {
                short[] buffer = new short[read / 2];
                for (int i = 0; i < buffer.length; i++) {
                    // Little-endian: the low byte is masked to 0..255 and the high byte keeps its
                    // sign, so 0x34 then 0x12 gives 0x1234.
                    buffer[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
                }
                // Counts samples already read: at 8000 Hz the third 800-sample block starts 200 ms
                // after startTime.
                analyse(buffer, Singleton.startTime + samples * 1000 / sampleRate);
                samples += buffer.length;
            }
        }
    }

    private void record() throws IOException {
        Singleton.startTime = System.currentTimeMillis();
        Singleton.appDatabase.start(Singleton.startTime);
        // getMinBufferSize is in bytes, and sampleRate / 5 bytes hold one 100 ms block.
        int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), sampleRate / 5);
        int source = Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_available_mic", String.valueOf(Singleton.audioSourceId))));
        AudioRecord recorder = new AudioRecord(source, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        File file = new File(Singleton.appDatabase.appStorage.getAlbumStorage("Nami"), Singleton.fileName + ".wav");
        try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
            wav.setLength(0);
            // Reserves header space, since the data length is known only at the end.
            wav.write(new byte[WAV_HEADER]);
            recorder.startRecording();
            short[] buffer = new short[sampleRate / 10];
            byte[] bytes = new byte[buffer.length * 2];
            long samples = 0;
            while (running) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read <= 0) break;
                for (int i = 0; i < read; i++) {
                    // Low byte first, the order play decodes.
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                }
                wav.write(bytes, 0, read * 2);
                // The copy keeps the posted chart data apart from the array the next read
                // overwrites.
                analyse(Arrays.copyOf(buffer, read), Singleton.startTime + samples * 1000 / sampleRate);
                samples += read;
            }
            recorder.stop();
            writeHeader(wav);
        } finally {
            recorder.release();
        }
    }

    /** The RIFF header of 16-bit mono PCM, written once the length is known. */
    private void writeHeader(RandomAccessFile wav) throws IOException {
        int data = (int) wav.length() - WAV_HEADER;
        wav.seek(0);
        wav.writeBytes("RIFF");
        // RandomAccessFile writes big-endian, so reverseBytes gives RIFF's little-endian order; 36
        // + data is the file size minus 8.
        wav.writeInt(Integer.reverseBytes(36 + data));
        wav.writeBytes("WAVEfmt ");
        wav.writeInt(Integer.reverseBytes(16));
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeInt(Integer.reverseBytes(sampleRate));
        // Byte rate is two bytes per sample, 16000 at 8000 Hz, then block align 2 and 16 bits.
        wav.writeInt(Integer.reverseBytes(sampleRate * 2));
        wav.writeShort(Short.reverseBytes((short) 2));
        wav.writeShort(Short.reverseBytes((short) 16));
        wav.writeBytes("data");
        wav.writeInt(Integer.reverseBytes(data));
    }

    /**
     * Takes the loudness of each 10 ms of the buffer, which starts at the given time, and looks
     * for a beat in it. The last loudness of the previous buffer leads, so that a sound starting
     * right at the edge of a buffer is seen to rise.
     */
    private void analyse(short[] buffer, long time) {
        // Samples per 10 ms: at 8000 Hz, 80, so an 800-sample block gives 10 slots.
        int step = sampleRate / 100;
        int count = buffer.length / step;
        // Too-short buffers leave lastLoudness and lastTime unchanged.
        if (count < 2) return;
        double[] loudness = new double[count + 1];
        long[] times = new long[count + 1];
        loudness[0] = lastLoudness;
        times[0] = time - 10;
        for (int i = 1; i <= count; i++) {
            for (int j = (i - 1) * step; j < i * step; j++) {
                // A slot's loudness is its peak absolute sample.
                loudness[i] = Math.max(loudness[i], Math.abs(buffer[j]));
            }
            // Slot i starts at sample (i - 1) * step, so with 10 slots the last is at time + 90.
            times[i] = time + (i - 1) * 10L;
        }
        lastLoudness = loudness[count];
        // Set before pulsePeak runs, so a beat reported during that call gets this buffer's last
        // slot time.
        lastTime = times[count];
        pulsePeak.pulsePeak(loudness, times);
        // Copied now, so the posted update shows this buffer's values even if the next analyse
        // changes them.
        double max = pulsePeak.maxY, threshold = pulsePeak.threshold;
        // The charts are the main thread's; once the screen is gone nothing reaches them.
        runOnUiThread(() -> {
            if (!running) return;
            waveFragment.updateSamples(buffer, (float) max, (float) threshold);
            avgFragment.updateSamples(max, threshold);
            if (waveFragment.modePlayBack) waveFragment.update();
        });
    }

    @Override
    public void onDetectPulse() {
        // Stores pulsePeak's RR at the last analysed slot's time.
        Singleton.appDatabase.writeHeartRate(lastTime, pulsePeak.RR);
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
