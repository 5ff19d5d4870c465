/*
 * Receives text or raw audio per id with its session context, and a close by id; TVSApi hands it
 * to VpService.
 */
package com.tencent.ai.voiceservice.api;

import com.tencent.ai.voiceservice.session.SessionContext;

public interface AudioListener {
    void onTextAudio(SessionContext sessionContext, long id, String text);

    void onRawAudio(SessionContext sessionContext, long id, byte[] data);

    void onClose(long id);
}
