/*
 * Wraps a ResponseData payload in a command under the COMPONENT_NLG service id, storing the
 * reference as given.
 */
package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.json.ResponseData;

public class RequestCommand extends Command {

    public ResponseData payload;

    public RequestCommand(ResponseData response) {
        super(COMPONENT_NLG);
        this.payload = response;
    }
}
