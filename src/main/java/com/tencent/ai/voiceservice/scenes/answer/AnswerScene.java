/*
 * Turns a fallback response into a single object command by parsing the raw JSON into a
 * ResponseData and wrapping the whole of it, while service handling is left to BaseScene
 * unchanged. Result is a plain holder whose fields start as empty strings, code -1 and success
 * false, and nothing in this file fills it.
 */
package com.tencent.ai.voiceservice.scenes.answer;

import com.tencent.ai.json.ResponseData;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.voiceservice.core.command.ObjectCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.SceneRequest;

import java.util.List;

public class AnswerScene extends BaseScene {

    @Override
    public boolean processFallback(SceneRequest aiResponse, List<Command> commands) {
        boolean processed = false;
        // When parsing yields null, no command is added and false is returned, so the caller can
        // treat the response as unhandled.
        ResponseData responseData = Json2JceHelper.parseJce(aiResponse.rawJson);

        if(responseData != null){
            ObjectCommand objectCommand = new ObjectCommand(responseData);
            commands.add(objectCommand);
            processed = true;
        }
        return processed;
    }

    @Override
    public boolean processService(SceneRequest aiResponse, List<Command> commands) {
        return super.processService(aiResponse,commands);
    }


    public static class Result {
        public String name = "";
        public String type = "";
        public int code = -1;
        public boolean success;
        public String text;
        public Object payload;
        public String extra = "";
    }

}
