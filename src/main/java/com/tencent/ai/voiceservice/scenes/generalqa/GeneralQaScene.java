/*
 * Handles the general question-answering scene by letting BaseScene try each request first, and
 * only then speaking the service's answer for the food-nutrition actions.
 */
package com.tencent.ai.voiceservice.scenes.generalqa;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class GeneralQaScene extends BaseScene {

    public GeneralQaScene() {
        sceneName = "general_question_answering";
    }

    @Override
    public boolean processFallback(SceneRequest request, List<Command> list) {
        // Short-circuit or: handleResponse runs only when the base handler returns false.
        return super.processFallback(request, list) || handleResponse(request, list);
    }

    @Override
    public boolean processService(SceneRequest request, List<Command> list) {
        return super.processService(request, list) || handleResponse(request, list);
    }

    /**
     * Speaks request.answer for the three listed actions and does nothing for any other. It then
     * returns true, so a request that reaches the switch counts as handled.
     */
    private boolean handleResponse(SceneRequest request, List<Command> list) {
        String action = request.action;
        Logger.info("GeneralQuestionAnswerin","processService action: "+ action);
        switch (action) {
            case "qa_foodnutrition_content":
            case "qa_foodnutrition_judge":
            case "qa_foodnutrition_weight":
                replyWithTts(request.answer, list);
                break;
        }
        return true;
    }


}
