/*
 * Field-less command whose only content is the COMPONENT_RESET service id and the inherited id.
 */
package com.tencent.ai.voiceservice.core.command;

public class ResetCommand extends Command{
    public ResetCommand(){
        super(COMPONENT_RESET);
    }
}
