/*
 * Stand-in for the zlw recorder library, which no registry here serves: only the members that
 * AudioPopupWindow calls. It captures 16-bit mono PCM through android.media.AudioRecord on a
 * thread of its own. No MP3 encoder is served, so whatever format is asked for, it writes WAV:
 * the samples behind a RIFF header.
 */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private RecordConfig config = new RecordConfig();
    private File dir;
    private Thread thread;
    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /** Records into the application's files folder until changeRecordDir says otherwise. */
    public void init(Application application) {
        if (dir == null) dir = application.getFilesDir();
    }

    /** Ignored: WAV is written whatever the format. */
    public void changeFormat(RecordConfig.RecordFormat format) {
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordConfig(RecordConfig config) {
        this.config = config;
    }

    public void changeRecordDir(String path) {
        dir = new File(path);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void start() {
        if (state != RecordState.IDLE) return;
        dir.mkdirs();
        final File file = new File(dir, "record_" + System.currentTimeMillis() + ".wav");
        setState(RecordState.RECORDING);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(file, config.getSampleRate());
            }
        }, "RecordManager");
        thread.start();
    }

    public void pause() {
        if (state == RecordState.RECORDING) setState(RecordState.PAUSE);
    }

    public void resume() {
        if (state == RecordState.PAUSE) setState(RecordState.RECORDING);
    }

    /** Ends the capture and waits until the file is closed and handed to the result listener. */
    public void stop() {
        if (state == RecordState.IDLE) return;
        setState(RecordState.STOP);
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        setState(RecordState.IDLE);
    }

    private void setState(RecordState state) {
        this.state = state;
        if (stateListener != null) stateListener.onStateChange(state);
    }

    private void record(File file, int sampleRate) {
        int size = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("the microphone could not be opened");
            }
            out.write(new byte[44]);
            byte[] buffer = new byte[size];
            audioRecord.startRecording();
            while (state != RecordState.STOP) {
                int read = audioRecord.read(buffer, 0, size);
                if (read > 0 && state == RecordState.RECORDING) out.write(buffer, 0, read);
            }
            audioRecord.stop();
            int length = (int) out.length() - 44;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(length);
            out.seek(0);
            out.write(header.array());
        } catch (IOException e) {
            if (stateListener != null) stateListener.onError(e.getMessage());
            return;
        } finally {
            audioRecord.release();
        }
        if (resultListener != null) resultListener.onResult(file);
    }
}
