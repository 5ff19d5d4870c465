/*
 * Sends both service and fallback requests through the base fallback handler first. Only when that
 * declines does it dispatch on the request action to one of four handlers. Both entry points
 * always return true, so the request counts as handled whichever path it took.
 */
package com.tencent.ai.voiceservice.scenes.douban;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class DouBanScene extends BaseScene {

    @Override
    public boolean processFallback(SceneRequest request,
                                   List<Command> commands) {
        // A true result from the base handler means it already produced the reply, so the action
        // dispatch is skipped.
        if (!super.processFallback(request, commands)) {
            handleResponse(request, commands);
        }
        return true;
    }

    @Override
    public boolean processService(SceneRequest sceneRequest,
                                   List<Command> commands) {
        // Service requests go through the base fallback handler, not processService, so both
        // entry points behave alike.
        if (!super.processFallback(sceneRequest, commands)) {
            handleResponse(sceneRequest, commands);
        }
        return true;
    }

    private boolean handleResponse(SceneRequest sceneRequest, List<Command> commands) {
        String action = sceneRequest.action;
        Logger.log("DouBanScene", "processService action: " + action);
        // A switch on a String throws NullPointerException when action is null, so the request
        // must carry an action; unrecognized actions hit the default case and add nothing.
        switch (action) {
            case "play_column":
                playColumn(sceneRequest, commands);
                break;
            case "recommend_column":
                recommendColumn(sceneRequest, commands);
                break;
            case "pay":
                pay(sceneRequest, commands);
                break;
            case "traffic_play":
                processUncompletedSession(sceneRequest, commands);
                break;
            default:
                break;
        }
        return true;
    }

    private void recommendColumn(SceneRequest sceneRequest, List<Command> commands) {

    }

    private void playColumn(SceneRequest sceneRequest, List<Command> commands) {

    }

    private void processUncompletedSession(SceneRequest sceneRequest, List<Command> commands) {

    }

    private void pay(SceneRequest sceneRequest, List<Command> commands) {

    }


}
