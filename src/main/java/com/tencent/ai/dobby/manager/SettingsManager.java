/*
 * Keeps the voice assistant's settings in memory as one shared instance, loads them from
 * SharedPrefs when that instance is built, and applies each value to the speech, login, recording
 * and TVS components through its setters. The constructor passes the application to SettingsStore,
 * which supplies the context used for SharedPrefs, and then runs initSettings. For each setting,
 * initSettings reads the stored value, writes a default when none is found, and then calls the
 * setter so the same side effects run as on a later change. Setters change memory and the outside
 * components but never write to SharedPrefs.
 */
package com.tencent.ai.dobby.manager;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.update.UpdateManager;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.env.ELoginEnv;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.config.SpeechConfig;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.settings.SettingsStore;
import com.tencent.voice.service.layer.reminder.SharedPrefs;
import com.tencent.d.a.VoiceRecordManager;

import qrom.component.wup.base.RunEnv;
import qrom.component.wup.base.RunEnvType;

public class SettingsManager extends SettingsStore {

    /**
     * Volatile, so a thread that sees a non-null reference in the unlocked first check also sees a
     * fully constructed instance.
     */
    private static volatile SettingsManager instance = null;

    private SettingsManager(){
        super(VoiceApplication.getInstance());
        initSettings();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads that both passed the first one from each building an instance. The
     * first call runs initSettings, so VoiceApplication and the speech, login and TVS singletons
     * must already be usable.
     */
    public static SettingsManager getInstance(){
        if(instance == null){
            synchronized (SettingsManager.class){
                if(instance == null){
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Key strings under which settings are stored in SharedPrefs; changing one leaves anything
     * saved under the old key unread.
     */
    public static String environmentKey = "sp_key_environment";
    public static String engineKey = "sp_key_engine";
    public static String speechKey = "sp_key_speech";
    public static String flowKey = "sp_key_flow";
    public static String continuousSessionKey = "sp_key_continuoussession";
    public static String continuousExtraSecondsKey =
            "sp_key_continuos_extra_seconds";
    public static String dingdangRecognizeKey = "sp_key_dingdangrecognize";
    public static String ceModeKey = "sp_key_cemode";
    public static String autoUpdateKey = "sp_key_autoupdate";
    public static String albumAnalyzeKey = "sp_key_album_analyze";
    public static String carModeKey = "sp_key_carmode";

    /**
     * -1 marks an int setting as not loaded, and initSettings tests for it to decide whether to
     * read SharedPrefs. Boolean settings start at false, which the same checks treat as not
     * loaded, so a loaded false cannot be told apart from an unloaded one.
     */
    private int environment = -1;
    private int engine = -1;
    private int speech = -1;
    private int flow = -1;
    private boolean continuousSession = false;
    private int continuousExtraSeconds = -1;
    private boolean dingdangRecognize = false;
    private boolean ceMode = false;
    private boolean autoUpdate = false;


    /**
     * Each block runs in the same order: check memory, read SharedPrefs, write a default when the
     * read gives the sentinel, then call the setter, so storage and components end up matching.
     * Int settings default to 0, except continuousExtraSeconds, which defaults to 8.
     */
    private void initSettings(){
        if(getEnvironment() == -1){
            Logger.info("SettingsManager","内存里无Environment值，需要读取Sp");

            int environment = SharedPrefs.getInt(context, environmentKey, -1);

            // On a first install the key is absent, so getInt returns -1, 0 is written, and
            // setEnvironment(0) selects IDC and the FORMAL login environment.
            if(environment == -1){
                Logger.info("SettingsManager","Sp无Environment值，初始化Environment");

                SharedPrefs.putInt(context, environmentKey, 0);
                environment = 0;
            }

            setEnvironment(environment);

            Logger.info("SettingsManager","已设置内存Environment值:" + environment);
        }

        if(getEngine() == -1){
            Logger.info("SettingsManager","内存里无Engine值，需要读取Sp");

            int engine = SharedPrefs.getInt(context, engineKey, -1);

            if(engine == -1){
                Logger.info("SettingsManager","Sp无Engine值，初始化Engine");

                SharedPrefs.putInt(context, engineKey, 0);
                engine = 0;
            }

            setEngine(engine);

            Logger.info("SettingsManager","已设置内存Engine值:" + engine);
        }

        if(getSpeech() == -1){
            Logger.info("SettingsManager","内存里无Speech值，需要读取Sp");

            int speech = SharedPrefs.getInt(context, speechKey, -1);

            if(speech == -1){
                Logger.info("SettingsManager","Sp无Speech值，初始化Speech");

                SharedPrefs.putInt(context, speechKey, 0);
                speech = 0;
            }

            setSpeech(speech);

            Logger.info("SettingsManager","已设置内存Speech值:" + speech);
        }

        if(getFlow() == -1){
            Logger.info("SettingsManager","内存里无Flow值，需要读取Sp");

            int flow = SharedPrefs.getInt(context, flowKey, -1);

            if(flow == -1){
                Logger.info("SettingsManager","Sp无Flow值，初始化Flow");

                SharedPrefs.putInt(context, flowKey, 0);
                flow = 0;
            }

            setFlow(flow);

            Logger.info("SettingsManager","已设置内存Flow值:" + flow);
        }

        if(!isContinuousSession()){
            Logger.info("SettingsManager","内存里无ContinuousSession值，需要读取Sp");

            boolean continuousSession = SharedPrefs.getBoolean(context, continuousSessionKey, false);

            // A stored false and a missing key both read as false, so false is written in either
            // case; the setter still receives the value that was read.
            if(!continuousSession){
                Logger.info("SettingsManager","Sp无ContinuousSession值，初始化ContinuousSession");

                SharedPrefs.putBoolean(context, continuousSessionKey, false);
            }

            // Calling the setter instead of assigning the field also writes enable_bg_recognize
            // and sends the on or off event to TVS at start-up.
            setContinuousSession(continuousSession);

            Logger.info("SettingsManager","已设置内存ContinuousSession值:" + continuousSession);
        }

        if(getContinuousExtraSeconds() == -1){
            Logger.info("SettingsManager","内存里无ContinuousExtraSeconds值，需要读取Sp");

            int continuousExtraSeconds = SharedPrefs.getInt(context, continuousExtraSecondsKey, -1);

            // With the key absent, 8 is stored and setContinuousExtraSeconds(8) sets
            // bg_recognize_timeout_seconds to 8.
            if(continuousExtraSeconds == -1){
                Logger.info("SettingsManager","Sp无ContinuousExtraSeconds值");

                SharedPrefs.putInt(context, continuousExtraSecondsKey, 8);
                continuousExtraSeconds = 8;
            }

            setContinuousExtraSeconds(continuousExtraSeconds);

            Logger.info("SettingsManager","已设置内存ContinuousExtraSeconds值:" + continuousExtraSeconds);
        }

        if(!isDingdangRecognize()){
            Logger.info("SettingsManager","内存里无DingdangRecognize值，需要读取Sp");

            // Unlike the other flags, the default here is true. With no stored value, wake-up is
            // enabled and nothing is written; only a stored false reaches the write below.
            boolean dingdangRecognize = SharedPrefs.getBoolean(context, dingdangRecognizeKey, true);

            if(!dingdangRecognize){
                Logger.info("SettingsManager","Sp无DingdangRecognize值，初始化DingdangRecognize");

                SharedPrefs.putBoolean(context, dingdangRecognizeKey, false);
            }

            setDingdangRecognize(dingdangRecognize);

            Logger.info("SettingsManager","已设置内存DingdangRecognize值:" + dingdangRecognize);
        }

        if(!isCeMode()){
            Logger.info("SettingsManager","内存里无CEMode值，需要读取Sp");

            boolean ceMode = SharedPrefs.getBoolean(context, ceModeKey, false);

            if(!ceMode){
                Logger.info("SettingsManager","Sp无CEMode值，初始化CEMode");

                SharedPrefs.putBoolean(context, ceModeKey, false);
            }

            setCeMode(ceMode);

            Logger.info("SettingsManager","已设置内存CEMode值:" + ceMode);
        }

        if(!isAutoUpdate()){
            Logger.info("SettingsManager","内存里无AutoUpdate值，需要读取Sp");

            boolean autoUpdate = SharedPrefs.getBoolean(context, autoUpdateKey, false);

            // An update check starts only when the stored flag is true. With false or no value,
            // false is written and no check runs.
            if(!autoUpdate){
                Logger.info("SettingsManager","Sp无AutoUpdate值，初始化AutoUpdate");

                SharedPrefs.putBoolean(context, autoUpdateKey, false);
            }else {
                Logger.info("SettingsManager","WIFI自动更新已打开，自动检查更新");
                UpdateManager.getInstance().startCheck(context);
            }

            setAutoUpdate(autoUpdate);

            Logger.info("SettingsManager","已设置内存AutoUpdate值:" + autoUpdate);
        }else {
            Logger.info("SettingsManager","WIFI自动更新已打开，自动检查更新");
            UpdateManager.getInstance().startCheck(context);
        }
    }

    public int getEnvironment() {
        return environment;
    }

    /**
     * 0 turns off the speech test environment, sets the run environment to IDC and sets the login
     * environment to FORMAL; 1 turns on the test environment and selects Gamma and TEST. Any other
     * value is stored but changes none of the three components.
     */
    public void setEnvironment(int environment) {
        Logger.debug("SettingsManager", "setEnvironment() called with: mEnvironment = [" + environment + "]");

        this.environment = environment;

        if(environment == 0){
            SpeechManager.getInstance().setTestEnvironment(false);
            RunEnv.get().setEnvType(RunEnvType.IDC);
            TvsLoginManager.getInstance("YOUR_WECHAT_APP_ID",
                    "YOUR_QQ_APP_ID",
                    VoiceApplication.getInstance()).setEnv(ELoginEnv.FORMAL);
        }else if(environment == 1){
            SpeechManager.getInstance().setTestEnvironment(true);
            RunEnv.get().setEnvType(RunEnvType.Gamma);
            TvsLoginManager.getInstance("YOUR_WECHAT_APP_ID",
                    "YOUR_QQ_APP_ID",
                    VoiceApplication.getInstance()).setEnv(ELoginEnv.TEST);
        }
    }


    public int getEngine() {
        return engine;
    }

    /**
     * Maps setting 0 to voiceEngine 1 and setting 1 to voiceEngine 2; other values are stored
     * without changing voiceEngine.
     */
    public void setEngine(int engine) {
        this.engine = engine;
        if(engine == 0){
            AIRecordManager.voiceEngine = 1;
        }else if(engine == 1){
            AIRecordManager.voiceEngine = 2;
        }
    }

    public int getSpeech() {
        return speech;
    }

    /**
     * Setting 0 gives speechMode "5" and setting 1 gives "0"; other values leave speechMode as it
     * was.
     */
    public void setSpeech(int speech) {
        this.speech = speech;

        if(speech == 0){
            SpeechConfig.speechMode = "5";
        }else if(speech == 1){
            SpeechConfig.speechMode = "0";
        }
    }

    public int getFlow() {
        return flow;
    }

    /**
     * 0 sets stopRecognizerOnSend to true and 1 sets it to false; other values leave it unchanged.
     */
    public void setFlow(int flow) {
        this.flow = flow;

        if(flow == 0){
            AIRecordManager.stopRecognizerOnSend = true;
        }else if(flow == 1){
            AIRecordManager.stopRecognizerOnSend = false;
        }

    }

    public boolean isContinuousSession() {
        return continuousSession;
    }

    /**
     * The TVS config is written first and the event is sent after it. Both happen on every call,
     * even when the value has not changed.
     */
    public void setContinuousSession(boolean continuousSession) {
        this.continuousSession = continuousSession;

        TVSApi.getInstance().setBooleanConfig("enable_bg_recognize", this.continuousSession);
        TVSEvent event = new TVSEvent();
        event.serviceId = 1;
        // event types for switching continuous session on and off
        if(continuousSession){
            event.eventType = 1002;
        }else{
            event.eventType = 1003;
        }

        TVSApi.getInstance().sendEvent(event);
    }

    /**
     * Forwarded to TVS unchecked as bg_recognize_timeout_seconds, so zero or negative values pass
     * through as they are.
     */
    public void setContinuousExtraSeconds(int continuousExtraSeconds) {
        this.continuousExtraSeconds = continuousExtraSeconds;

        TVSApi.getInstance().setIntConfig("bg_recognize_timeout_seconds",
                continuousExtraSeconds);
    }

    public int getContinuousExtraSeconds() {
        return continuousExtraSeconds;
    }

    public boolean isDingdangRecognize() {
        return dingdangRecognize;
    }

    /**
     * Forwards the flag to VoiceRecordManager as its wake-up switch on every call.
     */
    public void setDingdangRecognize(boolean dingdangRecognize) {
        this.dingdangRecognize = dingdangRecognize;

        VoiceRecordManager.getInstance().setWakeUpEnabled(this.dingdangRecognize);
    }

    public boolean isCeMode() {
        return ceMode;
    }

    /**
     * Held in memory only; no component is told of the change.
     */
    public void setCeMode(boolean ceMode) {
        this.ceMode = ceMode;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    /**
     * Memory only: turning this on starts no update check, since checks start only from
     * initSettings at construction.
     */
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }
}
