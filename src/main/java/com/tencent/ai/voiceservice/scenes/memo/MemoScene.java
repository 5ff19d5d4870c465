/*
 * Speaks the tips of memo responses for both fallback and service requests, but only after
 * BaseScene has declined them. handleResponse queues speech for the five listed actions and
 * nothing for any other, yet reports the request as handled either way.
 */
package com.tencent.ai.voiceservice.scenes.memo;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.SceneRequest;

import java.util.List;

public class MemoScene extends BaseScene {
    private static final String TAG = "MemoScene";

    public MemoScene() {
        this.sceneName = "memo";
    }

    @Override
    public boolean processFallback(SceneRequest aiResponse, List<Command> commands) {
        boolean superProcessed = super.processFallback(aiResponse, commands);
        if(superProcessed){
            return true;
        }else {
            return handleResponse(aiResponse,commands);
        }
    }

    @Override
    public boolean processService(SceneRequest aiResponse, List<Command> commands) {
        boolean superProcessed = super.processService(aiResponse, commands);
        if(superProcessed){
            return true;
        }else {
            return handleResponse(aiResponse,commands);
        }
    }

    private boolean handleResponse(SceneRequest aiResponse,List<Command> commands){
        String action = aiResponse.action;

        Logger.log(TAG, "processService action: " + action);
        // Switching on a String calls equals on it, so action must not be null here or a
        // NullPointerException is thrown.
        switch (action) {
            case "new":
            case "check":
            case "delete":
            case "modify":
            case "help":
                replyWithTts(aiResponse.tips, commands);
                break;
        }
        // Returning true for an unlisted action keeps the caller from treating it as unhandled
        // even though no command was added.
        return true;
    }

}
