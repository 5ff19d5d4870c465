/*
 * Drives a speech-recognition session. It reacts to commands and events from the surrounding
 * service framework, starts and stops recording through a shared record manager, and turns that
 * manager's callbacks into status changes, UI notifications and outgoing commands. onAttach picks
 * a priority from the command's action and flags whether recording must restart, and handleCommand
 * then starts the record if that flag is set. The status moves from -1 (idle) through 2, 3, 4 and
 * 5 as recording is requested, starts, hears speech and is recognized; parseGlobalStatus maps
 * these to UI event types. Priority 50 marks background recognition, which uses a configurable
 * timeout measured from a stored record start time. Semantic results end the session by resetting
 * status and priority and forwarding the commands that processScene produced.
 */
package com.tencent.ai.voiceservice.service;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.api.ToggleListener;
import com.tencent.ai.voiceservice.tts.CommandDispatcher;
import com.tencent.ai.voiceservice.tts.StateManager;
import com.tencent.ai.voiceservice.tts.UICallbackManager;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.FlagCommand;
import com.tencent.ai.voiceservice.core.command.IndexCommand;
import com.tencent.ai.voiceservice.core.command.ReminderCommand;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.ai.voiceservice.scenes.SceneController;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SrService extends ServiceBase implements AIRecordManager.RecordCallback {

    private static final String TAG = "sr_service";

    public SrService() {
        super(1, 400);
        // Java runs the recognizer field's null initializer before this constructor body, so this
        // assignment is the value kept; initRecord is called once per service instance.
        recognizer = AIRecordManager.getInstance();
        recognizer.initRecord();
    }

    /**
     * Id of the last command handled; handleEvent drops events whose positive id differs, and the
     * listener callbacks report this id.
     */
    private long messageId = 0;

    private ToggleListener listener;

    /**
     * AI record manager
     */
    private AIRecordManager recognizer = null;

    /**
     * Set by onAttach when the new priority outranks the current one or the service is idle.
     * handleCommand clears it before starting a record, so one attach starts at most one record.
     */
    private boolean needRestartRecord = false;


    /**
     * 保存录音开始的时间戳
     */
    private long recordStartMs = -1;

    // ----------------------------------
    //  Commands API.
    // ----------------------------------
    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        Logger.info(TAG, "onEnter");
    }

    @Override
    public List<Command> onForeground() {
        super.onForeground();

        Logger.info(TAG, "onForeground");

        // Priority 250 comes from an attach with action 1; coming to the foreground then caps that
        // record at 10 000 ms.
        if (priority == 250) {
            recognizer.setRecordTimeOutAsync(10 * 1000);
        }
        return null;
    }

    @Override
    public List<Command> onBackground() {
        super.onBackground();

        Logger.info(TAG, "onBackground");
        return null;
    }

    @Override
    public List<Command> onInterrupt(int interruptLevel) {
        super.onInterrupt(interruptLevel);

        Logger.info(TAG, "onInterrupt interruptLevel =" + interruptLevel);
        // Any interrupt stops the record, and because needParseGlobal is true, it also returns
        // status to -1 and resets priority.
        stopRecording(true, 0);
        return null;
    }

    @Override
    public int getCommandPriority(Command command) {
        // Only action 0 gets priority 200; a null command or any other action gets 0.
        return command != null && command.action == 0 ? 200 : 0;
    }

    @Override
    public void onAttach(Command command) {
        Logger.info(TAG, "onPrepare" + command);
        // The record manager's callback is pointed at this service on every attach, before any
        // record can start.
        recognizer.setCallback(this);

        needRestartRecord = false;
        int newPriority = 0;

        // Actions 0, 1, 2 and 4 map to 550, 250, 50 and 0. Any other action leaves 0, which can
        // only win when the service is idle.
        switch (command.action) {
            case 0:
                newPriority = 550;
                break;
            case 1:
                newPriority = 250;
                break;
            case 2:
                newPriority = 50;
                break;
            case 4:
                newPriority = 0;
                break;
            default:
                break;
        }
        Logger.info(TAG, "new priority : " + newPriority + describeState());

        // -1 is the idle state
        if (newPriority > priority || getState() == -1) {
            // Example: an attach with action 2 (50) during a 250 session neither restarts nor
            // lowers priority unless the status is -1.
            needRestartRecord = true;
            priority = newPriority;
            // fast update to up level
            if (priority == 550) {
                // Only priority 550 jumps straight to status 1, which finishFormerRecord treats as
                // prepared rather than running.
                setStatus(1);
            }
        }

        if (needRestartRecord) {
            // The old record is stopped without touching status or priority, so the new priority,
            // and status 1 for 550, survive until handleCommand starts the next record.
            stopRecording(false, 0);
        }

        Logger.info(TAG, "onPrepare end");
    }

    @Override
    public List<Command> handleCommand(Command command) {
        Logger.info(TAG, "handleCommand : " + command + describeState());

        List<Command> returnCommands = new ArrayList<>();
        if (command != null) {
            try {
                // A command that is not an IndexCommand throws here; the catch turns the exception
                // into event code 2 carrying its message.
                IndexCommand srCommand = (IndexCommand) command;
                messageId = command.id;
                switch (srCommand.action) {
                    case 0:
                        // Action 0 lifts priority to 400, so startRecognizeIfNeeded takes its
                        // default branch with a 10 000 ms record limit.
                        priority = 400;
                        // fall through
                    case 1:
                    case 2:
                        isBgRecognize();
                        Logger.info(TAG, "noBgTimeout : " + false);

                        // start record if needed.
                        Logger.info(TAG, "mNeedRestartRecord : " + needRestartRecord);
                        if (needRestartRecord) {

                            // reset flag.
                            needRestartRecord = false;

                            // start record.
                            if (startRecognizeIfNeeded(false, srCommand.index, srCommand.total) && listener != null) {
                                // The listener hears of the start only when a record was actually
                                // triggered; multiSession is true only for action 1.
                                boolean multiSession = 1 == srCommand.action;
                                Logger.info(TAG, "handleCommand() called with: srCommand.action = [" + srCommand.action + "], multiSession: " + multiSession);
                                Logger.info(TAG, "callback -> onStartRecognize");
                                listener.handleToggle(messageId, multiSession);
                            }
                        }
                        break;
                    case 3:
                        // This timestamp is what startRecognizeIfNeeded later subtracts from the
                        // background timeout to get the remaining record time.
                        recordStartMs = System.currentTimeMillis();
                        Logger.info(TAG, "mRecordStartMs : " + recordStartMs);
                        // Outside background mode, or when idle, a stop command (action 2) is
                        // added to the returned list instead of arming a timeout.
                        if (!isBgRecognize() || getState() == -1) {
                            sendOrAddCommand(returnCommands);
                            break;
                        }

                        long remainingTime = recognizer.getRecordTimeoutMs();
                        boolean isPlayableActive = isListenerBusy();
                        Logger.info(TAG, "current record timeout : " + remainingTime + ", isPlayableActive : " + isPlayableActive);
                        // A value of -1 means no record timeout is set; one is armed only then,
                        // and only while the listener is not busy. A configured timeout of 0 stops
                        // the record at once.
                        if (remainingTime == -1 && !isPlayableActive) {
                            final long timeout = getBgRecognizeTimeout();
                            Logger.info(TAG, "setRecordTimeOutTime : " + timeout);
                            if (timeout > 0) {
                                recognizer.setRecordTimeOutAsync(timeout);
                            } else {
                                stopRecording(true, 0);
                            }
                        }
                        break;
                    case 4:
                        // The command's offset is passed as the stop type; the stop command built
                        // for event 1004 carries 2.
                        stopRecording(true, srCommand.offset);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, "error : " + e.getMessage());
                sendEvent(2, "exception : " + e.getMessage(), returnCommands);
            }
        }
        return returnCommands;
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        List<Command> commands = new ArrayList<>();
        if (event != null) {
            //check valid message id
            if (event.messageId > 0 && messageId != event.messageId) {
                Logger.error(TAG, "handleEvent message DOESNT MATCH! cur: " + messageId + ", event: " + event.messageId);
                return commands;
            }

            switch (event.eventType) {
                case 1001:
                    // Each audio chunk is handed to the record manager together with its declared
                    // length.
                    feedAudio(event.extra.getByteArray("EXTRA_KEY_AUDIO_DATA"),
                            event.extra.getInt("EXTRA_KEY_AUDIO_DATA_LENGHT"));
                    break;
                case 1002:
                    sendOrAddCommand(commands);
                    break;
                case 1003:
                    // Event 1003 ends the record only in background mode and only when the service
                    // is not idle.
                    if (isBgRecognize() && getState() != -1) {
                        stopRecording(true, 0);
                    }
                    break;
                case 1004:
                    // The flag command is added before the stop command, so callers receive it
                    // first.
                    FlagCommand flagCommand = new FlagCommand();
                    flagCommand.action = 0;
                    flagCommand.flagC = true;
                    commands.add(flagCommand);

                    IndexCommand stopCommand = new IndexCommand();
                    stopCommand.action = 4;
                    // Offset 2 is passed through to stopRecording as the stop type when this
                    // command comes back through handleCommand2.
                    stopCommand.offset = 2;
                    commands.add(stopCommand);
                    break;
            }
        }
        return commands;
    }


    @Override
    public String getServiceName() {
        return "SRService";
    }


    @Override
    public UIEventType parseGlobalStatus() {
        // Statuses 1–3 mean a record is prepared or running, 4 means speech was heard and 5 means
        // recognition is in progress; unknown values fall back to IDLE.
        int status = getState();
        if (status == -1) {
            return UIEventType.IDLE;
        } else if (status == 1 || status == 2 || status == 3) {
            return UIEventType.EXPECTING_INPUT;
        } else if (status == 4) {
            return UIEventType.RECEIVING_INPUT;
        } else if (status == 5) {
            return UIEventType.THINKING;
        } else {
            return UIEventType.IDLE;
        }
    }

    /**
     * 注册识别回调
     *
     * @param listener 回调接收对象
     */
    public void registerCallback(ToggleListener listener) {
        Logger.warn(TAG, "register callback:" + listener);
        // Only one listener is held; a later registration replaces the earlier one.
        this.listener = listener;
    }

    /**
     * AI录音错误结果回调
     *
     * @param code
     * @param msg
     */
    @Override
    public void onRecordError(int code, String msg) {
        Logger.info(TAG, "onError code: " + code + ", message: " + msg);

        // When background recognition is disabled in config, the error goes to the UI, and to the
        // service as an event outside background mode; when it is enabled, only the cleanup below
        // runs.
        if (!AppContext.getBoolean("enable_bg_recognize")) {

            // send event to tvs if needed.
            if (isNotBackground()) {
                sendEvent(code, msg, null);
            }
            // update ui index.
            UICallbackManager.getInstance().notifyError(code, msg);
        }

        // finishFormerRecord returns false only in status 1, so an error while merely prepared
        // does not tear down the background session.
        boolean shouldExit = finishFormerRecord();
        Logger.info(TAG, "shouldExit : " + shouldExit);
        Logger.info(TAG, "onError exit，" + " status : " + getState());
        if (shouldExit) {
            stopBgRecognize(false);
        }
        Logger.info(TAG, "onError end" + " : " + describeState());
    }

    @Override
    public void onRecordStarted() {
        Logger.info(TAG, "onRecordStarted :" + describeState());
        int status = getState();
        Logger.info(TAG, "status:" + status);

        // if record prepared and status is 2, change to 3.
        if (status == 2) {
            // Only status 2, set by startRecognizeIfNeeded, moves to 3; a start callback in any
            // other status changes nothing.
            setStatus(3);
            UICallbackManager.getInstance().notifyRecordStarted();
        }
        Logger.info(TAG, "onRecordStarted end" + " : " + describeState());
    }

    @Override
    public void onSpeechBegin() {
        Logger.info(TAG, "onRecordVoiceStarted :" + describeState());
        // Speech onset counts only after the record has started (status 3), and it moves the
        // status to 4.
        if (getState() == 3) {
            onStatusChanged(UIEventType.EXPECTING_INPUT, 4);
            UICallbackManager.getInstance().notifyRecordVoiceStarted();
        }
        Logger.info(TAG, "onRecordVoiceStarted end : " + describeState());
    }

    @Override
    public void onRecordTimeout(int errorCode) {
        Logger.info(TAG, "onRecordTimeout : " + errorCode + describeState());

        // With background recognition disabled, the UI is told and any ringing reminder is
        // stopped. In every case the timeout then goes through onRecordError with code 1002, so
        // finishFormerRecord runs there.
        if (!AppContext.getBoolean("enable_bg_recognize")) {
            // notify ui to show timeout.
            UICallbackManager.getInstance().notifyRecordTimeout(errorCode);
            stopRingingIfNeeded();
            Logger.info(TAG, "onRecordTimeout end : " + describeState());
        }
        // OnRecordTimeout->onError->finishFormerRecord
        onRecordError(1002, "没有听清你说什么，请重试");
    }

    @Override
    public void onRecordStopped(int stopReason) {
        Logger.info(TAG, "onRecordStopped" + describeState() + ", stopSource = " + stopReason);

        // The return value is ignored here: unlike onRecordError, a plain stop never calls
        // stopBgRecognize.
        finishFormerRecord();
        UICallbackManager.getInstance().notifyRecordStopped(stopReason);
        Logger.info(TAG, "onRecordStopped end" + " : " + describeState());
    }

    @Override
    public void onRecognizeStarted() {
        Logger.info(TAG, "onRecognizeStarted" + describeState());
        int status = getState();
        // Recognition counts only from status 4 and moves it to 5; SPEECH_FINISH is dispatched
        // only outside background mode.
        if (status == 4) {
            if (isNotBackground()) {
                CommandDispatcher.getInstance().dispatch(UIEventType.SPEECH_FINISH);
            }

            setStatus(5);
            UICallbackManager.getInstance().notifyRecognizeStarted();
        }
        Logger.info(TAG, "onRecognizeStarted end" + " : " + describeState());
    }

    /**
     * 获取识别文本
     *
     * @param resultData 结果文本
     * @param isFinal    识别是否结束
     */
    @Override
    public void onTextResult(String resultData, boolean isFinal) {
        Logger.info(TAG, "onRecognizeStopped : " + resultData + describeState());
        // A final empty result ends the session through stopBgRecognize. Non-empty results only
        // reach the UI and wait for the semantic callbacks.
        if (isFinal && TextUtils.isEmpty(resultData)) {
            stopRingingIfNeeded();
            stopBgRecognize(false);
        }
        UICallbackManager.getInstance().notifyRecognizeStopped(resultData);
        Logger.info(TAG, "onRecognizeStopped end" + " : " + describeState());
    }

    @Override
    public void onRecognizeTimeout(int timeoutMs) {
        Logger.info(TAG, "onRecognizeTimeout : " + timeoutMs + describeState());

        if (isNotBackground()) {
            sendEvent(1002, "onRecognizeTimeout " + timeoutMs, null);
        }
        UICallbackManager.getInstance().notifyRecognizeTimeout(timeoutMs);

        // A recognize timeout always ends the session, whatever the mode; only the event to the
        // service depends on the mode.
        stopBgRecognize(false);
        Logger.info(TAG, "onRecognizeTimeout end : " + describeState());
    }

    /**
     * 语意分析开始
     */
    @Override
    public void onSemanticBegin() {
        Logger.info(TAG, "onDobbyAnalysisStarted" + describeState());
        StateManager.getInstance().setEnabled(true);
        UICallbackManager.getInstance().notifyDobbyAnalysisStarted();
        Logger.info(TAG, "onDobbyAnalysisStarted end" + " : " + describeState());
    }

    /**
     * 语意分析结束
     *
     * @param request
     * @param result
     */
    @Override
    public void onSemanticResult(SceneRequest request, String result) {
        boolean isBg = isBgRecognize();
        Logger.info(TAG, "onDobbyAnalysisFinished " + describeState());
        Log.d(TAG, "isBgRecognize:" + isBg);

        // to parse dobby parameters for scene.
        BatchCommand batchCmd = new BatchCommand(null, null);
        // processScene fills batchCmd.commands; the lines below only inspect and extend that list.
        SceneController.getInstance().processScene(request, isBg, batchCmd);

        List<Command> batchCommands = batchCmd.commands;
        boolean isSessionDelay = false;
        boolean hasCommands = false;
        if (batchCommands != null && batchCommands.size() > 0) {
            hasCommands = true;
            // An IndexCommand among the scene commands marks a follow-up session, which sets
            // isSessionDelay.
            for (Command c : batchCommands) {
                if (c instanceof IndexCommand) {
                    isSessionDelay = true;
                    Logger.info(TAG, "processScence enter multi session...");
                    break;
                }
            }
        }


        // if result has callback data, call back to display.
        boolean isNotifyResultAhead = false;
        if (hasCommands) {
            FlagCommand flagCommand = new FlagCommand();
            flagCommand.action = 0;
            // The FlagCommand goes in at index 0 so it is dispatched ahead of the scene commands.
            // The UI hears the result only when some command exists.
            batchCmd.commands.add(0, flagCommand);
            isNotifyResultAhead = true;
        }

        if (isNotifyResultAhead) {
            UICallbackManager.getInstance().notifyDobbyAnalysisFinished(result, request);
        }

        // must reset status.
        setStatus(-1, true);
        Logger.info(TAG, "onDobbyAnalysisFinished exit，" + " status : " + getState());
        // Status -1 and the reset priority are in place before the batch is dispatched, so a later
        // onAttach sees the idle state and restarts recording.
        resetPriority();

        // enter AI bg recognize mode.
        if (!isSessionDelay && isBg) {
            // This branch only logs; background mode itself comes from priority 50, not from
            // anything set here.
            Logger.info(TAG, "processScence enter background recognize...");
        }

        // forward command out now.
        dispatchCommand(batchCmd);

        Logger.info(TAG, "onDobbyAnalysisFinished end" + " : " + describeState());
    }

    /**
     * 语意分析超时
     */
    @Override
    public void onSemanticTimeout(int timeoutMs) {
        Logger.info(TAG, "onDobbyAnalysisTimeout : " + timeoutMs + describeState());
        // Semantic timeouts are reported with event code 1, unlike the 1002 used for recognize
        // timeouts.
        StateManager.getInstance().setEnabled(true);
        if (isNotBackground()) {
            sendEvent(1, "onDobbyAnalysisTimeout " + timeoutMs, null);
        }
        UICallbackManager.getInstance().notifyDobbyAnalysisTimeout(timeoutMs);
        // terminate bg-recognize.
        stopBgRecognize(false);
        Logger.info(TAG, "onDobbyAnalysisTimeout end" + " : " + describeState());
    }

    /**
     * AI录音实时音量回调
     *
     * @param volume 音量大小
     */
    @Override
    public void onVolumeChanged(String volume) {
        UICallbackManager.getInstance().notifyVolumeChanged(volume);
    }

    /**
     * 在线录音，获取用户口音标签
     *
     * @param recordTag 识别结果
     */
    @Override
    public void onDictResult(String recordTag) {
        UICallbackManager.getInstance().notifyText(recordTag);
    }

    // ---------------------------------------------------
    //  PRIVATE API.
    // ---------------------------------------------------
    // feed audio data.
    private void feedAudio(byte[] data, int size) {
        // Audio goes straight to the record manager; no buffering or status check happens here.
        recognizer.postAudioData(data, size);
    }


    // recog interface.
    private boolean startRecognizeIfNeeded(boolean noBgTimeout, int wakeupType, int subType) {
        Logger.info(TAG, "startRecognizeIfNeeded() called with: noBgTimeout = [" + noBgTimeout + "], wakeupSource = [" + wakeupType + "], translateMode = [" + subType + "], " + describeState());

        boolean triggerRecord = true;
        long recordMs = -1;

        // Priority 250 records for 10 000 ms in the foreground and with no limit (-1) in the
        // background; priorities other than 250 and 50 use 10 000 ms.
        if (priority == 250) {
            if (foreground) {
                recordMs = 10 * 1000;
            } else {
                recordMs = -1;
            }
        } else if (isBgRecognize()) {
            boolean isBgRecognizeEnable = AppContext.getBoolean("enable_bg_recognize");

            Logger.info(TAG, "mRecordStartMs isBgRecognizeEnable : " + isBgRecognizeEnable + ", noBgTimeout : " + noBgTimeout + ", mRecordStartMs : " + recordStartMs);

            // bg recognize disabled, stop background record.
            if (!isBgRecognizeEnable) {
                stopBgRecognize(true);
                triggerRecord = false;
            } else if (!noBgTimeout) {
                if (recordStartMs > 0) {
                    long currentMs = System.currentTimeMillis();
                    Logger.info(TAG, "mRecordStartMs currentMs : " + currentMs);
                    long totalMs = getBgRecognizeTimeout();
                    // Example: with the default 8000 ms and a start time 3000 ms ago, the record
                    // gets 5000 ms. After 9000 ms the result is -1000, which is below 1, so
                    // background mode ends and nothing starts.
                    long newRecordMs = totalMs - (currentMs - recordStartMs);
                    recordMs = newRecordMs;
                    Logger.info(TAG, "mRecordStartMs newRecordMs : " + newRecordMs);
                    if (totalMs <= 0 || newRecordMs < 1) {
                        stopBgRecognize(true);
                        triggerRecord = false;
                        recordMs = -1;
                    }
                    Logger.info(TAG, "mRecordStartMs : " + recordStartMs);
                } else {
                    // No stored start time (-1) means there is no window to measure, so background
                    // mode ends without recording.
                    stopBgRecognize(true);
                    triggerRecord = false;
                }
            }
        } else {
            recordMs = 10 * 1000;
        }

        if (triggerRecord) {
            // State 2 marks a record as requested; onRecordStarted moves it to 3 only from this
            // state.
            setStatus(2);
            UICallbackManager.getInstance().notifyRecordStarting();

            recognizer.startRecordAsync(recordMs, wakeupType, subType);
        }
        Logger.info(TAG, "mRecordStartMs startRecognizeIfNeeded end, shouldOpenRecord : " + triggerRecord + ", timeoutMs : " + recordMs);
        return triggerRecord;
    }

    // stop recording.
    private void stopRecording(boolean needParseGlobal, int type) {
        Logger.info(TAG, "stopRecording() ");
        // The stop is always requested from the manager; status and priority change only when
        // needParseGlobal is true.
        recognizer.stopRecordAsync(false, type);
        if (needParseGlobal) {
            Logger.info(TAG, "stopRecording exit，" + " status : " + getState());
            setStatus(-1, true);
            resetPriority();
        }
    }

    // stop a running record and notify the listener; returns false when the record is only prepared.
    private boolean finishFormerRecord() {
        boolean shouldExit = true;
        Logger.info(TAG, "onFormerRecordFinish : " + describeState());
        // Status 1 (prepared) keeps the session alive. Statuses 2–5 notify the listener and stop
        // with type 1; status -1 and any other status return true without action.
        if (getState() == 1) {
            shouldExit = false;
        } else if (getState() == 2 || getState() == 3
                || getState() == 4 || getState() == 5) {
            if (listener != null) {
                Logger.info(TAG, "callback -> onStopRecognize");
                // Without a listener, nothing is stopped here, yet the method still returns true.
                listener.onTimeout(messageId);
                stopRecording(true, 1);
            }
        }
        return shouldExit;
    }

    private void stopRingingIfNeeded() {
        Logger.info(TAG, "stopRingingIfNeeded() called");
        if (isNotBackground()) {
            BatchCommand cmdList = new BatchCommand(null, null);
            ReminderCommand command = new ReminderCommand();
            // A ReminderCommand with action 5 is dispatched only outside background mode.
            command.action = 5;
            cmdList.addCommand(command);
            dispatchCommand(cmdList);
        }
    }

    private boolean isNotBackground() {
        return !isBgRecognize();
    }

    private boolean isBgRecognize() {
        // Background recognition is defined solely by priority 50, which onAttach sets for action
        // 2.
        return priority == 50;
    }

    // stop bg-recognize.
    private void stopBgRecognize(boolean stopRecord) {
        BatchCommand commands = null;
        // In background mode, stopRecord clears the start time and sends nothing; otherwise it
        // restarts the window (if enabled) and sends a stop. Outside background mode, a stop is
        // sent and the window restarted only when enabled.
        if (isBgRecognize()) {
            if (stopRecord) {
                recordStartMs = -1;
                Logger.info(TAG, "mRecordStartMs : " + recordStartMs);
            } else {
                Logger.info(TAG, "isBgRecognize  !recordTimeout");
                if (AppContext.getBoolean("enable_bg_recognize")) {
                    recordStartMs = System.currentTimeMillis();
                }

                commands = new BatchCommand(null, null);
                IndexCommand stopCommand = createStopCommand();
                commands.addCommand(stopCommand);
            }
        } else if (AppContext.getBoolean("enable_bg_recognize")) {
            commands = new BatchCommand(null, null);
            IndexCommand updateAndStopCommand = createStopCommand();
            commands.addCommand(updateAndStopCommand);

            recordStartMs = System.currentTimeMillis();
        }
        // Whichever branch ran, status returns to -1 and priority is reset before anything is
        // dispatched.
        setStatus(-1, true);
        resetPriority();

        // send stop now.
        if (commands != null) {
            dispatchCommand(commands);
        } else {
            // An empty batch is still forwarded, so dispatchCommand is called on every path.
            dispatchCommand(new BatchCommand(null, null));
        }
    }


    private void sendOrAddCommand(List<Command> sendToOut) {
        // A null list means there is no caller to return commands to, so the stop is dispatched at
        // once; otherwise it is appended for the caller to return.
        if (sendToOut == null) {
            BatchCommand commands = new BatchCommand(null, null);
            IndexCommand stopCommand = createStopCommand();
            commands.addCommand(stopCommand);
            dispatchCommand(commands);
        } else {
            sendToOut.add(createStopCommand());
        }
    }

    private IndexCommand createStopCommand() {
        IndexCommand stopCommand = new IndexCommand();
        // Action 2 is the value onAttach maps to priority 50 and handleCommand treats like action
        // 1.
        stopCommand.action = 2;
        return stopCommand;
    }

    // setting timeout value.
    private long getBgRecognizeTimeout() {
        // A missing setting (-1) gives 8000 ms. A setting of 5 gives 5000 ms, and 0 gives 0, which
        // callers treat as stop now. The 1000L multiplier keeps the product in long arithmetic.
        int timeoutS = AppContext.getInt("bg_recognize_timeout_seconds", -1);
        long timeout = 8 * 1000;
        if (timeoutS >= 0) {
            timeout = timeoutS * 1000L;
        }

        Logger.info(TAG, "getBgRecognizeTimeout : " + timeout);
        return timeout;
    }
}
