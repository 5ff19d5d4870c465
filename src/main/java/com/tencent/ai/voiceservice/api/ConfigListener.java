/*
 * Reports progress, finish with a resume flag, request, response and message events per app key;
 * registerConfigListener gives it to ReminderService at key 3.
 */
package com.tencent.ai.voiceservice.api;

import com.tencent.ai.voiceservice.scenes.result.model.ResultItem;

public interface ConfigListener {
    void onProgress(long appKey, long id2session);

    void onFinish(long appKey, long id2session, boolean resume);

    void onResponse(long appKey, ResultItem resultItem);

    void onMessage(long appKey, String params, String configInfo);

    void onRequest(long appKey, ResultItem resultItem);

}
