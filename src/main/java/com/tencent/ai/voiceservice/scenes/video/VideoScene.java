/*
 * Builds the reply for a video search. processService speaks a text chosen from the parsed reply
 * and, when the reply carries at least one video, adds the whole response as scene data of type
 * 178. Fallback requests use the base session handling.
 */
package com.tencent.ai.voiceservice.scenes.video;

import SmartService.QBVideoResponse;

import android.text.TextUtils;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class VideoScene extends BaseScene {
    @Override
    public boolean processFallback(SceneRequest aiResponse, List<Command> commands) {
        boolean result = super.processFallback(aiResponse, commands);

        return result;
    }

    @Override
    public boolean processService(SceneRequest aiResponse, List<Command> commands) {
        boolean result = false;

        ResponseData rspData = Json2JceHelper.parseJce(aiResponse.rawJson);
        String txt = rspData.getTips();
        // A non-empty no-screen answer replaces the tips. For example, tips "A" with answer "B"
        // speaks "B".
        if (!TextUtils.isEmpty(rspData.getNoScreenAnswer())) {
            txt = rspData.getNoScreenAnswer();
        }
        // The spoken reply is queued before the video check, so a false return still leaves it in
        // the list.
        replyWithTts(txt, commands);

        QBVideoResponse responseObj = (QBVideoResponse) rspData.getData();
        if (responseObj != null && responseObj.vecVideoData != null && !responseObj.vecVideoData.isEmpty()) {
            addData(createData(178, responseObj), commands);
            result = true;
        }

        return result;
    }
}
