/*
 * Turns translation intents into service commands. Fallback and service requests both go straight
 * to handleResponse, bypassing the base class. It starts a translation for the two direction
 * actions, cancels it for CancelTranslation, or speaks the no-screen answer for translate.
 * Starting a translation builds a TranslateInfo from the user input, the spoken answer and the
 * first template item.
 */
package com.tencent.ai.voiceservice.scenes.translate;

import SmartService.AIResponseDataItem;

import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.ServiceCommand;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.template.ResponseDataParser;

import java.util.List;

public class TranslateScene extends BaseScene {
    /**
     * Sets the scene name inherited from the base class to translate.
     */
    public TranslateScene() {
        sceneName = "translate";
    }

    @Override
    public boolean processFallback(SceneRequest request, List<Command> commands) {
        return handleResponse(request, commands);
    }

    @Override
    public boolean processService(SceneRequest request, List<Command> commands) {
        return handleResponse(request, commands);
    }

    private boolean handleResponse(SceneRequest sceneRequest, List<Command> commands) {
        String action = sceneRequest.action;
        Logger.info("TranslateScene", "processService action: " + action);

        // Every action, including unknown ones that add no command, returns true, so this scene
        // always claims the request.
        switch (action) {
            case "Chinese2English":
            case "English2Chinese":
                ServiceCommand translateCommand = new ServiceCommand();
                translateCommand.sceneInfo = buildTranslateItem(action, sceneRequest);
                translateCommand.serviceInfo = sceneRequest.sessionContext;
                // Action 1 carries the TranslateInfo, while cancelling below uses action 2 with
                // only the session context.
                translateCommand.action = 1;
                commands.add(translateCommand);
                break;

            case "CancelTranslation":
                ServiceCommand serviceCommand = new ServiceCommand();
                serviceCommand.serviceInfo = sceneRequest.sessionContext;
                serviceCommand.action = 2;
                commands.add(serviceCommand);
                break;

            case "translate":
                replyWithTts(sceneRequest.noScreenAnswer, commands);
                break;

            default:
                break;
        }

        return true;
    }

    private static TranslateInfo buildTranslateItem(String action,
                                                    SceneRequest sceneRequest) {
        // parseResponseItems returns null for an absent or empty template, and in that case
        // dataItem stays null.
        List<AIResponseDataItem> dataItems = ResponseDataParser.parseResponseItems(sceneRequest.template);
        AIResponseDataItem dataItem = null;
        if (dataItems != null && dataItems.size() >= 1) {
            dataItem = dataItems.get(0);
        }

        TranslateInfo result = new TranslateInfo();
        result.setAction(action);
        result.setSourceText(sceneRequest.userInput);
        // The no-screen answer takes priority. The first item's content is used only when that
        // answer is empty, and the text stays null or empty when neither is available.
        String ttsText = sceneRequest.noScreenAnswer;
        if (TextUtils.isEmpty(ttsText) && dataItem != null) {
            ttsText = dataItem.strContentData;
        }
        result.setTranslationText(ttsText);
        // Without a data item, the language type defaults to 1.
        result.setLanguageType(dataItem == null
                ? (byte) 1
                : toLanguageType(dataItem.eDataType));
        return result;
    }

    /**
     * Data type 15 maps to language type 2, while 11 and every other value map to 1; for example,
     * eDataType 11 or 7 gives 1.
     */
    private static byte toLanguageType(int dataType) {
        byte result;
        switch (dataType) {
            case 15:
                result = 2;
                break;

            case 11:
            default:
                result = 1;
                break;

        }
        return result;
    }
}
