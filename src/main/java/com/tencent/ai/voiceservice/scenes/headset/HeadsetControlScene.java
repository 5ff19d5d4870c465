/*
 * Handles headset-control voice requests. The fallback and service paths first let BaseScene try
 * the request, and only if it declines is the request's action mapped to commands that are
 * appended to the caller's list.
 */
package com.tencent.ai.voiceservice.scenes.headset;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.HeartbeatCommand;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class HeadsetControlScene extends BaseScene {

    public HeadsetControlScene() {
        sceneName = "headset_control";
    }

    @Override
    public boolean processFallback(SceneRequest sceneRequest, List<Command> commands) {
        if (super.processFallback(sceneRequest, commands)) {
            return true;
        }
        return handleResponse(sceneRequest, commands);
    }

    @Override
    public boolean processService(SceneRequest sceneRequest, List<Command> commands) {
        if (super.processService(sceneRequest, commands)) {
            return true;
        }
        return handleResponse(sceneRequest, commands);
    }

    /**
     * Only "check_power" adds a command: a HeartbeatCommand with action 1. Any other action adds
     * nothing, yet the method still returns true, so every request that reaches here counts as
     * handled.
     */
    private boolean handleResponse(SceneRequest scene, List<Command> commands) {
        String action = scene.action;
        Logger.info("HeadsetControlScene", "processService action: " + action);

        switch (action) {
            case "check_power": {
                HeartbeatCommand command = new HeartbeatCommand();
                command.action = 1;
                commands.add(command);
                break;
            }
            default:
                break;
        }
        return true;
    }
}
