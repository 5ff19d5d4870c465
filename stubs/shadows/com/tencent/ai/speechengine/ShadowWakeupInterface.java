/*
 * Counts audio fed between start and cancel while a wake-up word is set; at Utterance.BYTES it
 * clears the word and posts it once as 7001.
 */
package com.tencent.ai.speechengine;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.voice.Utterance;

/**
 * Stand-in for the wake-up engine (twakeup): listens between start and cancel; the wake-up result
 * (7001) comes from the audio fed while listening, once the word set up with
 * SpeechEngine.setHeardWakeupWord has been said (Utterance.BYTES of audio).
 */
@Implements(className = "com.tencent.ai.sdk.jni.WakeupInterface")
public class ShadowWakeupInterface {

    @Implementation
    protected int aisdkInitOfflineWakup(String configInfo) {
        return 0;
    }

    @Implementation
    protected int aisdkStartOfflineWakup(String userId, int sampleRate) {
        synchronized (SpeechEngine.class) {
            SpeechEngine.wakeupStarted = true;
        }
        return 0;
    }

    @Implementation
    protected int aisdkInputOfflineWakeupAudioData(byte[] voiceData, int length) {
        String word;
        synchronized (SpeechEngine.class) {
            if (!SpeechEngine.wakeupStarted || SpeechEngine.wakeupWord == null) {
                return 0;
            }
            SpeechEngine.wakeupBytes += length;
            if (SpeechEngine.wakeupBytes < Utterance.BYTES) {
                return 0;
            }
            word = SpeechEngine.wakeupWord;
            SpeechEngine.wakeupWord = null;
        }
        try {
            JSONObject result = new JSONObject().put("code", 0).put("data", word).put("wakeup_time", 0);
            SpeechEngine.post(7001, new JSONObject().put("rc", 0).put("result", result).toString(), "", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    @Implementation
    protected int aisdkCancelOfflineWakeup() {
        synchronized (SpeechEngine.class) {
            SpeechEngine.wakeupStarted = false;
        }
        return 0;
    }
}
