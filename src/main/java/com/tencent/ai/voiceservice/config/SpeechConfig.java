package com.tencent.ai.voiceservice.config;

/**
 * Voice-service settings chosen in the app's settings: the speech mode ("5" or "0") that
 * SettingsManager.setSpeech sets.
 */
public class SpeechConfig {
    /**
     * Static and null until SettingsManager.setSpeech sets it.
     */
    public static String speechMode;
}
