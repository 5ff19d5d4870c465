/*
 * Builds an AnswerScene.Result from ResponseData, with one method per kind of response: wake-up,
 * ASR, NLU, TTS, music, translate, chat and help. TVSApi.registerSceneFactory hands it to
 * OpenAppService at key 15.
 */
package com.tencent.ai.voiceservice.api;

import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.scenes.answer.AnswerScene;

public interface SceneFactory {
    AnswerScene.Result createWakeUpScene(ResponseData responseData);

    AnswerScene.Result createAsrScene(ResponseData responseData);

    AnswerScene.Result createNluScene(ResponseData responseData);

    AnswerScene.Result createTtsScene(ResponseData responseData);

    AnswerScene.Result createMusicScene(ResponseData responseData);

    AnswerScene.Result createTranslateScene(ResponseData responseData);

    AnswerScene.Result createChatScene(ResponseData responseData);

    AnswerScene.Result createHelpScene(ResponseData responseData);
}
