package com.tencent.ai.speechengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the wake-up engine (twakeup): listens between start and cancel; the wake-up result
 * (7001) comes when the test or try calls SpeechEngine.hearWakeupWord.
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
