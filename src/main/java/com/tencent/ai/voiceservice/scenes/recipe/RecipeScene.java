/*
 * Serves recipe requests. The base class gets the first chance at the request. Only if it declines
 * is the raw JSON parsed into a recipe response, and when that response holds at least one entry
 * it yields the spoken answer plus a data card. Fallback handling is left entirely to the base
 * class.
 */
package com.tencent.ai.voiceservice.scenes.recipe;

import SmartService.CRecipeDataResponse;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.List;

public class RecipeScene extends BaseScene {

    public RecipeScene() {
        super();
    }

    @Override
    public boolean processService(SceneRequest sceneCommon, List<Command> replies) {
        Logger.d("RecipeScene", "processService()...");
        boolean res = true;

        if (super.processService(sceneCommon, replies)) {
            res = true;
        } else {
            ResponseData responseData = Json2JceHelper.parseJce(sceneCommon.rawJson);
            if (null != responseData) {
                CRecipeDataResponse recipeRsp = (CRecipeDataResponse) responseData.getData();
                // A missing response or an empty dataVec returns false with no reply added, the
                // same as unparseable JSON.
                if (null == recipeRsp || recipeRsp.dataVec == null || recipeRsp.dataVec.isEmpty()) {
                    res = false;
                } else {
                    replyWithTts(sceneCommon.answer, replies);
                    // The spoken text is the request's own answer, while the card carries the
                    // whole parsed response rather than just dataVec.
                    addData(createData(175, recipeRsp),replies);
                    res = true;
                }
            } else {
                res = false;

            }
        }//if

        return res;
    }


    @Override
    public boolean processFallback(SceneRequest sceneCommon, List<Command> replies) {
        return super.processFallback(sceneCommon, replies);
    }


}
