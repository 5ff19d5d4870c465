package com.tencent.ai.speechengine;

import com.tencent.ai.sdk.jni.TVSCallBack;

import org.json.JSONObject;

import standin.voice.Utterance;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the speech engine behind the native SDK (jtaisdk, twakeup) and its cloud: the state
 * the shadows share and the set-up API a test or try calls. It recognises nothing: what it "hears",
 * the semantic JSON for a text and the audio for a text are what the caller set up here, and it
 * hears a set-up utterance only from the audio fed to it. Answers go back the way the real engine
 * sends them, through TVSCallBack.onCallBack.
 */
public final class SpeechEngine {
    static TVSCallBack callback;
    static final Map<Integer, String> config = new HashMap<>();
    static final Map<String, String> semantics = new HashMap<>();
    static final Map<String, byte[]> speech = new HashMap<>();
    static String dictionary;
    static String recognitionKey;
    static int audioBytes;
    static boolean wakeupStarted;
    static String wakeupWord;
    static int wakeupBytes;

    private SpeechEngine() {
    }

    /**
     * The user says this text to the next recognition (once): speech begins with its first audio
     * and ends, with the text, after Utterance.BYTES of audio. With nothing set up the recogniser
     * hears silence. The backup engine's stand-in (com.iflytek.cloud.SpeechRecognizer) hears it too.
     */
    public static synchronized void setHeardText(String text) {
        Utterance.say(text);
    }

    /** The semantic JSON the cloud answers for this text. */
    public static synchronized void setSemantic(String text, String semanticJson) {
        semantics.put(text, semanticJson);
    }

    /** The audio online TTS answers for this text. */
    public static synchronized void setSpeech(String text, byte[] audio) {
        speech.put(text, audio);
    }

    /** The dictionary (e.g. the contact names) last uploaded to the semantic cloud, or null. */
    public static synchronized String getDictionary() {
        return dictionary;
    }

    /** Value the SDK set under a config key, or null. */
    public static synchronized String getConfig(int key) {
        return config.get(key);
    }

    /**
     * The user says the wake-up word (once): the wake-up engine, while listening, hears it after
     * Utterance.BYTES of audio fed to it.
     */
    public static synchronized void setHeardWakeupWord(String word) {
        wakeupWord = word;
        wakeupBytes = 0;
    }

    static String result(int code) {
        try {
            JSONObject result = new JSONObject().put("code", code).put("data", "");
            return new JSONObject().put("rc", 0).put("result", result).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String error(int code, String message) {
        try {
            JSONObject error = new JSONObject().put("code", code).put("message", message);
            return new JSONObject().put("rc", 1).put("error", error).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls TVSCallBack.onCallBack(cmd, result, key, extend, extendSize) as the native SDK does. */
    static void post(int cmd, String result, String key, byte[] extend) {
        TVSCallBack target;
        synchronized (SpeechEngine.class) {
            target = callback;
        }
        if (target == null) {
            return;
        }
        try {
            Method onCallBack = TVSCallBack.class.getDeclaredMethod("onCallBack",
                    int.class, String.class, String.class, byte[].class, int.class);
            onCallBack.setAccessible(true);
            onCallBack.invoke(target, cmd, result, key, extend, extend == null ? 0 : extend.length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
