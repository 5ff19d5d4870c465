package com.tencent.ai.sdk.tts;

/**
 * Told once per TtsSession.initService call whether the TTS engine is ready, with its result code.
 */
public interface ITtsInitListener {
    /**
     * Called once per initService call. errCode carries the engine's result code.
     */
    void onTtsInited(boolean success, int errCode);
}
