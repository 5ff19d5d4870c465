/*
 * Maps global control intents to commands once BaseScene has declined a fallback request.
 * Volume-style turn actions become ListenCommands; stop, pause and resume pair a spoken reply with
 * the session's current command; next and previous become SceneCommands for this scene. Unknown
 * actions get a spoken fallback reply, and the method returns true for every action that reaches
 * the switch.
 */
package com.tencent.ai.voiceservice.scenes.globalctrl;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.ListenCommand;
import com.tencent.ai.voiceservice.core.command.SceneCommand;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class GlobalCtrlScene extends BaseScene {

    public GlobalCtrlScene() {
        sceneName = "globalctrl";
    }

    @Override
    public boolean processFallback(SceneRequest request, List<Command> list) {
        if (super.processFallback(request, list)) {
            return true;
        }
        String action = request.action;

        Logger.info("GlobalCtrlScene","processSemantic action: "+ action);
        ListenCommand listenCommand ;
        // Each turn action adds one new ListenCommand that differs only in its numeric action
        // value, from 0 to 4.
        switch (action) {
            case "turn_mid":
                listenCommand = new ListenCommand();
                listenCommand.action = 4;
                list.add(listenCommand);
                break;
            case "turn_down_min":
                listenCommand = new ListenCommand();
                listenCommand.action = 3;
                list.add(listenCommand);
                break;
            case "turn_up_max":
                listenCommand = new ListenCommand();
                listenCommand.action = 2;
                list.add(listenCommand);
                break;
            case "turn_up":
                listenCommand = new ListenCommand();
                listenCommand.action = 0;
                list.add(listenCommand);
                break;
            case "turn_down":
                listenCommand = new ListenCommand();
                listenCommand.action = 1;
                list.add(listenCommand);
                break;
            case "stop":
                // With no session handler, stop, pause and resume add nothing at all, not even a
                // spoken reply.
                if (sessionHandler != null) {
                    // Passing true asks for a filtered command; when the result is null, only a
                    // spoken notice is added.
                    Command c = sessionHandler.getFilteredCommand(true);
                    if (c == null) {
                        replyWithTts("没有音频在播放", list);
                    } else {
                        // The reply created by replyWithTts is handed to AnswerSpeaker.speak
                        // together with the session command c.
                        AnswerSpeaker.speak(replyWithTts("好的，已停止", list), c);
                    }
                }
                break;
            case "pause":
                if (sessionHandler != null) {
                    Command c = sessionHandler.getFilteredCommand(true);
                    if (c == null) {
                        replyWithTts("没有音频在播放", list);
                    } else {
                        AnswerSpeaker.speak(replyWithTts("好的，已暂停", list), c);
                    }
                }
                break;
            case "resume":
                if (sessionHandler != null) {
                    // Unlike stop and pause, resume uses the unfiltered getCommand, and when that
                    // returns null it adds no reply.
                    Command c = sessionHandler.getCommand();
                    if (c != null) {
                        AnswerSpeaker.speak(replyWithTts("好的，已开始播放", list), c);
                    }
                }
                break;
            case "next":
                SceneCommand nextSceneCommand = new SceneCommand();
                nextSceneCommand.sceneName = sceneName;
                // Uses action 2 for next and 3 for previous; both are marked failed and tagged
                // with this scene's name "globalctrl".
                nextSceneCommand.action = 2;
                nextSceneCommand.failed = true;
                list.add(nextSceneCommand);
                break;
            case "prev":
            // Both spellings map to the same previous command.
            case "previous":
                SceneCommand preSceneCommand = new SceneCommand();
                preSceneCommand.sceneName = sceneName;
                preSceneCommand.action = 3;
                preSceneCommand.failed = true;
                list.add(preSceneCommand);
                break;
            default:
                // Any other action is logged as a warning and answered with a generic spoken
                // reply.
                Logger.warn("GlobalCtrlScene", "processSemantic UNKNOWN action: "+ action);
                replyWithTts("这个问题有点难，我还在学习", list);
                break;
        }
        return true;
    }
}
