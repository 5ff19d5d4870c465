/*
 * Drives headset actions through a registered ControlListener using HeartbeatCommand. Action 1
 * asks the listener to check power. Action 2 stores the command in currentCommand and asks the
 * listener to connect A2DP; if the listener does not take over, the grouped follow-up commands run
 * at once. Otherwise the service stays busy with status 1 until event 16016 releases those
 * follow-ups, or event 16000 returns speak commands instead. Both events, like interruption, clear
 * status and priority.
 */
package com.tencent.ai.voiceservice.service;

import com.tencent.ai.voiceservice.core.command.AnswerCommand;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.HeartbeatCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.api.ControlListener;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

public class HeadsetControlService extends ServiceBase {

    /**
     * Set only by action 2 and read later by performNextCommand. No method here clears it, so a
     * 16016 event arriving after an interruption still uses the last stored command.
     */
    private HeartbeatCommand currentCommand;

    private ControlListener headsetCallback;

    public HeadsetControlService() {
        super(16, 29);
    }

    @Override
    public void onAttach(Command cmd) {
        super.onAttach(cmd);
        Logger.info("headset_control_service", "onPrepare() called with: command = [" + cmd + "]");
        // Each attach resets priority to 29, the same number the constructor passes to super.
        priority = 29;
    }

    @Override
    public void setForeground(boolean foreground) {
        Logger.info("headset_control_service", "onEnter() called with: foreground = [" + foreground + "]");
        super.setForeground(foreground);
    }

    @Override
    public List<Command> onForeground() {
        Logger.info("headset_control_service", "onForeground() called");
        return super.onForeground();
    }

    @Override
    public List<Command> onBackground() {
        Logger.info("headset_control_service", "onBackground() called");
        return super.onBackground();
    }

    @Override
    public List<Command> onInterrupt(int level) {
        super.onInterrupt(level);
        Logger.info("headset_control_service",
                "onInterrupt() called with: interruptLevel = [" + level + "]");
        setStatus(-1, true);
        resetPriority();
        return null;
    }

    @Override
    public int getCommandPriority(Command cmd) {
        return 0;
    }

    @Override
    public List<Command> handleCommand(Command cmd) {
        List<Command> list = new ArrayList<>();
        if (!(cmd instanceof HeartbeatCommand)) {
            Logger.error("headset_control_service", "handleCommand command unmatch!");
            return list;
        }

        Logger.info("headset_control_service", "handleCommand : " + cmd);

        // Without a listener the command is ignored and status is left unchanged.
        if (headsetCallback == null) {
            Logger.error("headset_control_service", "handleCommand callback is NULL");
            return list;
        }
        switch (cmd.action) {
        case 1:
            setStatus(1);
            headsetCallback.onCheckPower();
            break;
        case 2:
            setStatus(1);
            currentCommand = (HeartbeatCommand) cmd;
            // 回调未接管时直接执行后续命令
            if (!headsetCallback.onConnectA2dp()) {
                // performNextCommand may return null, which then replaces the empty list as this
                // method's result.
                list = performNextCommand();
                setStatus(-1, true);
                resetPriority();
            }
            break;

        default:
            break;
        }
        return list;
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        List<Command> list = new ArrayList<>();
        Logger.info("headset_control_service",
                "handleEvent() called with: event = [" + event + "]");
        switch (event.eventType) {
        // Event 16000 answers with speech instead of running the stored follow-ups; status and
        // priority are cleared either way.
        case 16000:
            addSpeakCommands(event, list);
            setStatus(-1, true);
            resetPriority();
            break;

        case 16016:
            // The list can become null here when no command is stored or the stored one holds no
            // group.
            list = performNextCommand();
            setStatus(-1, true);
            resetPriority();
            break;

        default:
            break;
        }
        return list;
    }

    /**
     * Adds two commands in order: an AnswerCommand with action 0 whose scene data is TTS data for
     * the text, then a TextCommand with the same text. Nothing is added when the event or its
     * extra is null. A missing text key still adds both commands, with null text.
     */
    private void addSpeakCommands(TVSEvent event, List<Command> list) {
        if (event != null && event.extra != null) {
            String speakText = event.extra.getString("EXTRA_KEY_SPEAK_TEXT");
            AnswerCommand answerCom = new AnswerCommand();
            answerCom.action = 0;
            answerCom.sceneData = AnswerSpeaker.createTtsData(speakText);
            list.add(answerCom);
            TextCommand textCom = new TextCommand();
            textCom.text = speakText;
            list.add(textCom);
        }
    }

    /**
     * Returns the commands grouped inside currentCommand. It returns null when nothing is stored
     * or asCommandGroup gives null, and callers pass that null on as their result.
     */
    private List<Command> performNextCommand() {
        List<Command> list = null;
        if (currentCommand == null) {
            Logger.warn("headset_control_service", "performNextCommand() mCurrentCommand is NULL");
        } else {
            BatchCommand comList = asCommandGroup(currentCommand);
            Logger.warn("headset_control_service", "performNextCommand() nextExecuteCmd: " + comList);
            if (comList != null) {
                list = comList.commands;
            }
        }
        return list;
    }

    @Override
    public String getServiceName() {
        return "HeadsetControlService";
    }

    @Override
    public UIEventType parseGlobalStatus() {
        return getState() == 1 ? UIEventType.THINKING : UIEventType.IDLE;
    }

    public void registerCallback(ControlListener callback) {
        Logger.info("headset_control_service", "register() called with: callback = [" + callback + "]");
        this.headsetCallback = callback;
    }

}
