/*
 * Singleton that speaks the texts TVSApi delivers through one TtsPlayerBase and reports the
 * playback lifecycle back. Each report goes out as a TVSEvent with serviceId 2 and as a
 * UserInterfaceManager message. register() must be called before any audio callbacks arrive; it
 * also adds this object as the error handler for service 2. onTextAudio stops the current
 * playback, records the messageId, then sets the text and starts. The player callbacks attach that
 * stored messageId to the start (2000), completion (2001) and error (2002) events. While
 * StateManager is not ready, nothing is spoken, and a completion-type event flagged to ignore the
 * messageId is sent instead.
 */
package com.tencent.voice.service.layer.tts;

import android.content.Context;
import android.os.Bundle;

import com.tencent.ai.voiceservice.api.AudioListener;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.tts.StateManager;
import com.tencent.voice.service.layer.error.ErrorHandler;
import com.tencent.voice.service.layer.error.TVSErrorService;
import com.tencent.voice.service.layer.mediaplayer.BaseMediaPlayer;
import com.tencent.voice.service.layer.ui.UserInterfaceManager;

public class TtsPlaybackManager implements AudioListener, ErrorHandler, BaseMediaPlayer.PlayerListener {

    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly built
     * instance.
     */
    private static volatile TtsPlaybackManager instance = null;
    private Context context;

    /**
     * Id of the most recent spoken text, read by the player callbacks when they build their
     * events.
     */
    private long messageId;

    private TtsPlayerBase player;
    /**
     * Type 2 makes TtsPlayerFactory build a TTSTextPlayer.
     */
    private int playerType = 2;

    private TtsPlaybackManager(Context context) {
        this.context = context;
        this.initPlayer();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static TtsPlaybackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TtsPlaybackManager.class) {
                if (instance == null) {
                    instance = new TtsPlaybackManager(context);
                }
            }
        }

        return instance;
    }

    public void register() {
        TVSApi.getInstance().registerAudioListener(this);
        TVSErrorService.getInstance(this.context).addErrorHandler(2, this);
    }

    private void initPlayer() {
        player = TtsPlayerFactory.create(context, playerType);
        player.setListener(this);
    }
    @Override
    public void onRawAudio(SessionContext sessionContext, long messageId, byte[] audio) {

    }

    @Override
    public void onTextAudio(SessionContext sessionContext, long messageId, String text) {
        Logger.info("VoiceService", "onSpeakText messageId:" + messageId + ", text:" + text + ", isSpeakTrunOn = " + StateManager.getInstance().isReady() + ", sessionContext: " + sessionContext);
        // 语音播报功能是否开启
        if(!StateManager.getInstance().isReady()){
            TVSEvent tvsEvent = new TVSEvent();
            tvsEvent.serviceId = 2;
            // Reuses the completion type 2001 without a messageId, so the caller is not left
            // waiting for a text that will never be spoken.
            tvsEvent.eventType = 2001;
            Bundle extra = new Bundle();
            extra.putBoolean("extra_ingore_messageId", true);
            tvsEvent.extra = extra;
            TVSApi.getInstance().sendEvent(tvsEvent);
            return;
        }
        player.stop();    //停止旧播报，需在start之前调用
        // The id is overwritten only after stop, so a completion the player reports synchronously
        // from stop is sent with the old message's id; XunFeiTexttoVoice does this while its start
        // timer is pending.
        this.messageId = messageId;
        player.setSessionContext(sessionContext);
        player.setDataSource(text);
        player.start();
        UserInterfaceManager.getInstance().sendTextMessage(20002, text);
    }

    @Override
    public void onClose(long messageId) {
        Logger.info("VoiceService", "onInterrupted");
        this.player.stop();
        TVSEvent tvsEvent = new TVSEvent();
        tvsEvent.serviceId = 2;
        tvsEvent.messageId = messageId;
        // Uses the messageId passed in, not the stored one, for the interruption event 2004.
        tvsEvent.eventType = 2004;
        TVSApi.getInstance().sendEvent(tvsEvent);
    }

    @Override
    public String handleError(int serviceId, String errorType, Bundle extra) {
        // Returns null for every service, error type and extra.
        return null;
    }

    @Override
    public void onStart(BaseMediaPlayer player) {
        Logger.debug("VoiceService", "onPrepared() called with: player = [" + player + "]");
        TVSEvent tvsEvent = new TVSEvent();
        tvsEvent.serviceId = 2;
        tvsEvent.messageId = this.messageId;
        tvsEvent.eventType = 2000;
        TVSApi.getInstance().sendEvent(tvsEvent);
        UserInterfaceManager.getInstance().sendObtainedMessage(20011, 0, 0, player);
    }

    @Override
    public void onResume(BaseMediaPlayer player) {
        Logger.debug("VoiceService", "onStart() called with: player = [" + player + "]");
        UserInterfaceManager.getInstance().sendObtainedMessage(20004, 0, 0, player);
    }

    @Override
    public void onPause(BaseMediaPlayer player) {
        Logger.debug("VoiceService", "onPause() called with: player = [" + player + "]");
        UserInterfaceManager.getInstance().sendObtainedMessage(20012, 0, 0, player);
    }

    @Override
    public void onComplete(BaseMediaPlayer player) {
        Logger.debug("VoiceService", "onCompletion() called with: player = [" + player + "]");
        TVSEvent tvsEvent = new TVSEvent();
        tvsEvent.serviceId = 2;
        tvsEvent.messageId = this.messageId;
        tvsEvent.eventType = 2001;
        TVSApi.getInstance().sendEvent(tvsEvent);
        UserInterfaceManager.getInstance().sendObtainedMessage(20009, 0, 0, player);
    }

    @Override
    public void onError(BaseMediaPlayer player, int errorCode, String des) {
        Logger.debug("VoiceService", "onError() called with: player = [" + player + "], errorCode = [" + errorCode + "], des = [" + des + "]");
        TVSEvent tvsEvent = new TVSEvent();
        tvsEvent.serviceId = 2;
        tvsEvent.messageId = this.messageId;
        tvsEvent.eventType = 2002;
        TVSApi.getInstance().sendEvent(tvsEvent);
        UserInterfaceManager.getInstance().sendObtainedMessage(20013, errorCode, 0, player);
    }

    public long getDuration() {
        // Reports the player's speaking duration, not the media duration from BaseMediaPlayer.
        return this.player.getSpeakDuration();
    }
    public int getStatus() {
        return player.getStatus();
    }

    public long getStartOffset() {
        return player.getStartOffset();
    }
    public boolean isPlaying(){
        return null != player ? player.isPlaying() : false;
    }
}
