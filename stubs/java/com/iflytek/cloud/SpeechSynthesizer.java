package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech synthesizer, a cloud service that can't be had here: it keeps
 * its parameters; with no cloud to reach, a started synthesis ends in a no-network error.
 */
public class SpeechSynthesizer {

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
        return synthesizer;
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

    public int startSpeaking(String text, SynthesizerListener synthesizerListener) {
        listener = synthesizerListener;
        // Every started synthesis ends on the main thread in error 20001 with no onSpeakBegin or
        // progress calls, unlike the SDK, which synthesizes the text and plays it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SynthesizerListener failed = listener;
                listener = null;
                if (failed != null) {
                    failed.onCompleted(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "no network"));
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return listener != null;
    }

    public void stopSpeaking() {
        listener = null;
    }

    /**
     * Empty in this stub, where the SDK pauses playback.
     */
    public void pauseSpeaking() {
    }

    /**
     * Empty in this stub, where the SDK resumes playback.
     */
    public void resumeSpeaking() {
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
