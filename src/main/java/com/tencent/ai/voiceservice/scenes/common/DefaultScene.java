/*
 * Catch-all scene that forwards the parsed reply unchanged. Both entry points parse the raw JSON;
 * when that yields a result, they append one ResultCommand wrapping it and return true. A failed
 * parse returns false with the list untouched. Unlike the base class, neither path looks at the
 * session flag.
 */
package com.tencent.ai.voiceservice.scenes.common;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.ResultCommand;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class DefaultScene extends BaseScene {
    @Override
    public boolean processService(SceneRequest aiResponse, List<Command> commands) {
        boolean result = false;

        ResponseData rsp = Json2JceHelper.parseJce(aiResponse.rawJson);

        if (rsp != null) {
            commands.add(new ResultCommand(rsp));
            result = true;
        }

        return result;
    }

    @Override
    public boolean processFallback(SceneRequest aiResponse, List<Command> commands) {
        // Same steps as processService, so fallback and service requests produce identical
        // commands.
        boolean result = false;

        ResponseData rsp = Json2JceHelper.parseJce(aiResponse.rawJson);

        if (rsp != null) {
            commands.add(new ResultCommand(rsp));
            result = true;
        }

        return result;
    }

    public static class Choice {
        public String label;
        public boolean selected;
    }
}
