/*
 * Turns UI-state events from the TVS voice service into text that describes the speaker's light
 * effect, and posts that text to a Handler as message 20006. register installs this instance as
 * TVSApi's intent handler; after that, handleIntent is called for each state and setCallback is
 * called when one stops. Both methods share formerEvent, the last event handled successfully.
 * handleIntent uses it to mark a continued effect, and setCallback uses it to ignore stops for
 * events no longer shown.
 */
package com.tencent.ai.dobby.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.ai.voiceservice.api.IntentHandler;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.ai.voiceservice.log.Logger;

public class VoiceUIManager implements IntentHandler{

    /**
     * Volatile so that the unlocked check in getInstance never returns a partly built instance.
     */
    private volatile static VoiceUIManager instance;

    /**
     * Receives the effect text; while it is null, the text is built and logged but not posted.
     */
    private Handler handler;
    /**
     * Last event handled successfully: set by handleIntent and cleared by setCallback when that
     * same event stops.
     */
    private UIEventType formerEvent;

    public static VoiceUIManager getInstance(){
        if(instance == null){
            synchronized (VoiceUIManager.class){
                if(instance == null){
                    instance = new VoiceUIManager();
                }
            }
        }
        return instance;
    }

    private VoiceUIManager(){}

    /**
     * Must run before TVS can deliver any events to this instance.
     */
    public void register(){
        TVSApi.getInstance().setIntentHandler(this);
    }

    @Override
    public boolean handleIntent(UIEventType uiEvent, UIEventType keepFormerEvent, int duration, Bundle extra) {
        boolean isSuccess = true;
        Logger.debug("VoiceUIManager", "onHandleUIEvent uiEvent : " + uiEvent + ", keepFormerEvent : " +
                keepFormerEvent + ", duration : " + duration +
                ", extra : " + extra);
        boolean isKeepFormerEvent = false;
        if(uiEvent != null){
            Logger.debug("VoiceUIManager", "former event : " + formerEvent);
            // The effect is marked as continued only when keepFormerEvent is the event last shown;
            // a null formerEvent never matches.
            if(formerEvent != null && formerEvent == keepFormerEvent){
                Logger.debug("VoiceUIManager", "keep former event UI.");
                isKeepFormerEvent = true;
            }

            String effect = null;
            String const_name = uiEvent.mName;
            switch (uiEvent){
                case IDLE: {
                    effect = "触控板上1颗常亮";
                    break;
                }
                case EXPECTING_INPUT: {
                    effect = "12颗灯全亮";
                    break;
                }
                case RECEIVING_INPUT: {
                    effect = "12颗灯旋转";
                    break;
                }
                case THINKING: {
                    effect = "3颗为一组，从12点方向开始顺时针旋转亮";
                    break;
                }
                case SPEAKING: {
                    effect = "12颗灯脉冲显示";
                    break;
                }
                case PLAYING: {
                    effect = "触控板上1颗常亮";
                    break;
                }
                case RINGING: {
                    effect = "12颗灯脉冲显示";
                    break;
                }
                case WAKE_UP: {
                    effect = "12颗灯全亮";
                    break;
                }
                case ALARM_RING: {
                    effect = "12颗灯缓慢脉冲显示";
                    break;
                }
                case SPEECH_FINISH: {
                    effect = "3颗为一组，从12点方向开始顺时针旋转";
                    break;
                }
                case VOLUME_UP:
                case VOLUME_DOWN:
                case VOLUME_MAX:
                case VOLUME_MIN:
                case VOLUME_MID:
                case VOLUME_MUTE:
                case VOLUME_UNMUTE: {
                    // Volume events need extra; without it the call fails and formerEvent is kept.
                    if(extra == null){
                        isSuccess = false;
                        break;
                    }

                    int volume = extra.getInt("key_volume", -1);
                    // When key_volume is present, it is appended to the name, so a volume of 30
                    // adds " - 当前音量 : 30". When the key is absent, effect stays null but the call
                    // still counts as handled.
                    if(volume > -1){
                        effect = "音量调节灯光效果暂时未定";
                        const_name = const_name + " - " + "当前音量 : " + volume;
                    }
                    break;
                }
                case ERROR_NETWORK: {
                    effect = "4颗红色灯亮起1s后熄灭";
                    break;
                }
                // Event types not listed above fail, which leaves formerEvent unchanged and makes
                // the method return false.
                default:{
                    isSuccess = false;
                }
            }
            Logger.debug("VoiceUIManager", "handled : " + isSuccess);
            // Example: THINKING arrives while formerEvent and keepFormerEvent are both THINKING,
            // with a duration of 500. The text then gets the "延续 " prefix and a ", 持续 500 ms"
            // suffix. A duration of 0 or less adds no suffix.
            if(isSuccess){
                formerEvent = uiEvent;
                StringBuilder uiText = new StringBuilder();
                uiText.append("当前音箱灯光：【").append(const_name);
                uiText.append("】 灯光效果 : 【");
                uiText.append(isKeepFormerEvent? "延续 " : "");
                uiText.append(effect);
                uiText.append("】");
                if(duration > 0){
                    uiText.append(", 持续 ");
                    uiText.append(duration);
                    uiText.append(" ms");
                }

                Message message = new Message();
                // message carrying the light effect text for display
                message.what = 20006;
                message.obj = uiText.toString();
                if(handler != null){
                    handler.sendMessage(message);
                }

                Logger.debug("VoiceUIManager", "uiText : " + uiText.toString());

            }
            Logger.debug("VoiceUIManager", "onHandleUIEvent : end ");
        }

        // False for a null event or an unhandled one, true otherwise.
        return uiEvent != null && isSuccess;
    }

    @Override
    public void setCallback(UIEventType uiEvent) {
        Logger.debug("VoiceUIManager", "stopUIEvent : " + uiEvent + ", current : " + formerEvent);
        // Only a stop for the event last shown has any effect; stops for any other event are
        // ignored.
        if(uiEvent == formerEvent){
            // Only prompt events post a stopped message. It uses the same what value as
            // handleIntent, so one receiver handles both.
            if(uiEvent.mIsPrompt){

                Message message = new Message();
                message.what = 20006;
                message.obj = "当前音箱灯光：【" + uiEvent.mName + "】灯光效果已停止";

                if(handler != null){
                    handler.sendMessage(message);
                }
            }

            // Cleared for prompt and non-prompt events alike, so a later handleIntent will not
            // treat this event as continued.
            formerEvent = null;
        }
    }

}
