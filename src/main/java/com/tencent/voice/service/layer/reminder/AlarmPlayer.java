/*
 * Plays an alarm as looping music interrupted by spoken text, driven entirely by delayed messages
 * on a main-looper Handler. start() queues MSG_START_PLAYER, which starts the music and queues a
 * pause 7 s later. The pause queues MSG_SPEAK_TEXT, and TTS completion (reported through
 * onComplete) queues MSG_RESUME_PLAYER. Resume either reports event 3006 once 60 s have passed
 * since start() or continues the music from the position saved in onPause. The text is spoken at
 * most twice per alarm, counted in speakTextNum; startTime, position and speakTextNum are shared
 * across these steps and cleared by reset().
 */
package com.tencent.voice.service.layer.reminder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.mediaplayer.AIMusicPlayerService;
import com.tencent.voice.service.layer.mediaplayer.BaseMediaPlayer;
import com.tencent.voice.service.layer.mediaplayer.MusicPlayerProxy;

import java.util.Observable;
import java.util.Observer;

/**
 * Desc: play alarm sound & voice
 */
public class AlarmPlayer implements Handler.Callback, BaseMediaPlayer.PlayerListener{

    /**
     * Set by start() and never cleared by reset(), so every event sent through sendEvent carries
     * the id of the most recent alarm, or -1 before any start.
     */
    private long alarmId = -1;
    private String speakText;
    private String alarmUrl;

    private static final int MSG_START_PLAYER = 1;
    private static final int MSG_PAUSE_PLAYER = 2;
    private static final int MSG_SPEAK_TEXT = 3;
    private static final int MSG_RESUME_PLAYER = 4;
    private static final long DELAY_MILLIS = 500;

    private static final String MUSIC_PLAYER_TAG = "alarm_player";
    private static final String TTS_PLAYER_TAG = "tts_player";
    private static final String TAG = "AlarmPlayer";

    /**
     * Wall-clock time of the start() call; the resume branch measures the 60 s playback limit from
     * it, so the 500 ms start delay and the speech time count toward the limit.
     */
    private long startTime;
    /**
     * Incremented on each MSG_SPEAK_TEXT; the pause and resume branches compare it with 2 to cap
     * speech at two rounds per alarm.
     */
    private int speakTextNum = 0;
    /**
     * Music position captured in onPause for the music tag only, then passed back to resume() in
     * the MSG_RESUME_PLAYER branch.
     */
    private int position;

    private Handler handler;
    /**
     * May be null; start(), stop() and handleMessage all do nothing useful until the proxy
     * supplies a binder, either at construction or later through playerObserver.
     */
    private AIMusicPlayerService.PlayerBinder playerBinder;

