/*
 * Turns a taxi response into a request command: the raw JSON is parsed and, when parsing yields a
 * response, wrapped in a RequestCommand that is added to the list.
 */
package com.tencent.ai.voiceservice.scenes.taxi;

import android.util.Log;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.RequestCommand;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class TaxiScene extends BaseScene {

    @Override
    public boolean processService(final SceneRequest request, final List<Command> commands) {
        boolean result = false;

        final ResponseData rspData = Json2JceHelper.parseJce(request.rawJson);

        Log.d("TaxiScene", "rspData:" + request.rawJson);
        // A null parse adds nothing and returns false, and the base class is never consulted.
        if (rspData != null) {
            commands.add(new RequestCommand(rspData));
            result = true;
        }

        return result;
    }

}
