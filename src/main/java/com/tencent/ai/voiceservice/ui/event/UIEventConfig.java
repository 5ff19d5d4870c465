/*
 * Holds the settings for one UI event: a sound URL, a speak URL, an expression duration in
 * milliseconds and a linked event type.
 */
package com.tencent.ai.voiceservice.ui.event;

import android.text.TextUtils;

/**
 * 动作消息事件参数对象
 */
public class UIEventConfig {
    /**
     * 动作声音的url
     */
    public String soundUrl;

    /**
     * 播报声音url
     */
    public String speakUrl;

    /**
     * 表情动作时间（单位毫秒）
     */
    public int uiPeriod = 0;

    /**
     * 对应的UI事件类型
     */
    public UIEventType eventType = null;

    /**
     * True when either URL is non-null and non-empty. isEnabled gives the same answer, and
     * VoiceUIService uses it for priority and status refresh.
     */
    public boolean hasUrl() {
        return !TextUtils.isEmpty(soundUrl) || !TextUtils.isEmpty(speakUrl);
    }

    public boolean isEnabled() {
        return hasUrl();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mSoundUrl : ").append(soundUrl);
        sb.append(", mSpeakUrl : ").append(speakUrl);
        sb.append(", mUIPeriod : ").append(uiPeriod);
        return sb.toString();

    }

}
