/*
 * Extends BaseMediaPlayer with the three speech queries TtsPlaybackManager reads: text start
 * offset, speaking duration and player status.
 */
package com.tencent.voice.service.layer.tts;

import com.tencent.voice.service.layer.mediaplayer.BaseMediaPlayer;

public abstract class TtsPlayerBase extends BaseMediaPlayer {
    /**
     * 获取当前播放文本的偏移值
     */
    public abstract long getStartOffset();

    /**
     * 获取当前播报耗时
     */
    public abstract long getSpeakDuration();

    /**
     * 获取播放器当前状态
     */
    public abstract int getStatus();
}
