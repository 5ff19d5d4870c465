/*
 * Sets out the abstract player contract that the music and prompt players implement. Playback
 * control, volume fades and timing are left to subclasses, while tag, data source, session context
 * and listener are plain fields kept here. The state constants, the state field and stateLock are
 * protected, so subclasses drive one shared state machine through them.
 */
package com.tencent.voice.service.layer.mediaplayer;

import com.tencent.ai.voiceservice.session.SessionContext;

public abstract class BaseMediaPlayer {
    public static final int TYPE_MUSIC_MEDIA = 1;
    public static final int ERROR_UNKNOWN = -1;
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PREPARED = 2;
    protected static final int STATE_PLAYING = 3;
    /**
     * Paused state, kept separate from IDLE so that start() can resume without reloading the
     * source.
     */
    protected static final int STATE_PLAYBACKED = 4;
    /**
     * Written both by the public methods and by the player's event callbacks.
     */
    protected int state = STATE_IDLE;
    protected Object stateLock = new Object();
    protected String tag;
    private boolean enabled;
    protected String dataSource;
    protected PlayerListener listener = null;
    public abstract void setLooping(boolean looping, long loopDelay);

    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract float getVolume();

    /**
     * In AbsMusicPlayer, a duration of zero or less applies toVolume immediately.
     */
    public abstract void changeVolumeGradually(float startVolume, float toVolume, long duration);

    public abstract boolean isPlaying();

    public abstract int getPosition();

    public abstract void seekTo(int msec);

    public abstract void release();

    public abstract int getPlayerType();

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }


    protected SessionContext sessionContext;
    public void setSessionContext(SessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    public String getDataSource() {
        return this.dataSource;
    }



    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract long getDuration();

    public abstract long getCurrentPosition();


    /**
     * Leaves out dataSource and state.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class: ").append(this.getClass().getSimpleName());
        stringBuilder.append(", Tag: ").append(this.tag);
        stringBuilder.append(", SessionContext: ").append(this.sessionContext);
        return stringBuilder.toString();
    }

    /**
     * Each callback receives the player itself, so one listener can serve several players and tell
     * them apart, for example by tag.
     */
    public interface PlayerListener {
        void onStart(BaseMediaPlayer player);

        void onPause(BaseMediaPlayer player);

        void onResume(BaseMediaPlayer player);

        void onComplete(BaseMediaPlayer player);

        /**
         * AbsMusicPlayer always passes ERROR_UNKNOWN and a null message.
         */
        void onError(BaseMediaPlayer player, int errorCode, String message);
    }




}
