/*
 * Groups several commands under the UI service id, together with from and to event types, so that
 * they can be passed along as one unit. The commands keep the order in which addCommand and
 * addCommands append them.
 */
package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

public class BatchCommand extends Command {

    public UIEventType from;
    public UIEventType to;
    public List<Command> commands;

    public boolean visible = true;

    public BatchCommand(UIEventType from, UIEventType to){
        super(COMPONENT_UI);
        this.from = from;
        this.to = to;
        // The list starts empty, so addCommand and toString can use it without a null check; from
        // and to may be null.
        this.commands = new ArrayList();
    }

    public void addCommand(Command command){
        this.commands.add(command);
    }

    public void addCommands(List<Command> commands){
        this.commands.addAll(commands);
    }

    @Override
    public String toString() {
        super.toString();
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("from: ").append(from)
                .append(", to: ").append(to)
                .append(", commands: ");

        // An empty batch prints a placeholder marker instead of a bracketed list.
        if(commands.size() > 0) {
            stringBuffer.append("【");
            for (Command c : commands) {
                stringBuffer.append(c).append(", ");
            }
            stringBuffer.append("】");
        }else{
            stringBuffer.append(" 空 ");
        }
        return stringBuffer.toString();
    }
}
