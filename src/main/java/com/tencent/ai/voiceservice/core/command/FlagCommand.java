/*
 * Command under the COMPONENT_FLAG service id that carries three boolean flags, each false until a
 * caller sets it.
 */
package com.tencent.ai.voiceservice.core.command;

public class FlagCommand extends Command{

    public boolean flagA = false;
    public boolean flagB = false;
    public boolean flagC = false;

    public FlagCommand(){
        super(COMPONENT_FLAG);
    }
}
