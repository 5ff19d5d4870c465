package com.tencent.ai.speechengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for online TTS: answers a text with the audio set up for it with SpeechEngine.setSpeech,
 * as one last packet (4000, code 1), or with an error (4001) when none was set up. The key is the
 * message JSON the request carried.
 */
@Implements(className = "com.tencent.ai.sdk.jni.TtsOnlineInterface")
public class ShadowTtsOnlineInterface {

    @Implementation
    protected int aisdkText2Speech(String content, String extend) {
        byte[] audio;
        synchronized (SpeechEngine.class) {
            audio = SpeechEngine.speech.get(content);
        }
        if (audio == null) {
            SpeechEngine.post(4001, SpeechEngine.error(10, "no speech for the text"), extend, null);
        } else {
            String last = SpeechEngine.result(1);
            SpeechEngine.post(4000, last, extend, audio);
        }
        return 0;
    }

    @Implementation
    protected int aisdkCancelText2Speech() {
        return 0;
    }
}
