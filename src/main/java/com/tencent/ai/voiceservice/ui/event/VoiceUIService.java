/*
 * Drives UI events. Each UICommand names a UIEventType whose stored config starts an audio prompt
 * through the ActionHandler and a timed UI action through the IntentHandler. One event is current
 * at a time. A new action-1 command either becomes current (run at once or deferred until
 * onForeground), replaces the current one by priority, or is dropped with only its follow-ups
 * passed on. The prompt ends on TVSEvent 10001 with a matching code, and the UI action ends on an
 * action-3 command posted when the uiPeriod timer fires. When both sides are idle, exitIfNeeded
 * hands on the held command's follow-ups and resets priority.
 */
package com.tencent.ai.voiceservice.ui.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.api.ActionHandler;
import com.tencent.ai.voiceservice.api.IntentHandler;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.UICommand;
import com.tencent.ai.voiceservice.service.ControlledService;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动作消息的service
 */
public class VoiceUIService extends ControlledService implements Handler.Callback {
    /**
     * 提示播报开始时设置的状态
     */
    private static int promptStatus = 0;
    /**
     * UI控制的service handler
     */
    private Handler handler;
    /**
     * 每个事件对应的参数
     */
    private HashMap<UIEventType, UIEventConfig> uiConfigs = new HashMap<>();
    /**
     * UI表情是否开始运行
     */
    private boolean isUIRunning = false;
    /**
     * 提示类播报是否已经开始
     */
    private boolean isPromptRunning = false;
    /**
     * 新到命令执行
     */
    private boolean pendingExecute = false;
    /**
     * 当前的UI事件
     */
    private UIEventType currentUIEvent;
    /**
     * 当前的命令
     */
    private UICommand currentCommand = null;

    /**
     * 状态改变监听
     */
    private IntentHandler statusListener;

    /**
     * 事件命令监听，由UI层设置
     */
    private ActionHandler uiEventListener;

