/*
 * TtsPlayerBase that speaks the dataSource text through the iFlytek cloud SpeechSynthesizer with a
 * fixed voice, speed and volume. start stops any current speech, reports onResume, calls
 * startSpeaking and arms a 4-second Timer. If onSpeakBegin fires first, it cancels the timer and
 * reports onStart; otherwise the timer stops synthesis and reports onComplete. The speaking flag
 * follows the synthesizer callbacks and backs isPlaying. Position, duration, status, offset and
 * seeking return constants or do nothing.
 */
package com.tencent.voice.service.layer.tts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class XunFeiTexttoVoice extends TtsPlayerBase {
    private SpeechSynthesizer synthesizer = null;
    private Timer speakTimer = null;
    private boolean speaking = false;
    /**
     * startTime is set in start and endTime at onSpeakBegin, so getSpeakDuration is the delay
     * before audio begins: start at 1000 ms and begin at 1350 ms gives 350, and before any speech
     * both are 0.
     */
    private long startTime = 0, endTime = 0;

    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
        }
    };

    private SynthesizerListener synthListener = new SynthesizerListener() {

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {
            Logger.info("TestServer", "科大讯飞语音合成:onBeginOfSpeech");
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            Logger.info("TestServer", "科大讯飞语音合成:onCompleted");
            // Completion is reported whether or not speechError is set.
            speaking = false;
            if (listener != null)
                listener.onComplete(XunFeiTexttoVoice.this);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            Logger.info("TestServer", "科大讯飞语音合成:onEvent");
        }

        @Override
        public void onSpeakBegin() {
            speaking = true;
            endTime = System.currentTimeMillis();
            // Cancelling the timeout here keeps it from stopping speech that has already begun.
            speakTimer.cancel();
            speakTimer = null;
            if (listener != null)
                listener.onStart(XunFeiTexttoVoice.this);
            Logger.info("TestServer", "科大讯飞语音合成:onSpeakBegin()");
        }

        @Override
        public void onSpeakPaused() {
            Logger.info("TestServer", "科大讯飞语音合成:onSpeakPaused");
            speaking = false;
            if (listener != null)
                listener.onPause(XunFeiTexttoVoice.this);
        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onSpeakResumed() {
            speaking = true;
            Logger.info("TestServer", "科大讯飞语音合成:onSpeakResumed");
        }
    };

    public XunFeiTexttoVoice(Context context) {
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        synthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
        synthesizer.setParameter("params", null);
        synthesizer.setParameter("voice_name", "xiaoyan");
        synthesizer.setParameter("speed", "60");
        synthesizer.setParameter("volume", "100");
        synthesizer.setParameter("engine_type", "cloud");
    }

    @Override
    public void setLooping(boolean isLooping, long durationInms) {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void start() {
        // A null or empty text is replaced by a fixed fallback message, so something is always
        // spoken.
        if (TextUtils.isEmpty(dataSource) || dataSource.length() <= 0) {
            dataSource = "没有找到想要的信息!";
        }

        if (synthesizer.isSpeaking()) {
            synthesizer.stopSpeaking();
        }
        // A pending timer means the previous start never began speaking, so that start is closed
        // by reporting onResume and then onComplete before the new one starts.
        if (speakTimer != null) {
            speakTimer.cancel();
            speakTimer = null;
            if (listener != null) {
                listener.onResume(XunFeiTexttoVoice.this);
                listener.onComplete(this);
            }
        }
        // onResume marks the request; onStart follows only when audio actually begins.
        if (listener != null)
            listener.onResume(XunFeiTexttoVoice.this);
        speaking = true;
        startTime = System.currentTimeMillis();
        synthesizer.startSpeaking(dataSource, synthListener);
        speakTimer = new Timer();
        // The task keeps its own timer so it clears the shared fields only if no newer start has
        // replaced speakTimer.
        final Timer timer = speakTimer;
        speakTimer.schedule(new TimerTask() {//定时器，判断当前播放是否超时.(4s)
            @Override
            public void run() {
                timer.cancel();
                if (speakTimer == timer) {
                    speakTimer = null;
                    speaking = false;
                }
                // On timeout, synthesis is stopped and completion is reported even though nothing
                // was heard.
                synthesizer.stopSpeaking();
                if (listener != null)
                    listener.onComplete(XunFeiTexttoVoice.this);
            }
        }, 4000);
    }

    @Override
    public void pause() {
        synthesizer.pauseSpeaking();
    }

    @Override
    public void resume() {
        synthesizer.resumeSpeaking();
    }

    @Override
    public void stop() {
        if (synthesizer.isSpeaking()) {
            synthesizer.stopSpeaking();
        }
        // onComplete is sent here only while the start timeout is pending; once speech has begun,
        // stop just halts the synthesizer.
        if (speakTimer != null) {
            speakTimer.cancel();
            speakTimer = null;
            if (listener != null) {
                listener.onComplete(this);
            }
        }
    }

    @Override
    public float getVolume() {
        return 1f;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void changeVolumeGradually(float volumeFrom, float volumeTo, long duration) {
    }

    @Override
    public boolean isPlaying() {
        return speaking;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void seekTo(int pos) {

    }

    @Override
    public void release() {
        if (synthesizer.isSpeaking())
            synthesizer.stopSpeaking();
        // After destroy the synthesizer is not recreated, so this player cannot be started again.
        synthesizer.destroy();
    }

    @Override
    public int getPlayerType() {
        return 2;
    }

    @Override
    public long getSpeakDuration() {
        // Returns the start-to-first-audio delay recorded in start and onSpeakBegin.
        return endTime - startTime;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public long getStartOffset() {
        return 0;
    }
}
