/*
 * Handles lottery responses by parsing the raw JSON, speaking its tips and posting the
 * LotteryDataResponse as a data card under code 180, but only when its dataVec holds at least one
 * entry. Fallback handling is left to BaseScene.
 */
package com.tencent.ai.voiceservice.scenes.lottery;

import SmartService.LotteryDataResponse;

import com.tencent.ai.json.ResponseData;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.SceneRequest;

import java.util.List;

public class LotteryScene extends BaseScene {

    @Override
    public boolean processFallback(SceneRequest aiResponse, List<Command> commands) {
        return super.processFallback(aiResponse,commands);
    }

    @Override
    public boolean processService(SceneRequest aiResponse, List<Command> commands) {
        ResponseData responseData = Json2JceHelper.parseJce(aiResponse.rawJson);
        if(responseData != null){
            // Tips are spoken before the data check, so a response with missing data or an empty
            // dataVec still queues speech yet returns false.
            replyWithTts(responseData.getTips(),commands);
            LotteryDataResponse lotteryDataResponse = (LotteryDataResponse) responseData.getData();
            if(lotteryDataResponse!=null&&lotteryDataResponse.dataVec.size()>0) {
                addData(createData(180, lotteryDataResponse), commands);
                return true;
            }
        }
        return false;
    }

}
