/*
 * Opens the microphone and starts a worker thread that reads blocks into one reused buffer and
 * passes them to the current listener. Started and stopped states are reported before and after
 * the loop. start() stops any earlier recording first. stop() only clears the flag and the thread,
 * and the worker itself notices this, then stops and releases its recorder.
 */
package com.tencent.ai.sdk.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.ai.sdk.utils.ISSErrors;
import com.tencent.ai.sdk.utils.LogUtils;

/**
 * Records 16 kHz 16-bit mono audio from the microphone on its own thread and hands each block to
 * the listener until stop().
 */
public class VoiceRecord {
    public static final int STATE_STARTED = 1;
    public static final int STATE_STOPPED = 2;
    private static final int SAMPLE_RATE = 16000;

    private volatile VoiceRecordListener listener;
    private volatile boolean running = false;
    private volatile Thread thread;

    public void setListener(VoiceRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 once recording runs, or ISS_ERROR_FAIL when the microphone can't be opened.
     */
    public synchronized int start() {
        stop();
        // The buffer is at least 4096 bytes, even when the platform minimum is smaller.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
        } catch (Exception e) {
            LogUtils.errorWithThrowable("VoiceRecord", "start", e);
            return ISSErrors.ISS_ERROR_FAIL;
        }
        running = true;
        final byte[] buffer = new byte[size];
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                notifyState(STATE_STARTED);
                // The thread check as well as the flag lets an old loop end after start() has
                // begun a new one, even though running is true again.
                while (running && thread == Thread.currentThread()) {
                    // The read blocks until data is ready. A negative value is an AudioRecord
                    // error code: it goes to onGetError and then the loop ends.
                    int len = record.read(buffer, 0, buffer.length);
                    VoiceRecordListener current = listener;
                    if (len < 0) {
                        if (current != null) {
                            current.onGetError(len);
                        }
                        break;
                    }
                    if (len > 0 && current != null) {
                        // The next read refills the same buffer, so a listener must copy the bytes
                        // it wants to keep before it returns.
                        current.onGetRecordData(buffer, len);
                    }
                }
                record.stop();
                record.release();
                notifyState(STATE_STOPPED);
            }
        }, "ai_voice_record");
        thread.start();
        return 0;
    }

    public synchronized void stop() {
        running = false;
        thread = null;
    }

    private void notifyState(int state) {
        VoiceRecordListener current = listener;
        if (current != null) {
            current.onGetRecordState(state);
        }
    }
}