    /**
     * Keeps playerBinder in step with the proxy: each non-null notification replaces the binder,
     * while a null notification only logs and keeps the old one.
     */
    private Observer playerObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            if (o == null) {
                Logger.warn(TAG, "update: data is NULL");
            } else {
                playerBinder = (AIMusicPlayerService.PlayerBinder) o;
            }
        }
    };

    /**
     * The Handler is bound to the main looper, so handleMessage and every scheduled step run on
     * the main thread whichever thread calls start() or stop().
     */
    public AlarmPlayer(Context context){
        MusicPlayerProxy playerProxy = MusicPlayerProxy.getInstance(context);
        playerProxy.addObserver(playerObserver);
        playerBinder = playerProxy.getBinder();
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // When the binder is null, every message is dropped, yet true is still returned, so
        // nothing further is queued and the alarm sequence ends there.
        if (playerBinder != null){
            if (msg.what == MSG_START_PLAYER){
                Logger.debug(TAG, "start alarm ...");
                // play music
                playerBinder.setPlayData(MUSIC_PLAYER_TAG, 1, alarmUrl, this);
                // configure music loop
                playerBinder.configure(MUSIC_PLAYER_TAG, true, 60000L);
                playerBinder.start(MUSIC_PLAYER_TAG, 2000L);
                // Event 3010 is sent each time music (re)starts, both here and in the resume
                // branch.
                sendEvent(3010);
                // At the 7 ~ 8 seconds stage, play the voice and pause the music
                handler.sendEmptyMessageDelayed(MSG_PAUSE_PLAYER, 7000);
            }else if (msg.what == MSG_PAUSE_PLAYER){
                Logger.debug(TAG, "pause alarm ... ");
                // pause
                playerBinder.pause(MUSIC_PLAYER_TAG, 1000L);
                // Timeline for the first round: start() at t=0, music at 0.5 s, pause at 7.5 s,
                // speech queued for 8.5 s (DELAY_MILLIS * 2).
                if (speakTextNum < 2){
                    handler.sendEmptyMessageDelayed(MSG_SPEAK_TEXT, DELAY_MILLIS * 2);
                }else {
                    // 停止
                    sendEvent(3006);
                }
            }else if (msg.what == MSG_RESUME_PLAYER){
                Logger.debug(TAG, "resume alarm \uff0c position : " + position);
                // Example: started at t=0 and resumed at t=20 s gives pastTime 20000, under the
                // 60000 limit, so the music continues.
                long pastTime = System.currentTimeMillis() - startTime;
                Logger.debug(TAG, "pastTime : " + pastTime);
                if (pastTime >= 60 * 1000){
                    // 播放超过 60 s 停止
                    sendEvent(3006);
                }else {
                    // 恢复音乐播放
                    playerBinder.resume(MUSIC_PLAYER_TAG, position, 2000L);
                    sendEvent(3010);

                    if (speakTextNum < 2){
                        // 最后 7 秒 , 播放语音
                        long sendTime = Math.min(60 * 1000 - pastTime, 7 * 1000);
                        handler.sendEmptyMessageDelayed(MSG_PAUSE_PLAYER, sendTime);
                    }else {
                        // 最后 7 秒 , 结束
                        long sendTime = 60 * 1000 - pastTime;
                        handler.sendEmptyMessageDelayed(MSG_PAUSE_PLAYER, sendTime);
                    }
                }
            }else if (msg.what == MSG_SPEAK_TEXT){
                Logger.debug(TAG, "speak text : " + speakText);
                // play text
                playerBinder.setPlayData(TTS_PLAYER_TAG, 2, speakText, this);
                playerBinder.start(TTS_PLAYER_TAG, 0);
                // Counted when speech starts, not when it ends, so the pause branch already sees
                // the new count.
                speakTextNum++;
                Logger.debug(TAG, "speakTextNum : " + speakTextNum);
                sendEvent(3011);
            }
        }
        return true;
    }

    @Override
    public void onStart(BaseMediaPlayer baseMediaPlayer) {

    }

    @Override
    public void onResume(BaseMediaPlayer baseMediaPlayer) {

    }

    @Override
    public void onPause(BaseMediaPlayer baseMediaPlayer) {
        // Only the music player's position is kept; pausing the TTS player leaves position
        // unchanged.
        if (TextUtils.equals(MUSIC_PLAYER_TAG, baseMediaPlayer.getTag())){
            position = baseMediaPlayer.getPosition();
        }
    }

    @Override
    public void onComplete(BaseMediaPlayer baseMediaPlayer) {
        // Only completion of the TTS player drives the sequence onward; the music player finishing
        // is ignored here.
        if (TextUtils.equals(TTS_PLAYER_TAG, baseMediaPlayer.getTag())){
            Logger.debug(TAG, "speak text end . ");
            handler.sendEmptyMessageDelayed(MSG_RESUME_PLAYER, DELAY_MILLIS);
        }
    }

    @Override
    public void onError(BaseMediaPlayer baseMediaPlayer, int status, String errorCode) {

    }

    public void start(long alarmId, String url, String speakText){
        Log.i(TAG, "start, url : " + url + ", speakText : " + speakText);
        // With no binder, start() returns without events, so the caller gets no sign that nothing
        // plays.
        if (playerBinder == null){
            Logger.warn(TAG, "binder is null");
            return;
        }
        // reset() clears the previous alarm's count, position and text. Handler messages still
        // queued from an earlier start are removed first.
        handler.removeCallbacksAndMessages(null);
        reset();
        this.alarmId = alarmId;
        this.alarmUrl = url;
        this.speakText = speakText;
        startTime = System.currentTimeMillis();
        // The first step runs DELAY_MILLIS (500 ms) after the call.
        handler.sendEmptyMessageDelayed(MSG_START_PLAYER, DELAY_MILLIS);
    }

    public void stop(){
        Logger.debug(TAG, "stop alarm");
        if (playerBinder == null){
            return;
        }
        // Pending steps are removed first, so no queued message can restart a player after both
        // players are stopped.
        handler.removeMessages(MSG_START_PLAYER);
        handler.removeMessages(MSG_PAUSE_PLAYER);
        handler.removeMessages(MSG_SPEAK_TEXT);
        handler.removeMessages(MSG_RESUME_PLAYER);
        playerBinder.stop(MUSIC_PLAYER_TAG);
        playerBinder.stop(TTS_PLAYER_TAG);
        reset();
    }

    /**
     * Clears the per-alarm state but leaves alarmId, so events sent afterwards still carry the
     * previous id.
     */
    private void reset(){
        startTime = 0;
        speakTextNum = 0;
        position = 0;
        alarmUrl = null;
        speakText = null;
    }

    /**
     * Builds a service-3 event whose extra carries the current alarmId and a fixed type 2.
     */
    private void sendEvent(int eventType){
        TVSEvent tvsEvent = new TVSEvent();
        tvsEvent.serviceId = 3;
        tvsEvent.eventType = eventType;
        Bundle data = new Bundle();
        data.putLong("EXTRA_KEY_ID", alarmId);
        data.putInt("EXTRA_KEY_TYPE", 2);
        tvsEvent.extra = data;
        TVSApi.getInstance().sendEvent(tvsEvent);
    }
}
