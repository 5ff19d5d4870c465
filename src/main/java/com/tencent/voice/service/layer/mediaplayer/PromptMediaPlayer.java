/*
 * Plays prompts on the voice-call stream. Before each start(), it raises the Bluetooth SCO stream
 * to two thirds of its maximum, the first time that stream is found below that level. It also
 * registers a receiver for system volume-change broadcasts that only logs them. The receiver and
 * the AudioManager are set up only when an application context exists at construction.
 */
package com.tencent.voice.service.layer.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;

public class PromptMediaPlayer extends AbsMusicPlayer {

    private static final String TAG = "PromptMediaPlayer";
    /** Stream type 6 (Bluetooth SCO), not exposed by the public AudioManager API. */
    private static final int STREAM_BLUETOOTH_SCO = 6;

    private Context context;
    private AudioManager audioManager;
    /**
     * Integer.MIN_VALUE means the SCO volume has not been raised yet; once it is set,
     * adjustVoiceCallVolume() never raises the volume again for this instance.
     */
    private int currentVolume = Integer.MIN_VALUE;

    public PromptMediaPlayer() {
        super(AudioManager.STREAM_VOICE_CALL);
        // init() must run after context is assigned, since it returns early on null.
        context = AppContext.getContext();
        init();
    }

    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Logger.info(TAG, "onReceive() action = [" + action + "]");
                if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                    // -1 marks an extra missing from the intent.
                    int stream = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                    int level = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                    int oldLevel = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", -1);
                    Logger.info(TAG, "VOLUME_CHANGED_ACTION stream=" + stream + " level=" + level + " oldLevel=" + oldLevel);
                }
            }
        }
    };

    private void init() {
        if (context == null) {
            Logger.warn(TAG, "init() context is NULL");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void start() {
        Logger.info(TAG, "start() called");
        adjustVoiceCallVolume();
        super.start();
    }

    private void adjustVoiceCallVolume() {
        if (audioManager == null) {
            Logger.warn(TAG, "adjustVoiceCallVolume() mAudioManager is NULL");
            return;
        }
        // This local shadows the field, which is written only after a raise.
        int currentVolume = audioManager.getStreamVolume(STREAM_BLUETOOTH_SCO);
        int maxVolume = audioManager.getStreamMaxVolume(STREAM_BLUETOOTH_SCO);
        // For example, a maximum of 15 gives (int)(30 / 3.0f) = 10, and a maximum of 7 gives
        // (int)(14 / 3.0f) = 4.
        int initVolume = (int) (maxVolume * 2 / 3.0f);
        Logger.info(TAG, "adjustVoiceCallVolume() currentVolume: " + currentVolume + ", maxVolume: " + maxVolume + ", mCurrentVolume: " + this.currentVolume + ", initVolume: " + initVolume);

        if (this.currentVolume == Integer.MIN_VALUE && currentVolume < initVolume) {
            audioManager.setStreamVolume(STREAM_BLUETOOTH_SCO, initVolume, 1);
            // Reads the level back after setting it; the field stores the level actually read.
            currentVolume = audioManager.getStreamVolume(STREAM_BLUETOOTH_SCO);
            Logger.info(TAG, "adjustVoiceCallVolume() currentVolume: " + currentVolume);
            this.currentVolume = currentVolume;
        }
    }
}
