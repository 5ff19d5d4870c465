package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for the iFlytek speech SDK: dictation callbacks. */
public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onVolumeChanged(int level, byte[] data);
}
