package com.tencent.ai.voiceservice.api;

import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

/**
 * Scene controller callbacks; TVSApi registers it with UICallbackManager rather than with a
 * module, so it works even before init.
 */
public interface SceneController {
    void start();

    void setName(String taskId);

    void bindScene(String taskId, SceneRequest sceneRequest);

    void setData(SceneData data);

    void setMode(int mode);

    void setModeWithName(int i, String taskId);

    void stop();

    void removeName(String taskId);

    void removeData(SceneData data);

    void setState(int type);

    void reset();

    void setLabel(String url);

    void setVolume(int times);

    void pause();

    void setLevel(int level);

    void release();

}
