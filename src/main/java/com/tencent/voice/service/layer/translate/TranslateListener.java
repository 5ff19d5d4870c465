/*
 * Receives each translation result and the exit from translation.
 */
package com.tencent.voice.service.layer.translate;

public interface TranslateListener {
    /**
     * 翻译数据回调
     */
    void onTranslateData(TranslateData translateData);

    /**
     * 退出翻译
     */
    void onExit();
}
