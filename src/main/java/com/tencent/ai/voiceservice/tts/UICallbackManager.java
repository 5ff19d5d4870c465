/*
 * Forwards recording, recognition, analysis, scene-parse and volume events to a single registered
 * SceneController. Every notify method checks for a registered callback and does nothing when none
 * is set, so events raised before registerCallback are dropped rather than queued. Registering
 * again replaces the previous callback.
 */
package com.tencent.ai.voiceservice.tts;

import com.tencent.ai.voiceservice.api.SceneController;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

public class UICallbackManager {
    private static volatile UICallbackManager instance = null;
    private SceneController callback = null;

    public static UICallbackManager getInstance(){
        if(instance == null){
            synchronized (UICallbackManager.class){
                if(instance == null){
                    instance = new UICallbackManager();
                }
            }
        }
        return instance;
    }


    private UICallbackManager(){

    }

    public void registerCallback(SceneController cb){
        Logger.info("UICallbackManager", "register callback:"+cb);
        // Passing null unregisters, since each notify method then returns without making a call.
        this.callback = cb;
    }

    public void notifyError(int errorCode,String message) {
        if(callback != null){
            callback.onError(errorCode,message);
        }
    }

    public void notifyRecordStarting() {
        if(callback != null){
            callback.onRecordStarting();
        }

    }

    public void notifyRecordStarted() {
        if(callback != null){
            callback.onRecordStarted();
        }
    }

    public void notifyRecordVoiceStarted() {
        if(callback != null){
            callback.onRecordVoiceStarted();
        }
    }

    /**
     * stopReason here and the timeout arguments below are passed through unchanged; this class
     * does not interpret them.
     */
    public void notifyRecordStopped(int stopReason) {
        if(callback != null){
            callback.onRecordStopped(stopReason);
        }
    }

    public void notifyRecordTimeout(int timeoutMs) {
        if(callback != null){
            callback.onRecordTimeout(timeoutMs);
        }
    }

    public void notifyRecognizeStarted() {
        if(callback != null){
            callback.onRecognizeStarted();
        }
    }

    public void notifyText(String message) {
        if(callback != null){
            // The text is forwarded through setName, not through an on-event method.
            callback.setName(message);
        }
    }

    public void notifyRecognizeStopped(String message) {
        if(callback != null){
            callback.onRecognizeStopped(message);
        }
    }

    public void notifyRecognizeTimeout(int timeoutMs) {
        if(callback != null){
            callback.onRecognizeTimeout(timeoutMs);
        }
    }

    public void notifyDobbyAnalysisStarted() {
        if(callback != null){
            callback.onDobbyAnalysisStarted();
        }
    }

    /**
     * Both the result string and the SceneRequest are passed on as given, null included.
     */
    public void notifyDobbyAnalysisFinished(String dobbyResult, SceneRequest sceneRequest) {
        if(callback != null){
            callback.onDobbyAnalysisFinished(dobbyResult,sceneRequest);
        }
    }

    public void notifyDobbyAnalysisTimeout(int timeoutMs) {
        if(callback != null){
            callback.onDobbyAnalysisTimeout(timeoutMs);
        }
    }

    public void notifyIntentSceneParseFinished(SceneData sceneData) {
        if(callback != null){
            callback.onIntentSceneParseFinished(sceneData);
        }
    }

    /**
     * Same event as notifyIntentSceneParseFinished, but it goes to the callback's separate
     * onIntentSceneParseFinishedReactNative method.
     */
    public void notifyIntentSceneParseFinishedReactNative(SceneData sceneData) {
        if(callback != null){
            callback.onIntentSceneParseFinishedReactNative(sceneData);
        }
    }

    public void notifyVolumeChanged(String volume) {
        if(callback != null){
            callback.onVolumeChanged(volume);
        }
    }


}