    public VoiceUIService() {
        super(10, 15);

        Logger.debug("voice_ui", "VoiceUIService");
        // The handler runs on the main looper with this class as its callback, so the delayed
        // UI-end messages reach handleMessage on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * For action 1, sets the inherited priority from the event's config only when no event is
     * current; handleCommand later compares that value with 450. A null uiEvent returns early and
     * leaves priority unchanged.
     */
    @Override
    public void onAttach(Command command) {
        Logger.debug("voice_ui", " ");
        Logger.debug("voice_ui", "onPrepare : " + command);

        super.onAttach(command);

        if (!(command instanceof UICommand)) {
            Logger.warn("voice_ui", "onPrepare end, command not matched");
        } else {
            logCurrentState();
            switch (command.action) {
                case 1: // 执行事件
                    UIEventType type = ((UICommand) command).uiEvent;
                    Logger.debug("voice_ui", "onPrepare - uiEvent : " + type);
                    if (type == null) {
                        Logger.debug("voice_ui", "onPrepare end, uiEvent is null.");
                        return;
                    }

                    // Example: WAKE_UP with a config gives 550, so a backgrounded service defers
                    // it; IDLE with a config gives 15 and runs at once.
                    if (currentUIEvent == null) {
                        UIEventConfig config = uiConfigs.get(type);
                        Logger.debug("voice_ui", "UIEvent config : " + config);
                        priority = getUIEventPriority(type, config);
                    }
                    break;
                default:
                    break;
            }

            logCurrentState();
            Logger.debug("voice_ui", "onPrepare end， priority : " + priority);

        }
    }

    /**
     * Stops both the prompt and the UI action without keeping the UI, then releases the event if
     * nothing is left running, returning its held follow-up commands.
     */
    @Override
    public List<Command> onInterrupt(int reason) {
        Logger.debug("voice_ui", "onInterrupt");

        super.onInterrupt(reason);
        stopCurrentUIEvent(false);
        List<Command> commandList = new ArrayList<>();
        exitIfNeeded(commandList);
        return commandList;
    }

    /**
     * Runs the event that handleCommand deferred while backgrounded at priority 450 or more; the
     * flag is cleared first so it runs only once.
     */
    @Override
    public List<Command> onForeground() {
        Logger.debug("voice_ui", "onForeground");
        super.onForeground();

        Logger.debug("voice_ui", "mPendingExecute : " + pendingExecute + ", mCurrentUIEvent : " + currentUIEvent + ", mCurrentCommand : " + currentCommand);

        List<Command> commandList = new ArrayList<>();
        if (pendingExecute && currentUIEvent != null && currentCommand != null) {
            pendingExecute = false;
            executeUIEvent(currentUIEvent, currentCommand, commandList);
        }

        return commandList;
    }

    /**
     * Uses the same stop-and-release sequence as onInterrupt.
     */
    @Override
    public List<Command> onBackground() {
        Logger.debug("voice_ui", "onBackground");
        super.onBackground();
        stopCurrentUIEvent(false);

        List<Command> commandList = new ArrayList<>();
        exitIfNeeded(commandList);
        return commandList;
    }

    /**
     * Only wake-up and alarm-ring UI commands get a non-zero level, 200 and 100; every other
     * command, UI or not, gets 0. This level is separate from the -1 to 550 priority that
     * getUIEventPriority returns.
     */
    @Override
    public int getCommandPriority(Command command) {
        Logger.debug("voice_ui", "shouldInterruptFormer ：" + command);
        int level = 0;

        if (command instanceof UICommand) {
            UIEventType eventType = ((UICommand) command).uiEvent;
            if (eventType == UIEventType.WAKE_UP) {
                Logger.info("voice_ui", "shouldInterruptFormer : InterruptLevel.LEVEL_NORMAL");
                level = 200;
            } else if (eventType == UIEventType.ALARM_RING) {
                Logger.info("voice_ui", "shouldInterruptFormer : InterruptLevel.LEVEL_NOTIFICATION");
                level = 100;
            } else {
                Logger.info("voice_ui", "shouldInterruptFormer : InterruptLevel.LEVEL_NO_INTERRUPT");
            }
        }

        return level;
    }

    @Override
    public List<Command> handleCommand(Command command) {
        Logger.debug("voice_ui", "handleCommand : " + command);

        List<Command> commandList = new ArrayList<>();
        if (command instanceof UICommand) {
            UICommand cmd = (UICommand) command;
            logCurrentState();
            UIEventType eventType = cmd.uiEvent;
            Logger.debug("voice_ui", "command Event : " + eventType);

            if (eventType != null) {
                UIEventConfig config = uiConfigs.get(eventType);
                Logger.debug("voice_ui", "command Event config : " + config);

                switch (command.action) {
                    case 1: // 执行事件
                        // With no current event, this command becomes current. It runs now if the
                        // service is in the foreground or the priority is below 450; otherwise it
                        // waits for onForeground.
                        if (currentUIEvent == null) {
                            currentCommand = cmd;
                            currentUIEvent = eventType;
                            if (foreground || priority < 450) {
                                executeUIEvent(eventType, cmd, commandList);
                            } else {
                                pendingExecute = true;
                                Logger.debug("voice_ui", "add pending execute. ");
                            }
                            break;
                        }

                        // An event is already current, so the new event's priority is compared
                        // with the stored priority. Example: with 545 stored, ALARM_RING at 500
                        // takes the else branch, while WAKE_UP at 550 replaces the current event.
                        int tipPriority = getUIEventPriority(eventType, config);
                        if (tipPriority >= priority) {

                            pendingExecute = false;
                            // The old UI is kept only when the new config's linked type equals the
                            // current event, which leaves that expression and its end timer in
                            // place.
                            boolean uiContinue = config != null && (config.eventType == currentUIEvent);
                            stopCurrentUIEvent(uiContinue);
                            currentUIEvent = null;
                            // The replaced event's follow-up commands are dispatched directly
                            // rather than returned.
                            if (currentCommand != null) {
                                BatchCommand nextCmd = asCommandGroup(currentCommand);
                                Logger.debug("voice_ui", "nextCmd : " + nextCmd);
                                if (nextCmd != null) {
                                    dispatchCommand(nextCmd);
                                }
                                currentCommand = null;
                            }

                            resetPriority();

                            Logger.debug("voice_ui", "addExitCommand . ");
                            // After the state is cleared, the incoming command itself is put in
                            // the result list, now with no current event.
                            commandList.add(command);
                        } else {
                            // A lower-priority event is never run; only its follow-up commands are
                            // passed on.
                            BatchCommand nextCmd = asCommandGroup(cmd);
                            Logger.debug("voice_ui", "nextCmd : " + nextCmd);
                            if (nextCmd != null) {
                                commandList.addAll(nextCmd.commands);
                            }
                        }
                        break;

                    // Acts only while a prompt is playing; the UI action is stopped too, because
                    // keepFormerUI is false.
                    case 2: // 停止播报
                        if (isPromptRunning) {
                            // 停止语音播报
                            stopCurrentUIEvent(false);
                            exitIfNeeded(commandList);
                        }

                        break;

                    // Sent by handleMessage when the uiPeriod timer fires. The global status is
                    // re-sent only when the event has no config or no URL.
                    case 3: // UI动作结束
                        if (statusListener != null) {
                            statusListener.setCallback(eventType);
                        }

                        isUIRunning = false;
                        if (config == null || !config.isEnabled()) {
                            updateStatus();
                        }

                        exitIfNeeded(commandList);
                        break;

                    default:
                        break;
                }

                logCurrentState();
                Logger.debug("voice_ui", "handleCommand end");


            }
        }

        return commandList;
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        Logger.debug("voice_ui", " ");
        Logger.debug("voice_ui", "handleEvent : " + event + "， mStatus : " + getState());
        logCurrentState();

        List<Command> commands = new ArrayList<>();

        // Handles an event only when its key_event_code extra matches the current event's code;
        // any other event, or one arriving with no current event, returns an empty list.
        if (event != null && currentUIEvent != null && event.extra != null) {
            String eventCode = event.extra.getString("key_event_code");
            Logger.debug("voice_ui", "handleEvent->Event param - eventCode : " + eventCode);

            if (TextUtils.equals(eventCode, currentUIEvent.mCode)) {
                UIEventConfig config = uiConfigs.get(currentUIEvent);
                Logger.debug("voice_ui", "uiConfig : " + config);
                if (config == null) {
                    return commands;
                }

                switch (event.eventType) {
                    // notifyStarted and notifyStopped fire only for configs with a speak URL; a
                    // sound-only prompt still clears isPromptRunning and the status on 10001.
                    case 10000: // 提示播报开始
                        if (!TextUtils.isEmpty(config.speakUrl)) {
                            notifyStarted();
                        }

                        break;

                    case 10001: // 提示播报结束
                        isPromptRunning = false;
                        setStatus(-1);

                        if (!TextUtils.isEmpty(config.speakUrl)) {
                            notifyStopped();
                        }

                        // With the prompt done, the event is released unless a timed UI action is
                        // still running.
                        exitIfNeeded(commands);
                        break;

                    default:
                        break;
                }

                logCurrentState();
                Logger.debug("voice_ui", "handleEvent : end， mStatus : " + getState());

            }
        }

        return commands;
    }

    @Override
    public String getServiceName() {
        return "VoiceUIService";
    }

    @Override
    public UIEventType parseGlobalStatus() {
        return UIEventType.PROMPT;
    }

    /**
     * Starts the two outputs separately. When the config has a URL, the prompt goes through
     * uiEventListener, whose return sets isPromptRunning and the status promptStatus; the UI
     * action goes through statusListener, whose return sets isUIRunning. A missing config starts
     * neither, and exitIfNeeded then releases the event at once.
     */
    private void executeUIEvent(UIEventType eventType, UICommand cmd, List<Command> commandList) {
        Logger.debug("voice_ui", "executeUIEvent : " + eventType + ", cmd : " + cmd);
        UIEventConfig config = uiConfigs.get(eventType);

        if (config != null) {
            if (config.hasUrl() && uiEventListener != null) {
                isPromptRunning = uiEventListener.handleCommand(eventType, config.soundUrl,
                        config.speakUrl, cmd.extras);
                if (isPromptRunning) {
                    setStatus(promptStatus);
                }
            }

            if (statusListener != null) {
                int uiPeriod = config.uiPeriod;
                isUIRunning = statusListener.handleIntent(eventType, config.eventType, uiPeriod, cmd.extras);
                // A timed action schedules message 10 after uiPeriod ms and replaces any earlier
                // one. Example: uiPeriod 3000 means an action-3 command for this event is
                // dispatched about 3 s later, which ends the UI side.
                if (isUIRunning && uiPeriod > 0) {
                    handler.removeMessages(10);
                    Message msg = handler.obtainMessage(10);
                    msg.obj = eventType;
                    handler.sendMessageDelayed(msg, uiPeriod);
                }
            }
        }

        exitIfNeeded(commandList);

        logCurrentState();
        Logger.debug("voice_ui", "executeUIEvent end : ");
    }

    /**
     * Releases only when isInactive holds. currentUIEvent stays set while a UI action runs, which
     * can happen here only for uiPeriod 0 or less, since such an action never gets an end timer.
     */
    private void exitIfNeeded(List<Command> commandList) {
        Logger.debug("voice_ui", "exitIfNeeded");
        if (isInactive()) {
            exitSelf(commandList);
            if (!isUIRunning) {
                currentUIEvent = null;
            }
        }
    }

    /**
     * Drops any deferred run and hands on the held command's follow-ups, into the list or, when
     * the list is null, by direct dispatch. It then clears the held command and resets the
     * priority.
     */
    private void exitSelf(List<Command> commandList) {
        Logger.debug("voice_ui", "exitSelf");
        pendingExecute = false;
        if (currentCommand != null) {
            Logger.debug("voice_ui", "next cmd ：" + currentCommand.uiEvent);

            BatchCommand nextCmd = asCommandGroup(currentCommand);
            if (nextCmd != null) {
                if (commandList != null) {
                    commandList.addAll(nextCmd.commands);
                } else {
                    dispatchCommand(nextCmd);
                }
            }

            currentCommand = null;
        }
        resetPriority();
    }

    /**
     * Does nothing when no event is current. With keepFormerUI false, the end timer is cancelled
     * and the UI action stopped; the prompt is stopped whenever uiEventListener is set.
     * currentUIEvent itself is left for the caller to clear.
     */
    private void stopCurrentUIEvent(boolean keepFormerUI) {
        Logger.debug("voice_ui", "stopCurrentUIEvent : keepFormerUI - " + keepFormerUI);
        logCurrentState();

        if (currentUIEvent != null) {
            if (!keepFormerUI && statusListener != null) {
                handler.removeMessages(10);
                statusListener.setCallback(currentUIEvent);
                isUIRunning = false;
            }

            if (uiEventListener != null) {
                isPromptRunning = false;
                uiEventListener.setListener(currentUIEvent);
            }

            logCurrentState();
            Logger.debug("voice_ui", "stopCurrentUIEvent end");

        }
    }

    /**
     * 设置每种事件类型播报和动作的url
     *
     * @param configs 配置，key为event名，value为url与参数
     */
    public void setUIEventConfig(Map<String, UIEventConfig> configs) {
        // Keys are event codes. Unknown codes are skipped, a repeated type overwrites its earlier
        // config, and a null key makes parseByCode throw. A null or empty map changes nothing and
        // skips the status refresh.
        Logger.debug("voice_ui", "setUIEventConfig : " + (configs != null ? configs.size() : " 空 "));
        if (configs != null && !configs.isEmpty()) {
            for (String key : configs.keySet()) {
                UIEventType eventType = UIEventType.parseByCode(key);
                if (eventType != null) {
                    uiConfigs.put(eventType, configs.get(key));
                }
            }

            updateStatus();

        }
    }

    /**
     * 设置UI状态改变的监听
     *
     * @param listener 状态改变的监听
     */
    public void setStatusListener(IntentHandler listener) {
        statusListener = listener;
        // Pushes the current global status to the new listener at once; a null listener receives
        // nothing.
        updateStatus();
    }

    /**
     * 设置UI事件触发时候的监听，由UI层实现
     *
     * @param listener UI事件触发监听
     */
    public void setUIListener(ActionHandler listener) {
        uiEventListener = listener;
    }

    /**
     * 初始化UI表情状态
     */
    private void updateStatus() {
        // Sends the global status with no linked type, zero period and no extras. Its return value
        // is ignored, so isUIRunning is unchanged and no end timer starts.
        UIEventType uiEventType = getGlobalStatus();
        if (uiEventType != null && statusListener != null) {
            statusListener.handleIntent(uiEventType, null, 0, null);
        }
    }

    /**
     * Priorities are: no config gives -1; unflagged types give 15; WAKE_UP gives 550,
     * SPEECH_FINISH 545 and ALARM_RING 500; other flagged types give 450 with a URL and 15
     * without. Example: VOLUME_UP with only a sound URL gives 450, and with no URL gives 15.
     */
    private int getUIEventPriority(UIEventType eventType, UIEventConfig config) {
        Logger.debug("voice_ui", "getUIEventPriority - uiEvent : " + eventType + ", uiConfig :" + config);
        int priority = 15;
        if (config == null) {
            priority = -1;
        } else {
            if (eventType.mIsPrompt) {
                if (eventType == UIEventType.WAKE_UP) {
                    priority = 550;
                } else if (eventType == UIEventType.ALARM_RING) {
                    priority = 500;
                } else {
                    if (eventType == UIEventType.SPEECH_FINISH) {
                        priority = 545;
                    } else if (config.isEnabled()) {
                        priority = 450;
                    }
                }

            }
        }

        Logger.debug("voice_ui", "getUIEventPriority end - priority : " + priority);

        return priority;
    }

    public void logCurrentState() {
        StringBuilder sb = new StringBuilder();
        sb.append("current event : ").append(currentUIEvent);
        sb.append(", isUIRunning : ").append(isUIRunning);
        sb.append(", isPromptRunning : ").append(isPromptRunning);

        Logger.debug("voice_ui", sb.toString());
    }

    /**
     * Turns the end-of-period timer into an action-3 UI command for the timed event and dispatches
     * it as a one-command batch. It returns true for every message, including unknown ones.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger.debug("voice_ui", "handleMessage : " + msg);
        switch (msg.what) {
            case 10:
                UIEventType uiEventType = (UIEventType) msg.obj;
                Logger.debug("voice_ui", "uiEvent : " + uiEventType + ", currentEvent : " + currentUIEvent);

                if (uiEventType != null) {
                    UICommand command = new UICommand();
                    command.uiEvent = uiEventType;
                    command.action = 3;
                    BatchCommand batchCmd = new BatchCommand(null, null);
                    batchCmd.addCommand(command);
                    dispatchCommand(batchCmd);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Playing means a prompt is running for a current event; a UI action alone does not count.
     */
    @Override
    public boolean isPlaying() {
        return currentUIEvent != null && isPromptRunning;
    }

    @Override
    public Command createPauseCommand(boolean background) {
        // On pause, a playing event with a speak URL gets a stop-prompt command (action 2).
        if (isPlaying()) {
            UIEventConfig config = uiConfigs.get(currentUIEvent);
            if (config != null && !TextUtils.isEmpty(config.speakUrl)) {
                UICommand command = new UICommand();
                command.uiEvent = currentUIEvent;
                command.action = 2;

                return command;
            }
        }

        return null;
    }

    @Override
    public Command createResumeCommand() {
        return null;
    }

    /**
     * The service stays active only while the prompt runs, or while a UI action runs with a config
     * whose uiPeriod is above 0, so that its timer will end it. Example: with the prompt done and
     * the UI running, uiPeriod 2000 gives active and uiPeriod 0 gives inactive.
     */
    @Override
    public boolean isInactive() {
        boolean inactive = currentUIEvent == null;
        if (!inactive) {
            UIEventConfig config = uiConfigs.get(currentUIEvent);

            if (!isPromptRunning) {
                if (!isUIRunning || config == null || config.uiPeriod <= 0) {
                    inactive = true;
                }
            }
        }
        return inactive;
    }
}
