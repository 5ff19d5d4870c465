/*
 * Turns answer data into UI notifications. An event of type 6000 becomes an AnswerCommand with
 * action 0, carrying TTS scene data built from the event's EXTRA_KEY_TEXT. Answer commands,
 * whether from here or from TranslateService, go to UICallbackManager by action: 0 to the
 * scene-parse notification and 1 to its React Native variant. The service never changes its own
 * state and always reports IDLE.
 */
package com.tencent.ai.voiceservice.service;

import com.tencent.ai.voiceservice.tts.UICallbackManager;
import com.tencent.ai.voiceservice.core.command.AnswerCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * UI实现服务类，负责UI和任务层的交互
 */
public class UIService extends ServiceBase {

    public UIService() {
        // Id 6 with priority 10, the lowest starting value among the services shown.
        super(6, 10);
    }

    @Override
    public int getCommandPriority(Command command) {
        return 0;
    }

    @Override
    public List<Command> handleCommand(Command serviceCommand) {
        List<Command> tvsCommands = new ArrayList<Command>();
        if (!(serviceCommand instanceof AnswerCommand)) {
            Logger.error("UIService", "handleCommand command unmatch!");
            return tvsCommands;
        }
        Logger.info("UIService", "handleCommand : " + serviceCommand);
        // 回复命令
        AnswerCommand command = (AnswerCommand) serviceCommand;
        // Answers with null sceneData, or with an action other than 0 or 1, are dropped. Nothing
        // is ever returned to run next.
        switch (serviceCommand.action) {
            case 0 :
                if (command.sceneData != null) {
                    UICallbackManager.getInstance().notifyIntentSceneParseFinished(command.sceneData);
                }
                break;
            case 1 :
                if (command.sceneData != null) {
                    UICallbackManager.getInstance().notifyIntentSceneParseFinishedReactNative(command.sceneData);
                }
                break;
        }
        return tvsCommands;
    }

    @Override
    public List<Command> handleEvent(TVSEvent tvsEvent) {
        Logger.info("UIService", "handleEvent : " + tvsEvent);
        List<Command> tvsCommands = new ArrayList<Command>();
        switch (tvsEvent.eventType) {
            case 6000:
                // extra must be present for 6000 events. When createTtsData returns null, no
                // answer command is produced.
                SceneData sceneData = AnswerSpeaker.createTtsData(tvsEvent.extra.getString("EXTRA_KEY_TEXT")) ;
                if (sceneData != null) {
                    AnswerCommand answer = new AnswerCommand() ;
                    answer.action = 0;
                    answer.sceneData = sceneData ;
                    tvsCommands.add(answer);
                }
                break;
        }
        return tvsCommands;
    }

    /**
     * 服务名
     */
    @Override
    public String getServiceName() {
        return "UIService";
    }

    /**
     * UI层总是处于IDLE状态
     */
    @Override
    public UIEventType parseGlobalStatus() {
        return UIEventType.IDLE ;
    }

    private long lastTime = 0 ;

}
