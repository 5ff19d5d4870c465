/*
 * Forwards device-status commands to a registered StatusListener and turns volume events back into
 * UI commands. handleCommand accepts only ListenCommand. It records the command id as
 * currentMessageId, sets status 1 and calls the listener method chosen by the action; unknown
 * actions go to ErrorReporter. handleEvent drops any event whose positive messageId differs from
 * currentMessageId. It maps volume event codes to UIEventType values and builds a UI command
 * through buildUICommand, which also clears status and priority. Interruption clears the message
 * id, the status and the priority.
 */
package com.tencent.ai.voiceservice.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.ListenCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.core.command.UICommand;
import com.tencent.ai.voiceservice.api.StatusListener;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.tts.ErrorReporter;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

public class DSService extends ServiceBase {

    /**
     * Id of the last forwarded command. Events carrying a different positive messageId are
     * ignored. After an interruption it is 0, so until the next command only events with messageId
     * 0 or below get through.
     */
    private long currentMessageId = 0;

    private StatusListener dsCallback = null;

    public DSService() {
        super(5, 30);
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        Logger.info("ds_service", "onEnter");
    }

    @Override
    public List<Command> onForeground() {
        super.onForeground();
        Logger.info("ds_service", "onForeground");
        return null;
    }

    @Override
    public List<Command> onBackground() {
        super.onBackground();
        Logger.info("ds_service", "onBackground");
        return null;
    }

    @Override
    public List<Command> onInterrupt(int level) {
        super.onInterrupt(level);
        Logger.info("ds_service", "onInterrupt : " + level);
        currentMessageId = 0;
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
        if (!(cmd instanceof ListenCommand)) {
            Logger.error("ds_service", "handleCommand command unmatch!");
            return list;
        }

        Logger.info("ds_service", "handleCommand : " + cmd);

        // Without a listener the command is dropped before currentMessageId is updated, so the
        // previous id still governs event matching.
        if (dsCallback == null) {
            Logger.error("ds_service", "handleCommand callback is NULL!");
            return list;
        }
        currentMessageId = cmd.id;
        // Each known action sets status 1, which parseGlobalStatus reports as THINKING until
        // buildUICommand or onInterrupt clears it. Actions 5 and 6 share onMute, passing true and
        // false.
        switch (cmd.action) {
        case 0:
            setStatus(1);
            dsCallback.onPause(currentMessageId);
            break;
        case 1:
            setStatus(1);
            dsCallback.onResume(currentMessageId);
            break;
        case 2:
            setStatus(1);
            dsCallback.onWakeUp(currentMessageId);
            break;
        case 3:
            setStatus(1);
            dsCallback.onSleep(currentMessageId);
            break;
        case 4:
            setStatus(1);
            dsCallback.onEnd(currentMessageId);
            break;
        case 5:
            setStatus(1);
            dsCallback.onMute(currentMessageId, true);
            break;
        case 6:
            setStatus(1);
            dsCallback.onMute(currentMessageId, false);
            break;

        default:
            Logger.error("ds_service", "handleCommand UNKNOWN action: " + cmd.action);
            // The reporter receives the list this method returns, so any command it adds reaches
            // the caller.
            ErrorReporter.getInstance().notifyError(5, 5000,
                    "Unknown action: " + cmd.action, list);
            break;
        }
        return list;
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        List<Command> list = new ArrayList<>();
        // Example: with currentMessageId 42, an event with messageId 42 or 0 is processed, while
        // one with 43 is dropped.
        if (event.messageId > 0 && currentMessageId != event.messageId) {
            Logger.error("ds_service",
                    "handleEvent message DOESNT MATCH! cur: " + currentMessageId + ", event: " + event.messageId);
            return list;
        }
        Logger.info("ds_service", "handleEvent : " + event);
        UIEventType uiEvent = null;
        switch (event.eventType) {
        case 5000:
            uiEvent = UIEventType.VOLUME_UP;
            break;

        case 5001:
            uiEvent = UIEventType.VOLUME_DOWN;
            break;

        case 5002:
            uiEvent = UIEventType.VOLUME_MAX;
            break;

        case 5005:
            uiEvent = UIEventType.VOLUME_MUTE;
            break;

        case 5006:
            uiEvent = UIEventType.VOLUME_UNMUTE;
            break;

        case 5004:
            uiEvent = UIEventType.VOLUME_MID;
            break;

        case 5003:
            uiEvent = UIEventType.VOLUME_MIN;
            break;

        case 0:
            // getInt returns a primitive that is boxed here, so errCode is never null and the log
            // always runs when extra is present; a null extra gives null and skips the log.
            Integer errCode = event.extra != null ? event.extra.getInt("EXTRA_KEY_ERROR_CODE") : null;
            if (errCode != null) {
                Logger.error("ds_service", "handleEvent EVENT_ERROR_OCCURRED error code: " + errCode);
            }
            break;

        default:
            break;
        }
        // Events other than the seven volume codes, including error event 0, produce no UI command
        // and leave status and priority unchanged.
        if (uiEvent != null) {
            // isMute is passed as false, so a UI command is built only when isListenerReady() is
            // false.
            Command uiCom = buildUICommand(uiEvent, event, false);
            if (uiCom != null) {
                list.add(uiCom);
            }
        }

        return list;
    }

    @Override
    public String getServiceName() {
        return "DSService";
    }

    /**
     * Returns null when the listener is ready. Otherwise it returns a UICommand with action 1,
     * carrying the volume when that is 0 or more. When speak text is present, that command is
     * chained through nextCommand to a SPEAKING BatchCommand holding a TextCommand. Status and
     * priority are reset in every case, which ends the busy state set by handleCommand.
     */
    private Command buildUICommand(UIEventType uiEvent, TVSEvent event, boolean isMute) {
        Command uiCom = null;
        int volume = -1;
        String speakText = null;
        if (event.extra != null) {
            speakText = event.extra.getString("EXTRA_KEY_SPEAK_TEXT");
            // Bundle.getInt yields 0 for an absent key, so volume stays -1 only when extra is
            // null. A volume of 0 still passes the volume >= 0 check below.
            volume = event.extra.getInt("key_volume");
        }
        Logger.info("ds_service", "voiceUIEvent : " + uiEvent + ", voluem : " + volume + ", speak : " + speakText);
        if (uiEvent != null && (isMute || !isListenerReady())) {
            if (!TextUtils.isEmpty(speakText)) {
                TextCommand textCom = new TextCommand();
                textCom.text = speakText;
                BatchCommand comList = new BatchCommand(null, UIEventType.SPEAKING);
                comList.addCommand(textCom);
                uiCom = comList;
            }
            UICommand eventCom = new UICommand();
            eventCom.uiEvent = uiEvent;
            eventCom.action = 1;
            if (volume >= 0) {
                eventCom.extras = new Bundle();
                eventCom.extras.putInt("key_volume", volume);
            }
            if (uiCom != null) {
                eventCom.nextCommand = uiCom;
            }
            uiCom = eventCom;
        }
        setStatus(-1, true);
        resetPriority();
        return uiCom;
    }

    @Override
    public UIEventType parseGlobalStatus() {
        return getState() == 1 ? UIEventType.THINKING : UIEventType.IDLE;
    }

    public void registerCallback(StatusListener callback) {
        Logger.debug("ds_service", "register callback:" + callback);
        this.dsCallback = callback;
    }

}
