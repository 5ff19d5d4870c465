package com.tencent.ai.voiceservice.log;

/**
 * What the assistant says when nothing else gives an answer.
 */
public class DefaultText {

    /**
     * Returns the same fixed fallback sentence on every call.
     */
    public static String getDefaultText() {
        return "抱歉，我没有听懂，请再说一遍";
    }
}
