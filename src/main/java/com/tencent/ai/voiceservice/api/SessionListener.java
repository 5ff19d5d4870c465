package com.tencent.ai.voiceservice.api;

import java.util.ArrayList;

/**
 * TVSApi hands this to the service under key 13; each callback carries the long appKey.
 */
public interface SessionListener {
    void onSessionStart(long appKey);

    void onSessionResults(long appKey, ArrayList<String> results);

    void onSessionStop(long appKey);

    void onSessionError(long appKey);

    void onSessionCancel(long appKey);
}
