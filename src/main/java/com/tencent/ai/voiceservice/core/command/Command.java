/*
 * Base message type for the command package. Each instance records the service id given to its
 * constructor, an action code set by a subclass or caller, and an id drawn from GroupIdGenerator
 * when it is created. Commands can be chained through nextCommand, and toString renders the whole
 * chain.
 */
package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.voiceservice.log.GroupIdGenerator;

public class Command {

    public static final int COMPONENT_SYSTEM = 1;
    public static final int COMPONENT_REMINDER = 3;
    public static final int COMPONENT_SCENE = 4;
    public static final int COMPONENT_UI = 8;

    public static final int COMPONENT_APP = 9;
    public static final int COMPONENT_ACTION = 12;
    public static final int COMPONENT_OBJECT = 15;
    public static final int COMPONENT_SEMANTICS = 14;
    public static final int COMPONENT_FLAG = 11;
    public static final int COMPONENT_NLG = 20;


    public static final int COMPONENT_SERVICE = 17;
    public static final int COMPONENT_HEARTBEAT = 16;
    public static final int COMPONENT_RESET = 18;


    public int action;
    public int serviceId;
    public boolean pending = false;
    public long id;
    public String source;
    public Command nextCommand;

    public Command(int service){
        this.serviceId = service;
        // The id is assigned here, so every subclass gets one through its super call.
        id = GroupIdGenerator.nextId();
    }

    public String toString() {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(" id: ").append(id)
                .append(", serviceId: ").append(serviceId)
                .append(", action: ").append(action)
                .append(", nextCmd: ")
                .append("[").append(nextCommand == null ? "null" : nextCommand.toString()).append("]");
        return stringBuffer.toString();
    }
}
