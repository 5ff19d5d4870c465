/*
 * Maps the response action to one of four intent constants and reacts per intent: the response
 * answer is spoken for distance and time, a fixed spoken message is used for traffic restriction
 * queries, and a data card with a destination name is posted for navigation and POI search. Both
 * fallback and service requests go through BaseScene first and reach handleResponse only when it
 * declines. handleResponse always returns true.
 */
package com.tencent.ai.voiceservice.scenes.navigation;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.SceneRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationScene extends BaseScene {
    private static final String TAG = "NavigationScene";

    /**
     * Local codes that link the two switches in handleResponse.
     */
    private static final int INTENT_SPEAK = 0;
    private static final int INTENT_TRAFFIC_RESTRICT = 1;
    private static final int INTENT_NAVIGATION = 2;
    private static final int INTENT_SEARCH = 3;

    public NavigationScene(){
        this.sceneName = "navigation";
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

        // -1 matches no case below, so an unrecognised action passes through both switches without
        // adding a command.
        int intent = -1;
        switch (action) {
            case "ask_distance_time":
                intent = INTENT_SPEAK;
                break;
            case "query_traffic_restriction_num":
                intent = INTENT_TRAFFIC_RESTRICT;
                break;
            case "navigation":
                intent = INTENT_NAVIGATION;
                break;
            case "search_POI":
                intent = INTENT_SEARCH;
                break;
        }
        switch (intent) {
            case INTENT_SPEAK:
                replyWithTts(aiResponse.answer,commands);
                break;
            case INTENT_TRAFFIC_RESTRICT:
                // This text is fixed in the code rather than taken from the response.
                replyWithTts("暂时还不支持限号查询", commands);
                break;
            // Search and navigation share one path, and the destination is the name of the first
            // value of the first slot, that is slots[0].values[0].name.
            case INTENT_SEARCH:
            case INTENT_NAVIGATION:
                Logger.log(TAG, "aiResponse.semantic: " + aiResponse.semantic);
                String destName = null;
                try {
                    // A missing key, an empty array or unparsable semantic text throws
                    // JSONException, which is caught so no card is added while true is still
                    // returned.
                    JSONObject semanticObj = new JSONObject(aiResponse.semantic);
                    JSONArray slots = semanticObj.getJSONArray("slots");
                    JSONObject firstSlot = slots.getJSONObject(0);


                    JSONArray values = firstSlot.getJSONArray("values");
                    JSONObject firstValue = values.getJSONObject(0);
                    destName = firstValue.getString("name");

                    // Uses AnswerSpeaker's static helpers with code 177 rather than the inherited
                    // addData and createData.
                    AnswerSpeaker.addData(AnswerSpeaker.createData(177, destName), commands);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }
}
