package com.tencent.ai.sdk.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsMessage;
import com.tencent.ai.sdk.utils.ISSErrors;
import com.tencent.ai.sdk.utils.LogUtils;

/**
 * Plays synthesized speech (16-bit mono PCM) as it streams in, through one AudioTrack. The listener
 * given to notifyPlayBegin hears the completion after the last piece, or the interruption when
 * playback is stopped first.
 */
public class SpeechPlayer {
    private static final int DEFAULT_SAMPLE_RATE = 16000;
    private static SpeechPlayer instance;

    private final Context context;
    private AudioTrack track;
    private int trackRate;
    private long framesWritten;
    private ITtsListener listener;
    private int volume = 100;
    private int speed = 50;
    // 0 requests no audio focus
    private int focusType = 0;
    private int streamType = AudioManager.STREAM_MUSIC;

    private SpeechPlayer(Context context) {
        this.context = context;
    }

    public static synchronized SpeechPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechPlayer(context);
        }
        return instance;
    }

    public synchronized void notifyPlayBegin(ITtsListener callback) {
        listener = callback;
        if (callback != null) {
            callback.onPlayBegin();
        }
    }

    /**
     * A sample rate below 8000 means the engine's default, 16000.
     */
    public synchronized void play(TtsMessage message, boolean streamStarted, byte[] data, int sampleRate, boolean end) {
        int rate = sampleRate >= 8000 ? sampleRate : DEFAULT_SAMPLE_RATE;
        if (track == null || trackRate != rate) {
            closeTrack();
            trackRate = rate;
            framesWritten = 0;
            int size = Math.max(AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 4096);
            track = new AudioTrack(streamType, rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
            applySettings();
            if (focusType != 0) {
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                        .requestAudioFocus(null, streamType, focusType);
            }
        }
        LogUtils.debug("SpeechPlayer", "play msgId=" + message.msgId + " bytes=" + data.length + " end=" + end);
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            track.play();
        }
        track.write(data, 0, data.length);
        framesWritten += data.length / 2;
        if (end) {
            // The written audio plays out before the track is released: a stopped streaming track
            // still plays what it holds, which takes the unplayed frames at the playback rate.
            long unplayed = framesWritten - track.getPlaybackHeadPosition();
            track.stop();
            if (unplayed > 0) {
                try {
                    Thread.sleep(unplayed * 1000 / (trackRate * (50 + speed) / 100));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            closeTrack();
            ITtsListener done = listener;
            listener = null;
            if (done != null) {
                done.onPlayCompleted();
            }
        }
    }

    public synchronized void pause() {
        if (track != null) {
            track.pause();
        }
    }

    public synchronized void resume() {
        if (track != null) {
            track.play();
        }
    }

    /**
     * Returns 21000 (success); a listener still playing hears the interruption.
     */
    public synchronized int stop() {
        closeTrack();
        ITtsListener stopped = listener;
        listener = null;
        if (stopped != null) {
            stopped.onPlayInterrupted();
        }
        return ISSErrors.TTS_PLAYER_SUCCESS;
    }

    /**
     * Returns 0 once playback is stopped and the track freed.
     */
    public int release() {
        stop();
        return 0;
    }

    public synchronized int getVolume() {
        return volume;
    }

    /**
     * Volume from 0 to 100.
     */
    public synchronized void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        applySettings();
    }

    public synchronized int getSpeed() {
        return speed;
    }

    /**
     * Speed from 0 to 100, 50 being the normal rate; the playback rate goes from half to one and a
     * half times it.
     */
    public synchronized void setSpeed(int speed) {
        this.speed = Math.max(0, Math.min(100, speed));
        applySettings();
    }

    /**
     * Audio focus type, such as AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, requested while a track
     * plays; it takes effect from the next track.
     */
    public synchronized void setAudioFocusType(int focusType) {
        this.focusType = focusType;
    }

    /**
     * Audio stream type, such as AudioManager.STREAM_MUSIC, that the next track plays on.
     */
    public synchronized void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    private void applySettings() {
        if (track != null) {
            track.setVolume(volume / 100f);
            track.setPlaybackRate(trackRate * (50 + speed) / 100);
        }
    }

    private void closeTrack() {
        if (track != null) {
            try {
                track.stop();
            } catch (IllegalStateException e) {
                LogUtils.errorWithThrowable("SpeechPlayer", "stop", e);
            }
            track.release();
            track = null;
            if (focusType != 0) {
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
            }
        }
    }
}
