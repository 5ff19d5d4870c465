/*
 * Carries voice commands and events for phone calls between the core and a registered
 * SceneRegistry. handleCommand forwards each ActionCommand to the registry and stores the command
 * id, and handleEvent accepts only events whose messageId is non-positive or equal to that id. A
 * phone-call request event becomes a FlagCommand, a spoken answer and a text command, with a dial
 * ActionCommand chained behind the text when a number is present. Priority rises to 530 when an
 * action-2 command attaches and is reset when the reply has no speak text or no number, or when a
 * call-state event reports the line idle.
 */
package com.tencent.ai.voiceservice.service;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.command.ActionCommand;
import com.tencent.ai.voiceservice.core.command.AnswerCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.FlagCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.api.SceneRegistry;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.tts.ErrorReporter;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨打电话
 */

public class PhoneCallService extends ServiceBase {

    /**
     * Id of the last ActionCommand handled, set back to 0 on interrupt. Events with a positive
     * messageId are processed only when they equal it.
     */
    private long messageId = 0;

    /**
     * Receives every action in handleCommand. While it is null, commands are logged and the
     * returned list stays empty.
     */
    private SceneRegistry callback = null;

    public PhoneCallService() {
        // Service id 12 and base priority 300. The same id 12 is passed to ErrorReporter for
        // unknown actions.
        super(12, 300);
    }

    @Override
    public void onAttach(Command command) {
        Logger.info("phonecall_service", "onPrepare() called with: " + "command = [" + command + "]");
        // A null command or any action other than 2 leaves priority unchanged, and super.onAttach
        // still runs in every case.
        if (command != null) {
            if (command.action == 2) {
                //如果是打电话，则提升优先级
                priority = 530;
            }
        }
        super.onAttach(command);
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        Logger.info("phonecall_service", "onEnter");
    }

    @Override
    public List<Command> onForeground() {
        super.onForeground();
        Logger.info("phonecall_service", "onForeground");
        return null;
    }

    @Override
    public List<Command> onBackground() {
        super.onBackground();
        Logger.info("phonecall_service", "onBackground");
        return null;
    }

    @Override
    public List<Command> onInterrupt(int priority) {
        super.onInterrupt(priority);
        Logger.info("phonecall_service", "onInterrupt : " + priority);
        // Clearing the id means that after an interrupt any event with a positive messageId is
        // rejected until a new command is handled.
        messageId = 0;
        return null;
    }

    @Override
    public int getCommandPriority(Command command) {
        Logger.info("phonecall_service", "shouldInterruptFormer() called with: " + "command = [" + command + "]");
        // Returns 200 only for action 2 and 0 for everything else, including null.
        int priority = 0;
        if (command != null) {
            if (command.action == 2) {
                //如果是打电话，则要优先
                priority = 200;
            }
        }
        return priority;
    }

    @Override
    public List<Command> handleCommand(Command command) {
        List<Command> commands = new ArrayList<>();
        // Anything that is not an ActionCommand, null included, is only logged and yields an empty
        // list.
        if (!(command instanceof ActionCommand)) {
            Logger.error("phonecall_service", "handleCommand command unmatch!");
        } else {
            Logger.info("phonecall_service", "handleCommand : " + command);

            if (callback == null) {
                Logger.error("phonecall_service", "handleCommand callback is NULL!");
            } else {
                ActionCommand aCmd = (ActionCommand) command;
                //记录消息id用于消息响应
                messageId = command.id;

                // Each known action sets status 1, which parseGlobalStatus reports as THINKING,
                // then calls the registry with the command's count. Cases 2 and 6 both go to
                // setSceneOption with the text. Known actions add nothing to the list. The default
                // branch passes the list to ErrorReporter with service id 12 and code 12000.
                switch (command.action) {
                    case 0:
                        setStatus(1);
                        callback.unregisterScene(aCmd.count, aCmd.action2);
                        break;
                    case 1:
                        setStatus(1);
                        callback.registerScene(aCmd.count, aCmd.action2);
                        break;
                    case 2:
                        setStatus(1);
                        callback.setSceneOption(aCmd.count, aCmd.text);
                        break;
                    case 3:
                        setStatus(1);
                        callback.removeScene(aCmd.count, aCmd.action2);
                        break;
                    case 4:
                        setStatus(1);
                        callback.isSupported(aCmd.count);
                        break;
                    case 5:
                        setStatus(1);
                        callback.isRunning(aCmd.count);
                        break;
                    case 6:
                        setStatus(1);
                        callback.setSceneOption(aCmd.count, aCmd.text);
                        break;
                    default:
                        Logger.error("phonecall_service", "handleCommand UNKNOWN action: " + command.action);
                        ErrorReporter.getInstance().notifyError(12, 12000, "Unknown action: " + command.action, commands);
                        break;
                }
            }
        }
        return commands;
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        // Events whose messageId is 0 or negative always pass the check below. A positive id must
        // equal the stored one: stored 5 with event 7 is logged and returns an empty list.
        List<Command> commands = new ArrayList<>();

        //不相等，则不处理
        if (event.messageId > 0 && messageId != event.messageId) {
            Logger.error("phonecall_service", "handleEvent message DOESNT MATCH! cur: " + messageId + ", event: " + event.messageId);
        } else {
            Logger.info("phonecall_service", "handleEvent : " + event);
            switch (event.eventType) {
                case 0:
                    // The code is boxed so that missing extras give null. Case 0 only logs it and
                    // adds no commands.
                    Integer code = event.extra != null ? event.extra.getInt("EXTRA_KEY_ERROR_CODE") : null;
                    if (code != null) {
                        Logger.error("phonecall_service", "handleEvent EVENT_ERROR_OCCURRED error code: " + code);
                    }
                    break;
                case 12000:
                    handlePhoneCallRequest(event, commands);
                    break;
                case 12001:
                    handleCallStateChanged(event, commands);
                    break;
                default:
                    break;
            }
        }
        return commands;
    }

