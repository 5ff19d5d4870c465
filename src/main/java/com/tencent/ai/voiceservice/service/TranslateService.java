/*
 * Bridges translate mode. Enter and exit service commands are forwarded to a registered
 * ContextListener, and translate events are turned into command lists for display and speech. Each
 * of events 17000, 17001 and 17002 starts with SceneController's filtered command and, when the
 * event carries speak text, adds a TextCommand whose session is built from the wake source and
 * translate mode. Each then returns the service to state -1 with no priority. register must be
 * called before handleCommand does anything.
 */
package com.tencent.ai.voiceservice.service;

import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.command.AnswerCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.HeartbeatCommand;
import com.tencent.ai.voiceservice.core.command.ServiceCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.api.ContextListener;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneController;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * Translate服务
 */
public class TranslateService extends ServiceBase {

    private ContextListener callback ;

    public TranslateService() {
        // Id 17 with starting priority 520. This ranks it below TextInputService's 560 and above
        // UIService's 10.
        super(17, 520) ;
    }

    @Override
    public void setForeground(boolean foreground) {
        Logger.info("translate_service", "onEnter() called with: foreground = [" + foreground + "]");
        super.setForeground(foreground);
    }

    @Override
    public List<Command> onForeground() {
        Logger.info("translate_service", "onForeground() called");
        // Returns null rather than the base empty list, and leaves the foreground flag unchanged.
        return null;
    }

    @Override
    public List<Command> onBackground() {
        Logger.info("translate_service", "onBackground() called");
        return null;
    }

    @Override
    public List<Command> onInterrupt(int interruptType) {
        // The base call's empty list is discarded. An interrupt of any level clears the state with
        // override, so no global status is sent, and it also clears the priority.
        super.onInterrupt(interruptType);
        Logger.info("translate_service", "onInterrupt() called with: interruptLevel = [" + interruptType + "]");
        setStatus(-1, true);
        resetPriority() ;
        return null;
    }

    @Override
    public int getCommandPriority(Command command) {
        // Returns 0 for every command.
        int basePriority = 0 ;
        return basePriority ;
    }

    @Override
    public List<Command> handleCommand(Command serviceCommand) {
        List<Command> tvsCommands = new ArrayList<Command>();
        // instanceof also rejects null, which returns an empty list.
        if (!(serviceCommand instanceof ServiceCommand)) {
            Logger.error("translate_service", "handleCommand command unmatch!");
            return tvsCommands;
        }
        Logger.info("translate_service", "handleCommand : " + serviceCommand) ;
        // 回调结果
        if (callback == null) {
            Logger.error("translate_service", "handleCommand callback is NULL") ;
            return tvsCommands ;
        }
        ServiceCommand command = ((ServiceCommand) serviceCommand);
        // Action 1 enters and action 2 exits. Both set state 1 first, which maps to THINKING and,
        // if the service is foreground, reaches the listener before the callback runs. Other
        // actions do nothing.
        switch (serviceCommand.action) {
            case 1:
                setStatus(1);
                callback.onEnter(command.serviceInfo, command.sceneInfo);
                break;
            case 2:
                setStatus(1);
                callback.onExit(command.serviceInfo);
                break ;
            default:

        }
        return tvsCommands;

    }

    @Override
    public List<Command> handleEvent(TVSEvent tvsEvent) {
        List<Command> tvsCommands = new ArrayList<>();
        Logger.info("translate_service", "handleEvent() called with: event = [" + tvsEvent + "]");
        // Each handled event resets to state -1 with override true, leaving the global status
        // untouched, and clears priority. Any other event type returns an empty list and keeps the
        // state.
        switch (tvsEvent.eventType) {
            case 17000:
                addWakeUpCommands(tvsEvent, tvsCommands);
                setStatus(-1, true);
                resetPriority() ;
                break;
            case 17001:
                addResultCommands(tvsEvent, tvsCommands);
                setStatus(-1, true);
                resetPriority() ;
                break;
            case 17002:
                addSpeakCommands(tvsEvent, tvsCommands);
                setStatus(-1, true);
                resetPriority();
                break;
        }
        return tvsCommands;
    }

    private void addWakeUpCommands(TVSEvent event, List<Command> commands) {
        // The filtered scene command is added first whether or not there is speak text, so the
        // list ends up with one or three entries.
        commands.add(SceneController.getInstance().getFilteredCommand(false));
        TextCommand command = createVPCommand(event);
        if (command != null) {
            commands.add(command);
            AnswerCommand answer = new AnswerCommand() ;
            // Action 0 is handled by UIService through notifyIntentSceneParseFinished.
            answer.action = 0;
            answer.sceneData = AnswerSpeaker.createTtsData(command.text) ;
            commands.add(answer);
        }
    }

    private void addSpeakCommands(TVSEvent event, List<Command> commands) {
        // Speak events yield only the filtered command and the text command, with no answer for
        // the UI.
        commands.add(SceneController.getInstance().getFilteredCommand(false));
        TextCommand command = createVPCommand(event);
        if (command != null) {
            commands.add(command);
        }
    }

    private void addResultCommands(TVSEvent event, List<Command> commands) {
        commands.add(SceneController.getInstance().getFilteredCommand(false));
        TextCommand command = createVPCommand(event);
        if (command != null) {

            // 后续命令
            HeartbeatCommand recoverCommand = new HeartbeatCommand() ;
            // The heartbeat with action 2 is chained as nextCommand, where
            // ServiceBase.asCommandGroup would wrap it in a BatchCommand.
            recoverCommand.action = 2 ;
            command.nextCommand = recoverCommand;

            commands.add(command);
            AnswerCommand answer = new AnswerCommand() ;
            // Action 1 makes UIService use the React Native notification instead of the one used
            // for action 0.
            answer.action = 1;
            answer.sceneData = AnswerSpeaker.createTtsData(command.text) ;
            commands.add(answer);
        }
    }

    /**
     * 根据事件附带的播报文本组装命令
     */
    private TextCommand createVPCommand(TVSEvent event) {
        TextCommand command = null;
        Logger.info("translate_service", "createVPCommand() called with: event = [" + event + "]");
        // Returns null when extras are missing or the speak text is null or empty. Missing ints
        // read as 0; for example, no wake source gives SessionContext(0, mode).
        if (event.extra == null) {
            Logger.info("translate_service","createVPCommand() called with: event.extra is NULL");
            return null;
        }
        String speakText = event.extra.getString("EXTRA_KEY_SPEAK_TEXT");
        Logger.info("translate_service","createVPCommand() speakText: " + speakText);
        if (!TextUtils.isEmpty(speakText)) {
            int wakeSource = event.extra.getInt("EXTRA_KEY_WAKE_UP_SOURCE");
            int translateType = event.extra.getInt("EXTRA_KEY_TRANSLATE_MODE");
            command = new TextCommand();
            command.text = speakText;
            command.session = new SessionContext(wakeSource, translateType);
        }
        return command;
    }


    @Override
    public String getServiceName() {
        return "TranslateService";
    }

    /**
     * 状态解析
     */
    @Override
    public UIEventType parseGlobalStatus() {
        // State 1 from an enter or exit command maps to THINKING. The -1 set after events maps to
        // IDLE.
        return getState() == 1 ? UIEventType.THINKING : UIEventType.IDLE;
    }

    /**
     * 注册回调
     */
    public void register(ContextListener callback) {
        Logger.info("translate_service","register() called with: callback = [" + callback + "]");
        // Only one listener is held, and a later register replaces it. Registering null makes
        // handleCommand ignore commands again.
        this.callback = callback ;
    }
}
