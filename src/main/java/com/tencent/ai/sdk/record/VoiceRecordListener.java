package com.tencent.ai.sdk.record;

/**
 * Receives what VoiceRecord captures: audio blocks, state changes (VoiceRecord.STATE_*) and errors.
 */
public interface VoiceRecordListener {
    /**
     * Called once for each audio block VoiceRecord captures.
     */
    void onGetRecordData(byte[] buffer, int len);

    void onGetRecordState(int state);

    void onGetError(int error);
}
