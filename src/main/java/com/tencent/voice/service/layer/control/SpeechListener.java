package com.tencent.voice.service.layer.control;

import com.tencent.d.a.VoiceRecorder;

/**
 * A microphone recorder as VoiceRecordManager drives it: one listener gets the audio, start and
 * stop run the capture.
 */
public interface SpeechListener {
    /**
     * This listener receives the captured audio between start and stop.
     */
    void setListener(VoiceRecorder.RecordListener listener);

    void start();

    void stop();
}
