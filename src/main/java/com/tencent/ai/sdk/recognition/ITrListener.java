package com.tencent.ai.sdk.recognition;

/**
 * Listener of a TrSession: init state, voice messages and semantic results, as TrEventAdapter
 * hands them on.
 */
public interface ITrListener {
    void onTrInited(boolean isInitSucc, int errCode);

    void onTrVoiceMsgProc(long uMsg, long wParam, String lParam, Object extraMsg);

    /**
     * The error variants take the error code where the others take wParam.
     */
    void onTrVoiceErrMsgProc(long uMsg, long errCode, String lParam, Object extraMsg);

    void onTrSemanticMsgProc(long uMsg, long wParam, int cmd, String result, Object extraMsg);

    void onTrSemanticErrMsgProc(long uMsg, long errCode, int cmd, String lParam, Object extraMsg);
}
