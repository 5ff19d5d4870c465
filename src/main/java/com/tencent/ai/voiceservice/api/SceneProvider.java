/*
 * Opens or closes a scene from ResponseData and returns a DefaultScene.Choice;
 * registerSceneProvider gives it to WechatService at key 19.
 */
package com.tencent.ai.voiceservice.api;

import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.scenes.common.DefaultScene;

public interface SceneProvider {
    DefaultScene.Choice openScene(ResponseData responseData);

    DefaultScene.Choice closeScene(ResponseData responseData);
}
