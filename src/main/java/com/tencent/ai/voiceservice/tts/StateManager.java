/*
 * Keeps two boolean switches and reports readiness only when both are on. enabled starts true and
 * active starts false, so isReady returns false until setActive(true) is called.
 */
package com.tencent.ai.voiceservice.tts;

public class StateManager {

    private static final String TAG = StateManager.class.getSimpleName();
    private  boolean enabled = true;
    private  boolean active;

    private static volatile StateManager instance;

    private StateManager() {

    }

    public static StateManager getInstance() {
        if (instance == null) {
            synchronized (StateManager.class) {
                if (instance == null) {
                    instance = new StateManager();
                }
            }
        }

        return instance;
    }

    public boolean isReady(){
        return this.enabled && this.active;
    }

    public void setEnabled(boolean flag){
        this.enabled = flag;
    }

    public void setActive(boolean flag){
        this.active = flag;
    }

}
