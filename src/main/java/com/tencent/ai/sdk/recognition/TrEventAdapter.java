/*
 * Forwards the events of a TrAidlListener to the NLP listener stored in the TrSession. Each event
 * is skipped when that listener is null. A speech-end message, and any message failure, stops
 * session.mRecord first, so recording halts even when no listener is set.
 */
package com.tencent.ai.sdk.recognition;

class TrEventAdapter implements TrAidlListener {

    final TrSession session;

    TrEventAdapter(TrSession session) {
        this.session = session;
    }

    @Override
    public void onEnvStatus(boolean isInitSucc, int errCode) {
        if (session.mNLPListener != null) {
            session.mNLPListener.onTrInited(isInitSucc, errCode);
        }
    }

    @Override
    public void onMessage(long msgId, long bizId, String msg, Object ext) {
        if (msgId == TrSession.ISS_TR_MSG_SpeechEnd) {
            session.mRecord.stop();
        }
        if (session.mNLPListener != null) {
            session.mNLPListener.onTrVoiceMsgProc(msgId, bizId, msg, ext);
        }
    }

    @Override
    public void onResult(long msgId, long bizId, int session_id, String msg, Object data) {
        if (session.mNLPListener != null) {
            session.mNLPListener.onTrSemanticMsgProc(msgId, bizId, session_id, msg, data);
        }
    }

    @Override
    public void onMessageFailed(long errCode, long msgId, String status, Object data) {
        // Stops recording before notifying the listener, so recording halts for any message
        // failure, whatever its error code.
        session.mRecord.stop();
        if (session.mNLPListener != null) {
            session.mNLPListener.onTrVoiceErrMsgProc(errCode, msgId, status, data);
        }
    }

    @Override
    public void onResultFailed(long errCode, long msgId, int voiceKey, String status, Object data) {
        if (session.mNLPListener != null) {
            session.mNLPListener.onTrSemanticErrMsgProc(errCode, msgId, voiceKey, status, data);
        }
    }
}
