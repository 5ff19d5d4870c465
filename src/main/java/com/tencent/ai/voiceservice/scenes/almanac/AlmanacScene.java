/*
 * Handles almanac requests by speaking the request's answer text and reports success only when the
 * request carries data.
 */
package com.tencent.ai.voiceservice.scenes.almanac;

import android.util.Log;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class AlmanacScene extends BaseScene {
    @Override
    public boolean processService(SceneRequest request, List<Command> list) {
        Log.d("AlmanacScene", "rspData:"+request.data);
        Log.d("AlmanacScene", "rspData:"+request.action);
        boolean succ = false;
        // Only the presence of data decides success; the spoken text is answer, not data.
        if(request.data != null){
            replyWithTts(request.answer, list);
            succ = true;
        }
        return succ;
    }
}
