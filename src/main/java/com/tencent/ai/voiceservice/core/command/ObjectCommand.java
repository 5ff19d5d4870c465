/*
 * Wraps a ResponseData payload in a command under the COMPONENT_OBJECT service id, storing the
 * reference as passed.
 */
package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.json.ResponseData;

public class ObjectCommand extends Command{
    public ResponseData payload;

    public ObjectCommand(ResponseData response){
        super(COMPONENT_OBJECT);
        payload = response;
    }
}
