package com.tencent.ai.speechengine;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for online recognition: posts 6000 on start, 6001 when the first audio comes, and on
 * stop 6002 then the text set up with SpeechEngine.setHeardText for this recognition (6003), or a timeout (6007) when
 * none was set up. Each answer carries the key the start was given.
 */
@Implements(className = "com.tencent.ai.sdk.jni.VoiceOnlineInterface")
public class ShadowVoiceOnlineInterface {

    @Implementation
    protected int aisdkStartOnlineVoice2Text(String lbs, int flag) {
        synchronized (SpeechEngine.class) {
            SpeechEngine.recognitionKey = lbs;
            SpeechEngine.audioBytes = 0;
        }
        SpeechEngine.post(6000, SpeechEngine.result(0), lbs, null);
        return 0;
    }

    @Implementation
    protected int aisdkInputOnlineVoice2TextAudioData(byte[] buf, int len) {
        String key;
        boolean first;
        synchronized (SpeechEngine.class) {
            key = SpeechEngine.recognitionKey;
            if (key == null) {
                return 6000;
            }
            first = SpeechEngine.audioBytes == 0;
            SpeechEngine.audioBytes += len;
        }
        if (first) {
            SpeechEngine.post(6001, SpeechEngine.result(0), key, null);
        }
        return 0;
    }

    @Implementation
    protected int aisdkStopOnlineVoice2Text() {
        String key;
        String text;
        synchronized (SpeechEngine.class) {
            key = SpeechEngine.recognitionKey;
            text = SpeechEngine.heardText;
            SpeechEngine.heardText = null;
            SpeechEngine.recognitionKey = null;
        }
        if (key == null) {
            return 6000;
        }
        SpeechEngine.post(6002, SpeechEngine.result(0), key, null);
        if (text == null) {
            SpeechEngine.post(6007, SpeechEngine.error(4, "voice timeout"), key, null);
        } else {
            try {
                JSONObject result = new JSONObject().put("code", 0).put("data", text).put("dConfidence", 1.0);
                SpeechEngine.post(6003, new JSONObject().put("rc", 0).put("result", result).toString(), key, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return 0;
    }

    @Implementation
    protected int aisdkCancelOnlineVoice2Text() {
        String key;
        synchronized (SpeechEngine.class) {
            key = SpeechEngine.recognitionKey;
            SpeechEngine.recognitionKey = null;
        }
        if (key != null) {
            SpeechEngine.post(6006, SpeechEngine.result(0), key, null);
        }
        return 0;
    }
}
