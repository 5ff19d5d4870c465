/*
 * Turns a UI event type into a UICommand with action 1 and routes it to the ServiceControl given
 * to setCommandHandler. The shorter dispatch methods pass nulls down to dispatchWithSource. That
 * method either appends the command to a caller's list or wraps it in a new BatchCommand and hands
 * it to the handler at once. Until a handler is set, dispatching does nothing.
 */
package com.tencent.ai.voiceservice.tts;

import com.tencent.ai.voiceservice.core.control.ServiceControl;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.UICommand;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.List;

public class CommandDispatcher {
    private ServiceControl commandHandler;
    private static volatile CommandDispatcher instance = null;

    /**
     * Lazy singleton: the volatile field and the second null check inside the lock keep two
     * threads from creating separate instances.
     */
    public static CommandDispatcher getInstance(){
        if(instance == null){
            synchronized (CommandDispatcher.class){
                if(instance == null){
                    instance = new CommandDispatcher();
                }
            }
        }
        return instance;
    }

    private CommandDispatcher(){}

    public void setCommandHandler(ServiceControl handler){
        commandHandler = handler;
    }

    public void dispatch(UIEventType eventType) {
        dispatchWithList(eventType,null);
    }

    public void dispatchWithList(UIEventType eventType,List<Command> executiveCommands) {
        dispatchWithSource(eventType,null,executiveCommands);
    }

    /**
     * Example: dispatch(ERROR_NETWORK) arrives here with both arguments null, so a single
     * BatchCommand holding one UICommand goes to the handler.
     */
    public void dispatchWithSource(UIEventType eventType,BatchCommand batchCommand,List<Command> executiveCommands) {
        if(commandHandler != null) {
            UICommand uiCommand = new UICommand();
            uiCommand.action = 1;
            uiCommand.uiEvent = eventType;
            if(batchCommand != null){
                uiCommand.nextCommand = batchCommand;
            }
            // With a list, the command is only queued, and it runs only once the caller passes
            // that list on.
            if(executiveCommands != null){
                executiveCommands.add(uiCommand);
            }else {
                batchCommand = new BatchCommand(null,null);
                batchCommand.addCommand(uiCommand);
                commandHandler.addExecutiveCommand(batchCommand);
            }
        }
    }
}
