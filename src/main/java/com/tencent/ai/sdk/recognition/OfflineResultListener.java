package com.tencent.ai.sdk.recognition;

import com.tencent.ai.sdk.config.ModeMessage;

/**
 * 离线语音结果回调
 *
 */
public interface OfflineResultListener {
    /**
     * 识别完成时的回调
     */
    void onFinalResult(String id, OfflineVoiceManager.RecognitionResult result, ModeMessage msg);

    /**
     * 识别中间结果, 一般用来显示正在识别的语音文字
     */
    void onVoiceResult(String id, OfflineVoiceManager.RecognitionResult retult, ModeMessage msg);

    /**
     * 事件回调
     */
    void onSessionEvent(ModeMessage msg);

    /**
     * 语义结果回调
     */
    void onSemanticResult(int cmd, String type, String semantic, ModeMessage modeMessage);

    /**
     * 启动识别失败时的回调
     */
    void onCommand(int code, ModeMessage modeMessage);
}
