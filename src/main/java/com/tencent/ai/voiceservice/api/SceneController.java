/*
 * Receives the stages of a voice request: record start, voice start, volume, stop or timeout;
 * recognition start, stop with the text, or timeout; Dobby analysis start, finish with a
 * SceneRequest, or timeout; intent parse results; and errors. TVSApi.registerSceneController hands
 * it to the UICallbackManager singleton rather than a module, so it needs no init; it is a
 * different type from the scenes.SceneController singleton that init gives the engine to.
 */
package com.tencent.ai.voiceservice.api;

import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

public interface SceneController {
    void onRecordStarting();

    void setName(String taskId);

    void onDobbyAnalysisFinished(String dobbyResult, SceneRequest sceneRequest);

    void onIntentSceneParseFinished(SceneData data);

    void onRecordStopped(int stopReason);

    void onError(int errorCode, String errorMessage);

    void onRecordStarted();

    void onRecognizeStopped(String recordText);

    void onIntentSceneParseFinishedReactNative(SceneData data);

    void onRecordTimeout(int timeoutMs);

    void onRecordVoiceStarted();

    void onVolumeChanged(String volume);

    void onRecognizeTimeout(int timeoutMs);

    void onRecognizeStarted();

    void onDobbyAnalysisTimeout(int timeoutMs);

    void onDobbyAnalysisStarted();

}
