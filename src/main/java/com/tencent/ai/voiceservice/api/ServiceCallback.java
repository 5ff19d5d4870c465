/*
 * Playback callbacks keyed by message id and tag. They cover preparing or playing a URL or text
 * with an in time and an autoStart flag, pausing with an out time, resuming at a position, fading
 * in, and fading out to a target volume. A query returns the current position for a tag.
 * TVSApi.registerSessionListener hands the callback to ApService at key 4, the same module that
 * findEntries uses.
 */
package com.tencent.ai.voiceservice.api;

public interface ServiceCallback {
    long getCurrentPosition(String tag);

    void onResumeAudio(long messageId, String tag, int position, long inTimeMillis);

    void onPlayAudioText(long messageId, String tag, String text, long inTimeMillis);

    void onGraduallyOut(long messageId, String tag, long outTimeMillis, float toVolume);

    void onPrepareAudio(long messageId, String tag, String url, long inTimeMillis, boolean autoStart);

    void onPauseAudio(long messageId, String tag, long outTimeMillis);

    void onGraduallyIn(long messageId, String tag, long inTimeMillis);

    void onPlayAudio(long messageId, String tag, String url, long inTimeMillis, boolean autoStart);

    void onPrepareAudioText(long messageId, String tag, String text, long inTimeMillis, boolean autoStart);
}
