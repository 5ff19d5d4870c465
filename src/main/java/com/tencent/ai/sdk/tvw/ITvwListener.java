/*
 * Callbacks for the end of wakeup engine initialisation, a detected wakeup word, and the result of
 * a keyword update.
 */
package com.tencent.ai.sdk.tvw;

public interface ITvwListener {

    void onTvwInited(boolean result, int errorCode);

    void onTvwWakeup(int sceneId, int stringId, int score, String wakeupWord);

    void onSetKeywordCallback(long sessionId, String result);
}
