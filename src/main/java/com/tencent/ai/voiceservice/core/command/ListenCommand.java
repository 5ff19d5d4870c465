/*
 * Field-less command built with the literal service id 5, a value that none of the named constants
 * in Command uses.
 */
package com.tencent.ai.voiceservice.core.command;

public class ListenCommand extends Command {

    public ListenCommand() {
        super(5);
    }
}
