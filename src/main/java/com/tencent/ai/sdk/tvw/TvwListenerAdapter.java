/*
 * Passes engine callbacks to the session's ITvwListener. Each method forwards its arguments
 * unchanged to session.mITvwListener, or logs and drops the event when that listener is null. The
 * field is read on every call, so the adapter always uses the session's current listener.
 */
package com.tencent.ai.sdk.tvw;

import com.tencent.ai.sdk.utils.LogUtils;

/**
 * for listener internal interface
 */
class TvwListenerAdapter implements TvwAidlListener {

    final TvwSession session;

    TvwListenerAdapter(TvwSession session) {
        this.session = session;
    }

    @Override
    public void onAidlWakeup(int sceneId, int stringId, int score, String wakeupWord) {
        if (session.mITvwListener == null) {
            LogUtils.debug("MvwSession", "mvw listener is null");
        } else {
            session.mITvwListener.onTvwWakeup(sceneId, stringId, score, wakeupWord);
        }
    }

    @Override
    public void onAidlSetKeyword(long sessionId, String result) {
        if (session.mITvwListener == null) {
            LogUtils.debug("MvwSession", "mvw listener is null");
        } else {
            session.mITvwListener.onSetKeywordCallback(sessionId, result);
        }
    }
}
