/*
 * Answers route and POI traffic queries by speaking the response answer and, when the parsed
 * response carries a common card with items, also posting that card under code 179. BaseScene gets
 * the first chance on both fallback and service paths. handleResponse runs only when it declines,
 * returns true for every action, and adds nothing for actions other than the two traffic ones.
 */
package com.tencent.ai.voiceservice.scenes.navigation;

import com.tencent.ai.json.ResponseData;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.SceneRequest;

import java.util.List;

public class SmartCarTrafficScene extends BaseScene {
    private static final String TAG = "SmartCarTrafficScene";

    public SmartCarTrafficScene(){
        this.sceneName = "smart_car_traffic";
    }


    @Override
    public boolean processFallback(SceneRequest aiResponse, List<Command> commands) {
        boolean superProcessed = super.processFallback(aiResponse, commands);
        boolean processed;
        if(superProcessed){
            processed = true;
        }else {
            processed = handleResponse(aiResponse,commands);
        }
        return processed;
    }

    @Override
    public boolean processService(SceneRequest aiResponse, List<Command> commands) {
        boolean superProcessed = super.processService(aiResponse, commands);
        boolean processed;
        if(superProcessed){
            processed = true;
        }else {
            processed = handleResponse(aiResponse,commands);
        }
        return processed;
    }

    private boolean handleResponse(SceneRequest aiResponse,List<Command> commands){
        String action = aiResponse.action;
        Logger.log(TAG, "processService action: " + action);

        switch (action) {
            case "query_route_traffic":
            case "query_poi_traffic":
                queryTraffic(aiResponse,commands);
                break;
        }
        return true;
    }

    /**
     * The answer is spoken in all three branches, and the only difference is whether the card
     * follows, so a null parse, a null card, null items or empty items all end as speech alone.
     */
    private void queryTraffic(SceneRequest request, List<Command> commands){
        ResponseData responseData = Json2JceHelper.parseJce(request.rawJson);
        if (responseData != null) {
            ResponseData.CommonCard CommonCard = responseData.getCommonCard();
            if (CommonCard != null && CommonCard.items != null && !CommonCard.items.isEmpty()) {
                replyWithTts(request.answer, commands);
                // The speech command is added before the card, so it comes first in the command
                // list.
                addData(createData(179, CommonCard), commands);
            } else {
                replyWithTts(request.answer, commands);
            }
        } else {
            replyWithTts(request.answer, commands);
        }
    }
}
