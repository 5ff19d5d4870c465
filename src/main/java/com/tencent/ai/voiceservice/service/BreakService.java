/*
 * Handles break commands carried as FlagCommand. onAttach checks the command type and stores the
 * result in commandValid, which getCommandPriority and handleCommand check before they cast. For
 * action 0 the flags choose the values: flagC raises priority from 540 to 600, flagA makes
 * getCommandPriority return 100 instead of 200, and flagB keeps the raised priority after handling
 * instead of resetting it. Interruption and action 1 both reset the priority. The service never
 * produces follow-up commands and always reports THINKING as its global status.
 */
package com.tencent.ai.voiceservice.service;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.FlagCommand;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

public class BreakService extends ServiceBase {

    /**
     * Rewritten on each onAttach. False means the last attached command was not a FlagCommand, so
     * the other methods skip the cast and do nothing.
     */
    private boolean commandValid = false;

    public BreakService() {
        super(11, 540);
    }

    @Override
    public void onAttach(Command cmd) {
        Logger.info("break_service", "onPrepare : " + cmd);
        super.onAttach(cmd);
        if (!(cmd instanceof FlagCommand)) {
            Logger.info("break_service", "command type misMatch.");
            commandValid = false;
            return;
        }

        commandValid = true;
        FlagCommand flagCmd = (FlagCommand) cmd;
        // Only action 0 changes priority here; other actions leave priority as super.onAttach left
        // it.
        switch (cmd.action) {
        case 0:
            priority = flagCmd.flagC ? 600 : 540;
            break;
        }
    }

    /**
     * 打断命令：根据打断标识返回对当前服务的打断级别
     */
    @Override
    public int getCommandPriority(Command cmd) {
        int shouldInterruptFormer = 0;
        if (commandValid) {
            FlagCommand flagCmd = (FlagCommand) cmd;
            switch (cmd.action) {
            case 0:
                // Example: action 0 with flagA true returns 100, and with flagA false returns 200.
                // Any other action returns 0, as does an invalid command.
                shouldInterruptFormer = flagCmd.flagA ? 100 : 200;
                break;

            default:
                shouldInterruptFormer = 0;
                break;
            }
            Logger.info("break_service", "shouldInterruptFormer : " + shouldInterruptFormer);
        }

        return shouldInterruptFormer;
    }

    @Override
    public List<Command> onInterrupt(int level) {
        resetPriority();
        return super.onInterrupt(level);
    }

    @Override
    public List<Command> handleCommand(Command cmd) {
        List<Command> list = new ArrayList<>();
        if (commandValid) {
            FlagCommand flagCmd = (FlagCommand) cmd;
            switch (cmd.action) {
            case 0:
                // When flagB is set, the priority raised in onAttach survives this command;
                // otherwise it is reset at once.
                if (!flagCmd.flagB) {
                    resetPriority();
                }
                break;
            case 1:
                resetPriority();
                break;
            }
        }

        return list;
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        return new ArrayList<>();
    }

    @Override
    public UIEventType parseGlobalStatus() {
        return UIEventType.THINKING;
    }

    @Override
    public String getServiceName() {
        return "BreakService";
    }
}
