package com.tencent.ai.speechengine;

import com.tencent.ai.sdk.jni.AISDKExtContent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the semantic cloud: a text (or a complex-semantic JSON) is answered with the
 * semantic JSON set up for it with SpeechEngine.setSemantic, under the request's key; a text with
 * nothing set up gets the matching error code. An uploaded dictionary is kept.
 */
@Implements(className = "com.tencent.ai.sdk.jni.SemanticOnlineInterface")
public class ShadowSemanticOnlineInterface {

    @Implementation
    protected int aisdkOnlineText2Semantic(String text, String lbsInfo, int flag) {
        answer(2000, 2002, text, lbsInfo);
        return 0;
    }

    @Implementation
    protected int aisdkComplexSemantic2Semantic(String text, String uploadLbsInfo, int flag) {
        answer(2004, 2005, text, uploadLbsInfo);
        return 0;
    }

    @Implementation
    protected int aisdkOnlineText2SemanticEx(String text, String uploadLbsInfo, int flag, String userData,
            AISDKExtContent[] extContent) {
        answer(2010, 2011, text, uploadLbsInfo);
        return 0;
    }

    /** The cloud keeps the uploaded dictionary for the user's later requests. */
    @Implementation
    protected int aisdkUploadSemanticGrammar(String grammar, String type) {
        synchronized (SpeechEngine.class) {
            SpeechEngine.dictionary = grammar;
        }
        return 0;
    }

    @Implementation
    protected int aisdkCancelText2Semantic() {
        return 0;
    }

    private static void answer(int resultCmd, int errorCmd, String text, String key) {
        String json;
        synchronized (SpeechEngine.class) {
            json = SpeechEngine.semantics.get(text);
        }
        if (json == null) {
            SpeechEngine.post(errorCmd, SpeechEngine.error(10, "no semantic for the text"), key, null);
        } else {
            SpeechEngine.post(resultCmd, json, key, null);
        }
    }
}
