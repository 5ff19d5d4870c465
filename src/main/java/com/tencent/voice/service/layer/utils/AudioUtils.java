package com.tencent.voice.service.layer.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Takes the audio focus while a call rings or runs (other players pause), and gives it back.
 */
public class AudioUtils {

    public static boolean muteAudioFocus(Context context, boolean mute) {
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result;
        if (mute) {
            // Null listener, so no focus-change callbacks. Transient gain asks other players to
            // pause, not stop.
            result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            result = audioManager.abandonAudioFocus(null);
        }
        // False for a null context, a denied request or a failed abandon.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
