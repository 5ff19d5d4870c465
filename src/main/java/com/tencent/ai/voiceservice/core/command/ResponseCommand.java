/*
 * Field-less command created under the COMPONENT_APP service id; it adds nothing beyond the base
 * fields.
 */
package com.tencent.ai.voiceservice.core.command;

public class ResponseCommand extends Command{
    public ResponseCommand(){
        super(COMPONENT_APP);
    }
}
