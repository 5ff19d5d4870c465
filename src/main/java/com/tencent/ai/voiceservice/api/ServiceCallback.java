package com.tencent.ai.voiceservice.api;

/**
 * Session callback interface; registerSessionListener in TVSApi hands it to the service stored
 * under key 4.
 */
public interface ServiceCallback {
    long createSession(String appKey);

    void setIntParam(long appKey, String sessionId, int code, long key);

    void setStringParam(long appKey, String sessionId, String value, long key);

    void setFloatParam(long appKey, String sessionId, long key, float value);

    void setStringParamFlagged(long appKey, String sessionId, String value, long key, boolean flagged);

    void setLongParam(long appKey, String sessionId, long value);

    void clearLongParam(long appKey, String sessionId, long value);

    void clearStringParam(long appKey, String sessionId, String value, long key, boolean flagged);

    void resetStringParam(long appKey, String sessionId, String value, long key, boolean flagged);
}
