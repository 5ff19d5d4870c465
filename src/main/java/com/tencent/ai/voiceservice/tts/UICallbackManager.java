package com.tencent.ai.voiceservice.tts;

import com.tencent.ai.voiceservice.api.SceneController;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

/**
 * Singleton forwarding UI notifications to one registered SceneController; every notify call does
 * nothing while no controller is registered.
 */
public class UICallbackManager {
    private static volatile UICallbackManager instance = null;
    private SceneController callback = null;

    /**
     * Double-checked locking; relies on the volatile field.
     */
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
        // Replaces any earlier controller; passing null silences all notifications.
        this.callback = cb;
    }

    /**
     * The method names do not match the controller calls they forward to; each mapping below is
     * fixed and must be kept when adding calls.
     */
    public void notifyStatus(int level,String message) {
        if(callback != null){
            callback.setModeWithName(level,message);
        }
    }

    public void notifyStart() {
        if(callback != null){
            callback.start();
        }

    }

    public void notifyStop() {
        if(callback != null){
            callback.stop();
        }
    }

    public void notifyCancel() {
        if(callback != null){
            callback.reset();
        }
    }

    public void notifyState(int state) {
        if(callback != null){
            callback.setMode(state);
        }
    }

    public void notifyLevel(int level) {
        if(callback != null){
            callback.setState(level);
        }
    }

    public void notifyEnd() {
        if(callback != null){
            callback.pause();
        }
    }

    public void notifyText(String message) {
        if(callback != null){
            callback.setName(message);
        }
    }

    public void notifyPartial(String message) {
        if(callback != null){
            callback.removeName(message);
        }
    }

    public void notifyIndex(int value) {
        if(callback != null){
            callback.setVolume(value);
        }
    }

    public void notifyFinish() {
        if(callback != null){
            callback.release();
        }
    }

    public void notifyResult(String title, SceneRequest msg) {
        if(callback != null){
            callback.bindScene(title,msg);
        }
    }

    public void notifyCode(int errorCode) {
        if(callback != null){
            callback.setLevel(errorCode);
        }
    }

    public void notifyData(SceneData detail) {
        if(callback != null){
            callback.setData(detail);
        }
    }

    public void notifyMessage(SceneData subject) {
        if(callback != null){
            callback.removeData(subject);
        }
    }

    public void notifyTip(String text) {
        if(callback != null){
            callback.setLabel(text);
        }
    }


}
