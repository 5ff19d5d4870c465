/*
 * Fallback service that takes every command and event without effect: it claims level 0 for any
 * command, returns empty lists and always reports IDLE.
 */
package com.tencent.ai.voiceservice.service;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

public class IdleService extends ServiceBase {

    public IdleService() {
        super(9, 20);
    }

    @Override
    public int getCommandPriority(Command cmd) {
        return 0;
    }

    /**
     * A fresh empty list means no follow-up commands, whatever the action.
     */
    @Override
    public List<Command> handleCommand(Command cmd) {
        List<Command> list = new ArrayList<>();

        return list;
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        return new ArrayList<>();
    }

    @Override
    public UIEventType parseGlobalStatus() {
        return UIEventType.IDLE;
    }

    @Override
    public String getServiceName() {
        return "IdleService";
    }

}
