package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek dictation engine, a cloud service that can't be had here: it keeps its
 * parameters and its listening state; with no cloud to reach, a started dictation ends in a
 * no-network error when it is stopped.
 */
public class SpeechRecognizer {

    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listener != null;
    }

    public void stopListening() {
        RecognizerListener stopped = listener;
        listener = null;
        if (stopped != null) {
            stopped.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "no network"));
        }
    }

    public void cancel() {
        listener = null;
    }
}
