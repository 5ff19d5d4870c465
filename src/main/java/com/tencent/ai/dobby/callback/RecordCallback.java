package com.tencent.ai.dobby.callback;

/**
 * 录音监听
 */
public interface RecordCallback {

    /**
     * 录音就绪
     */
    void onReady();

    /**
     * 音量变化
     */
    void onProgress(float volume, int state);

    /**
     * 录音结束
     */
    void onStop(int type);

    /**
     * 录音结果
     */
    void onResult(int volume, boolean failed);
}
