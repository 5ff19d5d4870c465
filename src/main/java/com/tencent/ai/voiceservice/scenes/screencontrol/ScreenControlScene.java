/*
 * Maps a screen-control request action to an answer command. brightness_up and brightness_down
 * each append code 209 data carrying the action string, and any other action appends nothing.
 */
package com.tencent.ai.voiceservice.scenes.screencontrol;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class ScreenControlScene extends BaseScene {

    @Override
    public boolean processFallback(SceneRequest request, List<Command> commands) {
        Logger.debug("ScreenControlScene", "rspData:" + request.action);
        switch (request.action) {
            case "brightness_up":
                AnswerSpeaker.addData(AnswerSpeaker.createData(209, "brightness_up"), commands);
                break;
            case "brightness_down":
                AnswerSpeaker.addData(AnswerSpeaker.createData(209, "brightness_down"), commands);
                break;
        }
        // Returns false in every case, including the two handled actions.
        return false;
    }


}