    private void handleCallStateChanged(TVSEvent event, List<Command> commands) {
        if (event.extra != null) {
            int state = event.extra.getInt("key_call_state");
            String phoneNum = event.extra.getString("key_call_state_phone_number");
            Logger.info("phonecall_service", "handleCallStateChanged() called with: state = [" + state + "], incomingNumber = [" + phoneNum + "]");
            // Only CALL_STATE_IDLE calls resetPriority. Ringing and off-hook leave the raised
            // priority in place.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //空闲才恢复优先级
                    resetPriority();
                    break;
            }
        }
    }

    @Override
    public String getServiceName() {
        return "PhoneCallService";
    }

    private void handlePhoneCallRequest(TVSEvent event, List<Command> commands) {

        String tipsText = null;
        String callStr = null;
        String json = null;
        if (event.extra != null) {
            json = event.extra.getString("EXTRA_KEY_SPEAK_TEXT");
            tipsText = event.extra.getString("key_show_tips_text");
            callStr = event.extra.getString("key_call_phone_number");
        }

        // The FlagCommand with action 0 is always added first, even when nothing is spoken
        // afterward.
        FlagCommand controlCommand = new FlagCommand();
        controlCommand.action = 0;
        commands.add(controlCommand);

        // With no speak text the request ends here. Status 1 is set with the true flag and
        // priority is reset, so only the FlagCommand is returned.
        if (TextUtils.isEmpty(json)) {
            setStatus(1, true);
            resetPriority();
            return;
        }

        AnswerCommand answer = new AnswerCommand();
        answer.action = 0;
        // Non-empty tips text is what gets synthesized; otherwise the speak text itself is spoken.
        // For example, speak text "A" with empty tips produces TTS for "A".
        answer.sceneData = AnswerSpeaker.createTtsData(TextUtils.isEmpty(tipsText) ? json : tipsText);
        commands.add(answer);

        TextCommand cmd = new TextCommand();
        cmd.text = json;
        // Without a number the text command is added on its own and priority is reset, so the list
        // is Flag, Answer, Text.
        if (TextUtils.isEmpty(callStr)) {
            commands.add(cmd);
            setStatus(1, true);
            resetPriority();
            return;
        } else {
            // 开始执行拨打电话
            ActionCommand acommand = new ActionCommand();
            // Action 2 is the value that onAttach and getCommandPriority single out.
            acommand.action = 2;
            acommand.text = callStr;

            // The dial action rides on the text command. Priority stays raised until
            // handleCallStateChanged sees the call go idle.
            cmd.nextCommand = acommand;
            commands.add(cmd);
        }
    }

    @Override
    public UIEventType parseGlobalStatus() {
        Logger.info("phonecall_service", "parseGlobalStatus() called" + " status: " + getState());

        // Status 1, set by every handled action and by both early returns of the request handler,
        // shows as THINKING. Any other state shows as IDLE.
        return getState() == 1 ? UIEventType.THINKING : UIEventType.IDLE;
    }

    /**
     * Must be called before handleCommand can reach the registry. Passing null turns command
     * handling off again.
     */
    public void registerCallback(SceneRegistry callback) {
        Logger.debug("phonecall_service", "register callback:" + callback);
        this.callback = callback;
    }
}
