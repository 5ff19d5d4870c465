/*
 * Field-less command whose only content is the COMPONENT_HEARTBEAT service id and the inherited
 * id.
 */
package com.tencent.ai.voiceservice.core.command;

public class HeartbeatCommand extends Command{
    public HeartbeatCommand(){
        super(COMPONENT_HEARTBEAT);
    }
}
