/*
 * Plays media on the Android music stream and keeps all AbsMusicPlayer behaviour unchanged.
 */
package com.tencent.voice.service.layer.mediaplayer;

import android.media.AudioManager;

public class MusicMediaPlayer extends AbsMusicPlayer {


    public MusicMediaPlayer() {
        super(AudioManager.STREAM_MUSIC);
    }

    @Override
    public long getDuration() {
        return super.getDuration();
    }
}
