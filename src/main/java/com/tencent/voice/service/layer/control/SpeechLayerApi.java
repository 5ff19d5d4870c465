/*
 * startUp runs in every process at application start and always sets AppContext. Only the main
 * process goes on to build a JSON config and start the speech SDK. init then sets up TVSApi with
 * the app key and brings up the layer's singletons one by one, in a fixed order, all on the
 * calling thread. The static switches and switchBot change the recognizer language and chat bot at
 * run time through the SDK and the shared recognition session.
 */
package com.tencent.voice.service.layer.control;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.VoiceOnlineInterface;
import com.tencent.ai.sdk.recognition.ChatBot;
import com.tencent.ai.sdk.recognition.TrSession;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.tts.StateManager;
import com.tencent.voice.service.layer.accessibility.AssistantSkillHandler;
import com.tencent.voice.service.layer.app.AppSceneFactory;
import com.tencent.voice.service.layer.command.CommandControlManager;
import com.tencent.voice.service.layer.error.TVSErrorService;
import com.tencent.voice.service.layer.headset.HeadsetControlManager;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;
import com.tencent.voice.service.layer.phone.PhoneCallManager;
import com.tencent.voice.service.layer.prompt.PromptManager;
import com.tencent.voice.service.layer.qqmusic.QQMusicPlayerApi;
import com.tencent.voice.service.layer.recognize.SpeechRecognizeManager;
import com.tencent.voice.service.layer.reminder.ReminderManager;
import com.tencent.voice.service.layer.reminder.TVSAlarmService;
import com.tencent.voice.service.layer.translate.TranslateManager;
import com.tencent.voice.service.layer.tts.TtsPlaybackManager;
import com.tencent.voice.service.layer.ui.UserInterfaceManager;
import com.tencent.voice.service.layer.volume.VolumeController;

import org.json.JSONObject;

/**
 * Entry of the speech layer: startUp starts the speech SDK with the app's config (in the main
 * process), init sets up the voice service and each layer manager, hands them the UI handler and
 * then tells the caller.
 */
public class SpeechLayerApi {
    private static final String TAG = "SpeechLayerApi";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_TOKEN = "YOUR_APP_TOKEN";

    /** Folder of the SDK's model files (the "aifile" assets copied to external storage). */
    public static String aiFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aifile";

    private static SpeechLayerApi instance;

    public static synchronized SpeechLayerApi getInstance() {
        if (instance == null) {
            instance = new SpeechLayerApi();
        }
        return instance;
    }

    /**
     * Starts the speech SDK; other processes of the app do not use it. Returns SpeechManager's
     * result, or -1 when it is not the main process or the config can't be built.
     */
    public int startUp(Application app, String process) {
        // The layer's managers reach the application through AppContext from the start on.
        AppContext.setContext(app);
        // The main process is the one named like the package; every other process stops here, with
        // AppContext already set.
        if (!app.getPackageName().equals(process)) {
            return -1;
        }
        String config;
        try {
            JSONObject info = new JSONObject();
            info.put("appkey", APP_KEY);
            info.put("token", APP_TOKEN);
            info.put("deviceName", android.os.Build.MODEL);
            info.put("productName", "dobby");
            info.put("CHID", "1");
            info.put("vendor", "tencent");
            // The config nests every field under "info", for example
            // {"info":{"appkey":...,"productName":"dobby","CHID":"1",...}}.
            config = new JSONObject().put("info", info).toString();
        } catch (Exception e) {
            // Any failure while building the JSON makes startUp return -1 without starting the
            // SDK.
            Logger.e(TAG, "startUp config: " + e);
            return -1;
        }
        int ret = SpeechManager.getInstance().startUp(app, config);
        Logger.i(TAG, "startUp ret=" + ret);
        return ret;
    }

    public void init(Context context, Handler handler, InitCallback callback) {
        // TVSApi is set up with the app key first; the alarm service is registered with it as a
        // config listener near the end.
        TVSApi.getInstance().init(context, APP_KEY);

        UserInterfaceManager.getInstance().init(context);
        // Only the UI and recognition managers get the caller's handler, each right after its own
        // init.
        UserInterfaceManager.getInstance().setHandler(handler);
        SpeechRecognizeManager.getInstance().init(context);
        SpeechRecognizeManager.getInstance().setHandler(handler);
        TtsPlaybackManager.getInstance(context).register();
        StateManager.getInstance().setActive(true);
        PromptManager.getInstance().init(context);
        VolumeController.getInstance().init(context);
        VoiceMusicPlayer.getInstance().init(context);
        QQMusicPlayerApi.getInstance().init(context);
        HeadsetControlManager.getInstance().init(context);
        AppSceneFactory.getInstance().init(context);
        AssistantSkillHandler.getInstance().init(context);
        TranslateManager.getInstance().init(context);
        PhoneCallManager.getInstance().start(context);
        CommandControlManager.getInstance().registerCallback();
        // The same TVSAlarmService instance both listens for config and is added as the error
        // handler under code 3.
        TVSApi.getInstance().registerConfigListener(TVSAlarmService.getInstance(context));
        TVSErrorService.getInstance(context).addErrorHandler(3, TVSAlarmService.getInstance(context));
        // The return value is ignored; the call only creates the reminder manager with the
        // context.
        ReminderManager.getInstance(context);

        // The callback runs on the calling thread only after every manager above has been set up;
        // a null callback is allowed.
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public static void switchToEnglishRecognizer() {
        // Both language switches set the same SDK config key and differ only in the language
        // value.
        SpeechManager.getInstance().aisdkSetConfig(VoiceOnlineInterface.AISDK_CONFIG_VOICE_ONLINE_LANGUAGE_TYPE,
                TrSession.VOICE_ONLINE_ENGLISH_TYPE);
    }

    public static void switchToChineseRecognizer() {
        SpeechManager.getInstance().aisdkSetConfig(VoiceOnlineInterface.AISDK_CONFIG_VOICE_ONLINE_LANGUAGE_TYPE,
                TrSession.VOICE_ONLINE_MANDARIN_TYPE);
    }

    /**
     * Chooses the chat bot for the device in use ("HEADSET" or "PHONE"); returns the SDK's result,
     * or 10000 before the recognition session exists.
     */
    public int switchBot(String botType) {
        TrSession session = AIRecordManager.trSession;
        // The shared session is read once, so a session cleared after this line still gets the
        // call; the bot's second argument is always empty.
        return session == null ? 10000 : session.setChatBot(new ChatBot(botType, ""));
    }
}
