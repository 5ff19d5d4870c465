/*
 * Runs a completion step. getCommandPriority gives every command the fixed level 200, and onAttach
 * sets priority to 260. For action 1, handleCommand notifies the registered CompletionListener and
 * returns the commands grouped in the incoming command as follow-ups. Priority is reset after
 * every handled command, whatever its action.
 */
package com.tencent.ai.voiceservice.service;

import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.api.CompletionListener;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

public class CCService extends ServiceBase {

    /**
     * Set by registerCallback and may stay null. In that case action 1 still returns the grouped
     * commands but notifies no one.
     */
    private CompletionListener ccCallback;

    public CCService() {
        super(18, 260);
    }

    @Override
    public int getCommandPriority(Command cmd) {
        return 200;
    }

    @Override
    public void onAttach(Command cmd) {
        super.onAttach(cmd);
        priority = 260;
    }

    @Override
    public List<Command> handleCommand(Command cmd) {
        Logger.info("cc_service", "handleCommand()... command = " + cmd);
        List<Command> list = new ArrayList<>();
        switch (cmd.action) {
        case 1:
            if (ccCallback != null) {
                ccCallback.notifyDone();
            }
            // If asCommandGroup gives null, the result stays an empty list; any action other than
            // 1 also returns an empty list.
            BatchCommand comList = asCommandGroup(cmd);
            if (comList != null) {
                list = comList.commands;
            }
            break;

        }
        resetPriority();
        return list;
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        return new ArrayList<>();
    }

    @Override
    public UIEventType parseGlobalStatus() {
        return getState() == 5 ? UIEventType.THINKING : UIEventType.IDLE;
    }

    @Override
    public String getServiceName() {
        return "CCServcie";
    }

    public void registerCallback(CompletionListener callback) {
        Logger.debug("cc_service", "register callback:" + callback);
        this.ccCallback = callback;
    }

}
