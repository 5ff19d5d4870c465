/*
 * Wraps one SimpleExoPlayer behind the BaseMediaPlayer contract and keeps the inherited state
 * field in step with ExoPlayer events. prepare() or start() builds a media source from dataSource
 * and hands it to ExoPlayer. On the first READY, the event listener moves PREPARING to PREPARED
 * and, if play-when-ready is set, calls startPlay(). startPlay() starts output and launches any
 * volume fade that was deferred while preparing. When looping is on, it also schedules a
 * main-thread message that stops playback and reports completion after loopDelay. Listener
 * callbacks fire both from the public methods and from ExoPlayer events.
 */
package com.tencent.voice.service.layer.mediaplayer;

import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;

public abstract class AbsMusicPlayer extends BaseMediaPlayer implements Handler.Callback {
    private static final String TAG = "AbsMusicPlayer";

    /**
     * When true, the ENDED event neither reports completion nor resets state; completion comes
     * instead from the delayed message that startPlay() posts.
     */
    private boolean looping;
    /**
     * Delay in milliseconds, counted from startPlay(), after which the looping completion message
     * fires.
     */
    private long loopDelay;
    /**
     * Bound to the main looper, so handleMessage() and the loop timeout run on the main thread
     * whichever thread called startPlay().
     */
    private Handler handler;
    /**
     * Set when a fade is requested while still PREPARING; startPlay() then starts the stored
     * timer, not changeVolumeGradually().
     */
    private boolean volumeChangePending = false;
    /**
     * Current fade timer; a new fade cancels it, and onFinish() clears it.
     */
    private CountDownTimer volumeTimer = null;
    /**
     * Last volume applied by a fade, starting at full volume 1.
     */
    private float volume;

    /**
     * Rebuilt from dataSource on every startExoPlayer() call.
     */
    private com.google.android.exoplayer2.source.MediaSource mediaSource;
    /** Audio playback. */
    private SimpleExoPlayer exoPlayer;

