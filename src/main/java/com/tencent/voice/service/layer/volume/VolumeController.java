/*
 * Singleton that carries out volume commands on STREAM_MUSIC: its StatusListener callbacks raise
 * the volume, lower it, set it to maximum, minimum or middle, and mute or unmute it. Each one
 * saves the level under "key_volume" in SharedPrefs and replies by TTS through speak. init must
 * run first: it registers the status listener and error handler 5, gets the AudioManager through
 * AudioFocusHelper and derives the max, mid, step and starting levels. Several paths also send a
 * service-5 TVSEvent carrying the volume as a percentage of max. curVolume is a float shared by
 * all callbacks and is truncated to int when applied.
 */
package com.tencent.voice.service.layer.volume;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.api.StatusListener;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.error.ErrorHandler;
import com.tencent.voice.service.layer.error.TVSErrorService;
import com.tencent.voice.service.layer.reminder.SharedPrefs;

import java.util.ArrayList;

public class VolumeController implements StatusListener, ErrorHandler {
    private static final String TAG = "AISettingManager";

    private TVSApi voiceService = null;
    private Context context = null;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile VolumeController instance = null;
    private TVSEvent event = null;

    /**
     * Set to max/12, so about twelve steps span the range; with max 15 the step is 1.25.
     */
    private float stepVolume;
    private float midVolume;
    private float curVolume;
    private float maxVolume;
    private float minVolume;
    /**
     * Read only inside init, so it has to be set before init to restore the saved level.
     */
    public static boolean restoreSavedVolume = false;
    private AudioManager audioManager;
    private AudioFocusHelper audioFocusHelper;

    public static VolumeController getInstance() {
        if (null == instance) {
            synchronized (VolumeController.class) {
                if (null == instance) {
                    instance = new VolumeController();
                }
            }
        }
        return instance;
    }

