/*
 * Internal callbacks for wakeups and keyword-update results, implemented by TvwListenerAdapter.
 */
package com.tencent.ai.sdk.tvw;

public interface TvwAidlListener {
    void onAidlWakeup(int sceneId, int stringId, int score, String wakeupWord);

    void onAidlSetKeyword(long sessionId, String result);
}
