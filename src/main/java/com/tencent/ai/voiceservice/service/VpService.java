package com.tencent.ai.voiceservice.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.api.AudioListener;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.tms.remote.net.RemoteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Service that hands queued speak commands, one at a time, to the registered
 * audio callback on a worker thread.
 *
 */
public class VpService extends ControlledService {
    private static final String TAG = "vp_service";
    /**
     * queue of the active speaking command
     */
    private ConcurrentLinkedQueue<TextCommand> pendingCommands = new ConcurrentLinkedQueue<TextCommand>();
    private TextCommand currentCommand = null;
    /**
     * The callback that receives the raw or text audio data.
     */
    private AudioListener callback;
    /**
     * Runs on the dedicated "vp_work_handler" looper, so listener callbacks never run on the
     * caller's thread and a delayed speak does not block command handling.
     */
    private class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.info(TAG, "WorkHandler.handleMessage msg.what=" + msg.what);
            switch (msg.what) {
                // arg1 carries the id of the command being stopped, narrowed to int when the
                // message was built.
                case MSG_STOP_SPEAK:
                    if (callback != null) {
                        callback.onClose(msg.arg1);
                    }
                    break;
                case MSG_SPEAK_AUDIO: {
                    // The id was cast to int when sent, so ids beyond the int range arrive
                    // truncated here.
                    long id = msg.arg1;
                    Pair<SessionContext, Object> pair = (Pair<SessionContext, Object>) msg.obj;
                    // Raw bytes take precedence over text, matching the order in advanceQueue; any
                    // other payload type is dropped silently.
                    if (pair.second instanceof byte[]) {
                        // The listener is re-checked on the worker thread because setCallback may
                        // clear it after the message was queued.
                        if (callback != null) {
                            callback.onRawAudio(pair.first, id, (byte[]) pair.second);
                        }
                    } else if (pair.second instanceof String) {
                        if (callback != null) {
                            callback.onTextAudio(pair.first, id, (String)pair.second);
                        }
                    }
                    break;
                }
            }
        }
    };
    private HandlerThread workThread = null;
    private WorkHandler workHandler = null;

    public VpService() {
        // The second argument, 300, is the same value onAttach restores to priority.
        super(2, 300);
        // Starts in state -1, which parseGlobalStatus2 reports as IDLE and isPlaying treats as
        // not playing.
        setStatus(-1);
        // The thread is started in the constructor and never quit in the shown code, so each
        // instance keeps one looper alive.
        workThread = new HandlerThread("vp_work_handler");
        workThread.start();
        workHandler = new WorkHandler(workThread.getLooper());
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        Logger.info(TAG, "onEnter");
    }

    /**
     * Called with the prepared command; restores the service priority.
     *
     * @param command
     *            the speak command object.
     */
    @Override
    public void onAttach(Command command) {
        Logger.info(TAG, "onPrepare : " + command);
        super.onAttach(command);
        // Restores priority to 300 on every attach, undoing the resetPriority call made when the
        // queue last drained.
        priority = 300;
    }
    /**
     * Dispatches the head command of the pending queue.
     */
    @Override
    public List<Command> onForeground() {
        super.onForeground();
        Logger.info(TAG, "onForeground");
        advanceQueue();
        return null;
    }
    @Override
    public List<Command> onBackground() {
        super.onBackground();
        Logger.info(TAG, "onBackground");
        // Pending commands are dropped and the current one is stopped without its follow-ups, so
        // the returned list is always null here.
        return flushQueue();
    }

    @Override
    public List<Command> onInterrupt(int stage) {
        super.onInterrupt(stage);
        Logger.info(TAG, "onInterrupt");
        return flushQueue();
    }

    @Override
    public int getCommandPriority(Command command) {
        return 0;
    }

    @Override
    public List<Command> handleCommand(Command command) {
        // Early exits return an empty list, not null, so callers can always iterate the result.
        List<Command> nextExecutiveCmd = new ArrayList<Command>();
        if (!(command instanceof TextCommand)) {
            Logger.error(TAG, "handleCommand command unmatch!");
            return nextExecutiveCmd;
        }
        Logger.info(TAG, "handleCommand : " + command);
        // Without a listener nothing could be spoken, so the command is dropped rather than
        // queued.
        if (callback == null) {
            Logger.error(TAG, "handleCommand callback is NULL!");
            return nextExecutiveCmd;
        }
        TextCommand cmd = (TextCommand) command;
        switch (cmd.action) {
            case MSG_STOP_SPEAK: {
                nextExecutiveCmd = flushQueue();
                break;
            }
            default:
                // Any action other than stop is queued, and queuing stops whatever is playing now;
                // a new command preempts the current one.
                nextExecutiveCmd = enqueueCommand(cmd);
                break;
        }
        return nextExecutiveCmd;
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        Logger.info(TAG, "handleEvent : " + event);
        List<Command> nextExecutiveCmd = new ArrayList<Command>();
        // verify event message
        boolean match = true;
        if(event.extra != null) {
            // The "extra_ingore_messageId" flag skips the id check below entirely, so such an
            // event applies even with no current command.
            match = !event.extra.getBoolean("extra_ingore_messageId", false);
        }
        // A messageId of -1 matches any current command, but only when there is one; stale events
        // for already-replaced commands are ignored.
        if(match && (currentCommand == null
                || (event.messageId != -1 && currentCommand.id != event.messageId))) {
            Logger.warn(TAG, "handleEvent message DOESNT MATCH! cur: "
                    + (currentCommand == null ? "null" : String.valueOf(currentCommand.id))
                    + ", event: " + event.messageId);
            return nextExecutiveCmd;
        }
        switch (event.eventType) {
            case 2000: // speak start event
            {
                setStatus(2);
                notifyStarted();
                Logger.info(TAG, "handleEvent Speak started.");
                break;
            }
            case 2001: // speaking finished
            {
                Logger.info(TAG, "handleEvent Speak finished.");
                nextExecutiveCmd = finishCurrent(true);
                notifyStopped();
                break;
            }
            case 2002: {
                Logger.info(TAG, "handleEvent Speak failed.");
                // 播放失败，告知用户
                if (!RemoteUtil.isNetworkAvailable(AppContext.getContext())) {
                    sendEvent(3,
                            "VPService speak failed", null);
                    pendingCommands.clear();
                }
                // Follow-up commands still run after a failure because success is passed as true.
                nextExecutiveCmd = finishCurrent(true);
                notifyStopped();
                break;
            }
            case 2004:
                // Finishes without returning follow-up commands.
                nextExecutiveCmd = finishCurrent(false);
                notifyStopped();
                break;
            case 2003: {
                // A stop command is emitted first so playback halts before the current command's
                // follow-ups run; the current command itself is not cleared here.
                TextCommand cmd = new TextCommand();
                cmd.action = MSG_STOP_SPEAK;
                nextExecutiveCmd.add(cmd);
                // fill the following commands
                if (currentCommand != null) {
                    BatchCommand commandGroup = asCommandGroup(currentCommand);
                    Logger.info(TAG, "handleEvent EVENT_VP_STOP_SPEAK nextExecutiveCmd = [" + commandGroup + "]");
                    if (commandGroup != null) {
                        nextExecutiveCmd.addAll(commandGroup.commands);
                    }
                }
                break;
            }
        }
        return nextExecutiveCmd;
    }

    @Override
    public String getServiceName() {
        return "VPService";
    }

    /**
     * add the tts command to pending queue.
     */
    private List<Command> enqueueCommand(TextCommand cmd) {
        // The command is appended behind any earlier pending ones, while dispatchCurrent stops
        // only the one playing.
        pendingCommands.add(cmd);
        return dispatchCurrent();
    }

    // turning TTS status(UIEventTpe) to GlobalStatus.
    @Override
    public UIEventType parseGlobalStatus() {
        // State 0 means a command waits while in background, 1 means a speak was dispatched, 2
        // means speaking started; 0 and 1 both show as THINKING.
        switch (getState()) {
            case -1:
                return UIEventType.IDLE;
            case 0:
                return UIEventType.THINKING;
            case 2:
                return UIEventType.SPEAKING;
            case 1:
                return UIEventType.THINKING;
            default:
                return UIEventType.IDLE;
        }
    }
    private static final int MSG_STOP_SPEAK = 2;
    /**
     * first of all. we should clean all pending queue, and then stop sound for
     * speaking.
     */
    private List<Command> flushQueue() {
        // Clearing first ensures dispatchCurrent's advanceQueue finds nothing and moves the
        // service to idle.
        pendingCommands.clear();
        return dispatchCurrent();
    }

    /**
     * stops the current command, then finishes it and advances the command queue.
     */
    private List<Command> dispatchCurrent() {
        // The stop message is posted before the speak for the next command, so on the single
        // worker looper onClose for the old id runs first.
        if (currentCommand != null) {
            // tell the callback to stop the current speech
            Message msg = workHandler.obtainMessage(MSG_STOP_SPEAK);
            msg.arg1 = (int) currentCommand.id;
            workHandler.sendMessage(msg);
        }
        return finishCurrent(false);
    }

    /**
     * finished current command. if success is true, and create follow command
     * be executed firstly.
     *
     * @param success
     *            whether the follow commands of the current command are returned
     * @return the follow commands, or null
     */
    private List<Command> finishCurrent(boolean success) {
        List<Command> next = null;
        // Follow-ups are returned only on success; otherwise the command group's commands are
        // discarded.
        if (currentCommand != null && success) {
            BatchCommand commandGroup = asCommandGroup(currentCommand);
            if (commandGroup != null) {
                next = commandGroup.commands;
            }
        }
        // Cleared before advancing so that an empty queue leaves no current command for event
        // matching.
        currentCommand = null;
        advanceQueue();
        return next;
    }

    private static final int MSG_SPEAK_AUDIO = 1;

    /**
     * Set the callback that listens to the audio data and event. NULL is valid
     * input.
     */
    public void setCallback(AudioListener listener) {
        Logger.debug(TAG, "register callback:" + listener);
        callback = listener;
    }

    /**
     * move to head pending command.
     */
    private void advanceQueue() {
        // peek a command, but without dequeue
        TextCommand next = pendingCommands.peek();
        if (next != null) {
            if (!foreground) {
                setStatus(0);
                return;
            }
            // verify service status, and then execute command
            currentCommand = next;
            if (next.audio != null) {
                setStatus(1);
                // Only one pending speak message may exist; an earlier not-yet-delivered one is
                // cancelled.
                workHandler.removeMessages(MSG_SPEAK_AUDIO);
                Message msg = workHandler.obtainMessage(MSG_SPEAK_AUDIO);
                msg.arg1 = (int) currentCommand.id;
                msg.obj = new Pair<SessionContext, Object>(next.session, next.audio);
                // The delay is taken from the command; the speak runs that many milliseconds later
                // on the worker thread.
                workHandler.sendMessageDelayed(msg, next.delay);

            } else if (!TextUtils.isEmpty(next.text)) {
                setStatus(1);
                workHandler.removeMessages(MSG_SPEAK_AUDIO);
                Message msg = workHandler.obtainMessage(MSG_SPEAK_AUDIO);
                msg.arg1 = (int) currentCommand.id;
                msg.obj = new Pair<SessionContext, Object>(next.session, next.text);
                workHandler.sendMessageDelayed(msg, next.delay);
            }
            pendingCommands.poll();
        } else {
            Logger.info(TAG, "Speak finished exit VPService.");
            // no more commands, leave the speaking state
            setStatus(-1, true);
            resetPriority();
        }
    }

    @Override
    public boolean isPlaying() {
        return getState() != -1;
    }

    @Override
    public Command createPauseCommand(boolean cached) {
        TextCommand cmd = null;
        // While not idle, pausing the service issues a stop; when idle no pause command is produced
        // and null is returned.
        if (isPlaying()) {
            cmd = new TextCommand();
            cmd.action = MSG_STOP_SPEAK;
        }
        return cmd;
    }

    @Override
    public Command createResumeCommand() {
        return null;
    }
}
