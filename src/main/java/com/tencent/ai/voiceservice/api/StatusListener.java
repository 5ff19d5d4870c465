/*
 * Per-app-key pause, resume, mute, wake-up, sleep and end events; registered on DSService at key
 * 5.
 */
package com.tencent.ai.voiceservice.api;

public interface StatusListener {
    void onPause(long appKey);

    void onMute(long appKey, boolean muted);

    void onResume(long appKey);

    void onWakeUp(long appKey);

    void onSleep(long appKey);

    void onEnd(long appKey);
}