    /**
     * Both callbacks take no action for any value, so focus and call-state changes leave the
     * volume as it is.
     */
    AudioFocusHelper.Listener callback = new AudioFocusHelper.Listener() {
        @Override
        public void onFocusChanged(int focusChange) {

        }

        @Override
        public void onPhoneStateChanged(int state, String number) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                default:
                    break;
            }
        }
    };

    public void init(Context context) {
        this.context = context;
        // 接收相关事件
        TVSApi.getInstance().registerStatusListener(this);

        // 注册错误处理
        TVSErrorService.getInstance(this.context).addErrorHandler(5, this);

        audioFocusHelper = new AudioFocusHelper(this.context, this.callback);
        audioManager = audioFocusHelper.getAudioManager();
        // On this early return maxVolume, stepVolume, midVolume and curVolume all stay 0.
        if (audioManager == null) {
            return;
        }

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Logger.i(TAG, "maxVolume:" + maxVolume);
        // Adding 0.5 rounds half of an odd max upward once truncated: with max 15, 7.5 + 0.5 = 8.0
        // gives 8; with max 16, 8.5 truncates to 8.
        midVolume = maxVolume / 2 + 0.5f;
        minVolume = 0;
        stepVolume = maxVolume / 12.0f;
        Logger.i(TAG, "stepVolume:" + stepVolume);
        if (restoreSavedVolume) {
            // When restoring, the saved float defaults to the middle level and is applied
            // truncated to int.
            curVolume = SharedPrefs.getFloat(this.context, "key_volume", midVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) curVolume, AudioManager.FLAG_PLAY_SOUND);
        } else {
            curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        Logger.i(TAG, "curVolume:" + curVolume);
    }

    private int setSystemVolume(int vol) {
        if (audioManager != null) {
            // set volume
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_PLAY_SOUND);
            Logger.i(TAG, "setAudioVolume inVolume:" + vol);
        }
        // vol transform
        return (int) (vol * 100 / maxVolume);
    }

    private void sendVolumeEvent(int eventType, long messageId, String text, int volume) {
        // One TVSEvent object is reused, but extra is a new Bundle on each call, so speak text
        // from an earlier event is never carried over.
        if (null == event) {
            event = new TVSEvent();
        }

        event.serviceId = 5;
        event.eventType = eventType;
        event.messageId = messageId;
        event.extra = new Bundle();

        // Null or empty text leaves out the speak key, and only the volume is sent.
        if (!TextUtils.isEmpty(text)) {
            event.extra.putString("EXTRA_KEY_SPEAK_TEXT", text);
        }

        // set volume
        event.extra.putInt("key_volume", volume);
        // send to tvs
        TVSApi.getInstance().sendEvent(event);
    }

    @Override
    public void onPause(long messageId) {
        // get current volume
        curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        curVolume += stepVolume;
        Logger.i(TAG, "onVolumeUp curVolume:" + curVolume);
        boolean maxLimit = false;
        // The value is clamped to max, and maxLimit picks the reply text.
        if (curVolume >= maxVolume) {
            curVolume = maxVolume;
            // up-limited
            maxLimit = true;
        }

        // The clamped float is saved, e.g. 8.25, while the system receives only the truncated 8.
        SharedPrefs.putFloat(context, "key_volume", curVolume);

        // This path ignores the returned percentage and sends no TVSEvent; it replies only by TTS.
        setSystemVolume((int) curVolume);

        // tts
        if (maxLimit) {
            speak("音量已调到最大");
        } else {
            speak("音量已调高");
        }
    }

    @Override
    public void onResume(long messageId) {
        // get current volume
        curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Same scheme downward: 8 - 1.25 = 6.75 is applied as 6, and results below 0 are clamped
        // to 0.
        curVolume -= stepVolume;
        Logger.i(TAG, "onVolumeDown curVolume:" + curVolume);
        if (curVolume < minVolume) {
            curVolume = minVolume;
        }
        SharedPrefs.putFloat(context, "key_volume", curVolume);

        // send to tvs
        sendVolumeEvent(5001, messageId, null, setSystemVolume((int) curVolume));
        // tts
        speak("音量已调低");
    }

    @Override
    public void onWakeUp(long messageId) {
        // up-limited
        boolean maxLimit = false;
        // This check compares the stored curVolume with max, not a fresh system read, to choose
        // between the two reply texts.
        if (curVolume == maxVolume) {
            maxLimit = true;
        }
        curVolume = maxVolume;
        Logger.i(TAG, "onVolumeMax curVolume:" + curVolume);

        SharedPrefs.putFloat(context, "key_volume", curVolume);

        setSystemVolume((int) maxVolume);

        // tts
        if (maxLimit) {
            speak("音量已调到最大");
        } else {
            speak("音量已调高");
        }
    }

    @Override
    public void onSleep(long messageId) {
        curVolume = minVolume;
        Logger.i(TAG, "onVolumeMin curVolume:" + curVolume);

        SharedPrefs.putFloat(context, "key_volume", curVolume);

        // send to tvs
        sendVolumeEvent(5003, messageId, null, setSystemVolume((int) minVolume));
        // tts
        speak("音量已调到最低");
    }

    @Override
    public void onEnd(long messageId) {
        curVolume = midVolume;
        Logger.i(TAG, "onVolumeMid curVolume:" + curVolume);

        SharedPrefs.putFloat(context, "key_volume", curVolume);

        // send to tvs
        sendVolumeEvent(5004, messageId, null, setSystemVolume((int) midVolume));
        // tts
        speak("音量已调至适中");
    }

    @Override
    public void onMute(long messageId, boolean mute) {
        // Mute sets the system level to 0 but leaves curVolume alone, so unmute restores that
        // value truncated, e.g. 8.25 becomes 8. Changes made outside this class since the last
        // callback are not part of curVolume.
        if (mute) {
            // mute
            // send to tvs
            sendVolumeEvent(5005, messageId, "已设置静音", setSystemVolume((int) minVolume));
            // tts
            speak("已设置为静音");
        } else {
            // cancel mute
            // send to tvs
            sendVolumeEvent(5006, messageId, "已解除静音", setSystemVolume((int) curVolume));
            // tts
            speak("已解除静音");
        }
    }

    @Override
    public String handleError(int code, String msg, Bundle extra) {
        // Returns null for every error code routed to this handler.
        return null;
    }

    /**
     * The TTS reply is built as commands by AnswerSpeaker and sent in one batch through TVSApi.
     */
    public void speak(String text) {
        ArrayList<Command> commands = new ArrayList<Command>();
        AnswerSpeaker.replyWithTts(text, commands);
        TVSApi.getInstance().sendCommands(commands);
    }
}
