package com.tencent.ai.speechengine;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.voice.Utterance;

/**
 * Stand-in for online recognition: posts 6000 on start. Only with an utterance set up with
 * SpeechEngine.setHeardText does speech begin (6001, on its first audio); after the utterance's
 * audio it ends the speech (6002) and gives the text (6003) by itself. Silence gives nothing, so
 * the app's record timeout ends the session. Stopped by the app, it ends the speech and gives the
 * text, or a timeout (6007) when nothing was heard. Each answer carries the key the start was given.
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
        String text = null;
        synchronized (SpeechEngine.class) {
            key = SpeechEngine.recognitionKey;
            if (key == null) {
                return 6000;
            }
            if (Utterance.peek() == null) {
                return 0;
            }
            first = SpeechEngine.audioBytes == 0;
            SpeechEngine.audioBytes += len;
            if (SpeechEngine.audioBytes >= Utterance.BYTES) {
                text = Utterance.take();
                SpeechEngine.recognitionKey = null;
            }
        }
        if (first) {
            SpeechEngine.post(6001, SpeechEngine.result(0), key, null);
        }
        if (text != null) {
            end(key, text);
        }
        return 0;
    }

    @Implementation
    protected int aisdkStopOnlineVoice2Text() {
        String key;
        String text;
        synchronized (SpeechEngine.class) {
            key = SpeechEngine.recognitionKey;
            text = Utterance.take();
            SpeechEngine.recognitionKey = null;
        }
        if (key == null) {
            return 6000;
        }
        end(key, text);
        return 0;
    }

    /** The end of speech, then the heard text, or a timeout when nothing was heard. */
    private static void end(String key, String text) {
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
