/*
 * Wraps a ResponseData payload in a command built with the literal service id 19, which none of
 * the named constants in Command uses.
 */
package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.json.ResponseData;

public class ResultCommand extends Command {


    public ResponseData payload;

    public ResultCommand(ResponseData response) {
        super(19);
        this.payload = response;
    }
}
