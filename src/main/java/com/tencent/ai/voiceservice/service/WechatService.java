/*
 * Turns intent results into scene actions. A registered SceneProvider is asked to open or close a
 * scene based on the payload's intent, and any label it returns is queued as speech. The caller
 * gets those speech commands as the commands to run next, and the priority is reset on every call.
 */
package com.tencent.ai.voiceservice.service;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.api.SceneProvider;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.ResultCommand;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.common.DefaultScene;

import java.util.ArrayList;
import java.util.List;

public class WechatService extends ServiceBase{
    private final static String TAG =  WechatService.class.getSimpleName();
    private SceneProvider sceneCallback;
    public WechatService() {
        super(19, 40);
    }
    @Override
    public int getCommandPriority(Command command) {
        return 0;
    }

    @Override
    public List<Command> handleCommand(Command command) {
        Log.d(TAG,"handleCommand");
        // Stays empty when the command is null, no provider is registered, or the intent matches
        // neither case.
        List<Command> next = new ArrayList<Command>();
        if(command != null) {
            ResultCommand wechatCommand = ((ResultCommand)command);
            ResponseData payload = wechatCommand.payload;

            String intent = payload.getIntent();
            if(sceneCallback != null){
                // "send_wechat_redpacket" opens a scene and "wechat_call" closes one; any other
                // intent adds nothing.
                if(TextUtils.equals(intent , "send_wechat_redpacket")){
                   DefaultScene.Choice choice= sceneCallback.openScene(payload);
                    // Only a non-empty label is spoken, via AnswerSpeaker.speak, which receives
                    // next.
                    if(!TextUtils.isEmpty(choice.label)) {
                        AnswerSpeaker.speak(choice.label, next);
                    }
                }else if(TextUtils.equals(intent,"wechat_call")){
                    DefaultScene.Choice choice = sceneCallback.closeScene(payload);
                    if(!TextUtils.isEmpty(choice.label)) {
                        AnswerSpeaker.speak(choice.label, next);
                    }
                }
            }
        }
        // Runs on every path, including a null command.
        resetPriority();
        return next;
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        return null;
    }

    @Override
    public String getServiceName() {
        return null;
    }

    @Override
    public UIEventType parseGlobalStatus() {
        return null;
    }
    /**
     * handleCommand reads this field on each call, so a replacement applies from the next command.
     */
    public void setSceneCallback(SceneProvider sceneCallback) {
        Logger.debug(TAG, "register callback:" + sceneCallback);
        this.sceneCallback = sceneCallback;
    }
}