    /**
     * The ExoPlayer instance is created once here and reused for every data source; streamType
     * selects the Android audio stream it plays on.
     */
    public AbsMusicPlayer(int streamType) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(AppContext.getContext(), trackSelector, loadControl);
        exoPlayer.setAudioStreamType(streamType);
        volume = 1;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 10 is posted by startPlay() when looping: the loop delay has elapsed.
        if (msg.what == 10) {
            Logger.debug(TAG, tag + ", Looping Completion");
            // stop() resets state to IDLE and itself fires onPause, so listeners see onPause
            // before onComplete.
            stop();
            if (listener != null) {
                listener.onComplete(this);
            }
        }
        return true;
    }

    @Override
    public void setLooping(boolean looping, long loopDelay) {
        this.looping = looping;
        this.loopDelay = loopDelay;
    }

    @Override
    public void setDataSource(String dataSource) {
        Logger.debug(TAG, tag + ", setDataSource : " + dataSource);
        state = STATE_IDLE;
        super.setDataSource(dataSource);
    }

    @Override
    public void prepare() {
        Logger.debug(TAG, tag + ", prepare , state : " + state);
        try {
            state = STATE_PREPARING;
            startExoPlayer(false);
        } catch (Exception e) {
            Logger.info(TAG, e);
            state = STATE_IDLE;
            if (listener != null) {
                listener.onError(this, ERROR_UNKNOWN, null);
            }
        }
    }

    /**
     * ifPlay true sets play-when-ready, so the first READY event also starts playback; false
     * leaves the player's current play-when-ready flag unchanged.
     */
    private void startExoPlayer(boolean ifPlay) {

        Logger.info(TAG, "startExoPlayer()... ifPlay = " + ifPlay + ", mName: " + tag + ", this: " + this + ", mDataSource: " + dataSource);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(AppContext.getContext(), Util.getUserAgent(AppContext.getContext(), "useExoplayer"), bandwidthMeter);

        // This is the MediaSource representing the media to be played.
        DefaultExtractorsFactory factory = new DefaultExtractorsFactory();
        // Loading errors for the parsed URI are reported later through onPlayerError, not thrown
        // here.
        Uri parse = Uri.parse(dataSource);
        mediaSource = new ExtractorMediaSource(parse, dataSourceFactory, factory, null, null);

        exoPlayer.addListener(eventListener);
        // Returns without waiting; buffering and READY are delivered to eventListener.
        exoPlayer.prepare(mediaSource);


        if (ifPlay) {
            exoPlayer.setPlayWhenReady(true);
        }

    }

    /**
     * Maps ExoPlayer playback states to the inherited state and listener callbacks; the other
     * callbacks only log.
     */
    private ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object o) {
            Logger.debug(TAG, "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
            Logger.debug(TAG, "onTracksChanged");

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Logger.info(TAG, "onLoadingChanged() isLoading = [" + isLoading + "]");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.debug(TAG, "onPlayerStateChanged: playWhenReady = " + playWhenReady + " playbackState = " + playbackState + ", mSimpleExoPlayer: " + exoPlayer + ", mName: " + tag + ", mDataSource: " + dataSource);
            switch (playbackState) {
                // ExoPlayer reports IDLE after stop() or a failure, so the wrapper drops back to
                // IDLE too.
                case Player.STATE_IDLE:
                    Logger.debug(TAG, "ExoPlayer idle!");
                    AbsMusicPlayer.this.state = STATE_IDLE;
                    break;

                case Player.STATE_BUFFERING:
                    Logger.debug(TAG, "Playback buffering!");
                    break;
                case Player.STATE_READY:
                    Logger.debug(TAG, "ExoPlayer ready!"+"  state == "+state);
                    // Only the first READY after a prepare promotes PREPARING to PREPARED; later
                    // READY events (after seek or rebuffer) are treated as playing only when
                    // play-when-ready is set.
                    if (state == STATE_PREPARING) {
                        synchronized (stateLock) {
                            state = STATE_PREPARED;
                        }
                        // True when start() ran during PREPARING or startExoPlayer(true) built the
                        // source, so playback begins as soon as data is ready.
                        if (exoPlayer.getPlayWhenReady()) {
                            if (listener != null) {
                                listener.onStart(AbsMusicPlayer.this);
                            }
                            startPlay();
                        }
                    } else if (playWhenReady) {
                        state = STATE_PLAYING;
                    }
                    break;
                // With looping on, nothing happens here and the delayed message reports
                // completion. Otherwise completion is reported unless stop() already set IDLE, and
                // state is reset only when a listener is set.
                case Player.STATE_ENDED:
                    Logger.debug(TAG, "Playback ended! looping=" + looping + " state=" + state + " onPlayerListener=" + listener);
                    if (!looping && listener != null) {
                        if (state != STATE_IDLE) {
                            listener.onComplete(AbsMusicPlayer.this);
                        }
                        synchronized (stateLock) {
                            state = STATE_IDLE;
                        }
                    }
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int i) {
            Logger.info(TAG, "onRepeatModeChanged()... i = " + i);
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Every playback failure is reported as ERROR_UNKNOWN with a null message, and state
            // returns to IDLE when a listener is set.
            Logger.debug(TAG, "onPlaybackError: " + Log.getStackTraceString(e));
            if (listener != null) {
                if (listener != null) {
                    listener.onError(AbsMusicPlayer.this, AbsMusicPlayer.ERROR_UNKNOWN, null);
                }
                synchronized (stateLock) {
                    state = STATE_IDLE;
                }
            }

        }

        @Override
        public void onPositionDiscontinuity() {
            Logger.debug(TAG, "onPositionDiscontinuity");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Logger.debug(TAG, "MainActivity.onPlaybackParametersChanged." + playbackParameters.toString());
        }
    };

    /**
     * Only the play path writes state, under stateLock; pause() sets PLAYBACKED itself before
     * calling this with false.
     */
    private void setPlayPause(boolean play) {
        Logger.info(TAG, "setPlayPause() called with: play = [" + play + "]");
        if (play) {
            synchronized (stateLock) {
                state = STATE_PLAYING;
            }

        }
        exoPlayer.setPlayWhenReady(play);

    }

    @Override
    public void start() {
        Logger.debug(TAG, tag + ", start , state : " + state);
        if (state == STATE_PLAYING) {
            return;
        }
        if(state == STATE_PLAYBACKED){
            setPlayPause(true);
            return;
        }

        if (listener != null) {
            listener.onResume(this);
        }
        if (state == STATE_PREPARING) {
            exoPlayer.setPlayWhenReady(true);
            return;
        }

        if (state == STATE_PREPARED) {
            startPlay();
        } else {
            // Reached in IDLE, after stop() or setDataSource(), and reloads from dataSource;
            // onStart fires here, before ExoPlayer is ready.
            state = STATE_PREPARING;

            if (listener != null) {
                listener.onStart(this);
            }
            startExoPlayer(true);
        }
    }

    @Override
    public void pause() {
        Logger.debug(TAG, tag + ", pause , state : " + state);
        state = STATE_PLAYBACKED;
        setPlayPause(false);
        if (listener != null) {
            listener.onPause(this);
        }
    }

    @Override
    public void resume() {
        Logger.debug(TAG, tag + ", resume , state : " + state);
        setPlayPause(true);
        if (listener != null) {
            listener.onResume(this);
        }
    }

    @Override
    public void stop() {
        handler.removeMessages(10);

        Logger.debug(TAG, tag + ", stop , state : " + state);

        state = STATE_IDLE;

        exoPlayer.stop();
        if (listener != null) {
            listener.onPause(this);
        }
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public long getCurrentPosition() {
        // Any exception from ExoPlayer yields 0 instead of propagating.
        long currentPosition = 0;
        try {
            currentPosition = exoPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentPosition;
    }
    @Override
    public long getDuration() {
        // ExoPlayer's C.TIME_UNSET for an unknown duration is passed through; only exceptions turn
        // into 0.
        long duration = 0;
        try {
            duration = exoPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public void changeVolumeGradually(final float startVolume, final float toVolume, long duration) {
        final float interval;

        // Cancelling first makes a new fade replace the previous one instead of running alongside
        // it.
        if (volumeTimer != null) {
            volumeTimer.cancel();
        }

        if (duration <= 0) {
            exoPlayer.setVolume(toVolume);
        } else {
            volumeChangePending = false;
            interval = (toVolume - startVolume) / 10;
            volume = startVolume;
            exoPlayer.setVolume(volume);
            Logger.debug(TAG, tag + ", changeVolumeGradually, startVolume : " + startVolume + ", toVolume : "
                    + toVolume + ", duration : " + duration + ", interval:" + interval);
            volumeTimer = new CountDownTimer(duration, duration / 10) {

                @Override
                public void onTick(long l) {

                    volume += interval;
                    exoPlayer.setVolume(volume);
                    Logger.debug(TAG, tag + ", changeVolumeGradually setVolume:" + volume + ", l : " + l);
                }

                @Override
                public void onFinish() {
                    if (volume != toVolume) {
                        exoPlayer.setVolume(toVolume);
                        volume = toVolume;
                    }
                    Logger.debug(TAG, tag + ", changeVolumeGradually onFinish , volume : " + volume);
                    if (toVolume <= 0.0f) {
                        pause();
                    }
                    volumeTimer = null;
                }
            };
            // While PREPARING, the timer is only stored; startPlay() starts it once playback
            // begins, so buffering time does not eat into the fade.
            synchronized (stateLock) {
                if (state == STATE_PREPARING) {
                    Logger.debug(TAG, tag + ", changeVolumeGradually state == STATE_PREPARING");
                    volumeChangePending = true;
                } else {
                    Logger.debug(TAG, tag + ", changeVolumeGradually mVolumeTimer.start();");
                    volumeTimer.start();
                }
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return state != STATE_PLAYBACKED && state != STATE_IDLE;


    }

    @Override
    public int getPosition() {
        // Casting the millisecond position to int truncates positions beyond Integer.MAX_VALUE ms.
        return (int) exoPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int msec) {
        exoPlayer.seekTo(msec);
    }

    @Override
    public void release() {
        stop();
        exoPlayer.release();
    }

    @Override
    public int getPlayerType() {
        return TYPE_MUSIC_MEDIA;
    }

    /**
     * Called from start() in PREPARED and from the first READY with play-when-ready; removing
     * message 10 first restarts the loop timeout instead of stacking a second one.
     */
    private void startPlay() {
        Logger.debug(TAG, tag + ", startPlay.");
        handler.removeMessages(10);
        setPlayPause(true);
        if (volumeChangePending && volumeTimer != null) {
            volumeTimer.start();
        }
        if (looping) {
            handler.sendEmptyMessageDelayed(10, loopDelay);
        }

    }
}
