/*
 * Enter and exit notices for a session context, where enter also carries TranslateInfo; registered
 * on TranslateService at key 17.
 */
package com.tencent.ai.voiceservice.api;

import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.scenes.translate.TranslateInfo;

public interface ContextListener {
    void onExit(SessionContext sessionContext);

    void onEnter(SessionContext sessionContext, TranslateInfo translateInfo);
}
