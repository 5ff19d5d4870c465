/*
 * Receives translate-scene enter and exit callbacks from TVSApi and re-posts them through
 * UIHandler as messages 1 and 2, so the work runs in handleUiMessage. mode records the current
 * direction, where 0 means not translating. The first enter opens the translate activity,
 * broadcasts, sets mode and speaks event 17000. Later enters hand the data to the listener and
 * speak event 17002. An exit notifies the listener, broadcasts, resets mode to 0 and speaks 17001
 * together with the last stored scene. init must be called first, because it supplies the context
 * and registers the callbacks. enterTranslate and exitTranslate switch the recognizer and start
 * recognition with a type derived from mode.
 */
package com.tencent.voice.service.layer.translate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.api.ContextListener;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.translate.TranslateInfo;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.voice.service.layer.control.SpeechLayerApi;
import com.tencent.voice.service.layer.utils.ScreenStatusTools;
import com.tencent.voice.service.layer.utils.UIHandler;
import com.tencent.voice.service.layer.wakeup.WakeUpManager;

public class TranslateManager implements ContextListener, UIHandler.UiMessageListener {
    private static final String TAG = "TranslateManager";

    /**
     * Both this field and sessionContext are overwritten on each handled enter and are not cleared
     * on exit, so an exit always reports the most recent scene.
     */
    private TranslateInfo sceneData;// 数据
    private SessionContext sessionContext;

    /**
     * 0 means idle. Otherwise it holds the data type of the enter that started translation (1
     * Chinese to English, 2 English to Chinese), unless setMode changes it from outside.
     */
    private int mode = 0;
    /**
     * A one-shot flag: the next enter that reaches handleEnterInternal is dropped, and the flag is
     * cleared.
     */
    private boolean ignoreResponse;
    private TranslateListener listener;

    private Context context;
    private UIHandler<TranslateManager> uiHandler = new UIHandler<>(this);

    private TranslateManager() {
    }

    /**
     * The holder class builds the instance on the first call, and JVM class initialization makes
     * that happen only once.
     */
    public static TranslateManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        this.context = context;
        TVSApi.getInstance().registerContextListener(this);
    }

    public boolean isTranslating() {
        return mode != 0;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        Logger.d(TAG, "setMode() called with: mode = [" + mode + "]");
        this.mode = mode;
    }

    public void setIgnoreResponse(boolean val) {
        ignoreResponse = val;
    }

    public void setTranslateListener(TranslateListener translateListener) {
        Logger.d(TAG, "setTranslateListener() called with: translateListener = [" + translateListener + "]");
        listener = translateListener;
    }

    @Override
    public void onEnter(SessionContext sessionContext, TranslateInfo translateInfo) {
        Logger.d(TAG, "onEnter() called with: sessionContext = [" + sessionContext + "], translateSceneData = [" + translateInfo + "]");
        // An enter with a null session is dropped.
        if (sessionContext != null) {
            // The Pair carries both arguments in msg.obj, because a message has a single object
            // slot.
            Pair pair = new Pair(sessionContext, translateInfo);
            uiHandler.obtainMessage(1, pair).sendToTarget();
        }
    }

    @Override
    public void onExit(SessionContext sessionContext) {
        Logger.d(TAG, "onExit() called");
        uiHandler.obtainMessage(2, sessionContext).sendToTarget();
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Message codes other than 1 and 2 are ignored.
        switch (msg.what) {
            case 1:
                Pair translateSceneDataPair = (Pair) msg.obj;
                handleEnterInternal((SessionContext) translateSceneDataPair.first, (TranslateInfo) translateSceneDataPair.second);
                break;
            case 2:
                handleExitInternal((SessionContext) msg.obj);
                break;
        }
    }

    private void handleEnterInternal(SessionContext sessionContext, TranslateInfo sceneData) {
        Logger.d(TAG, "handleEnterInternal() called with: translateData = [" + sceneData + "], mCurrentMode: " + mode + ", mIgnoreResponse: " + ignoreResponse);
        if (ignoreResponse) {
            ignoreResponse = false;
            return;
        }

        // These are saved before the data is built, so handleExitInternal can send them as the
        // last scene.
        this.sessionContext = sessionContext;
        this.sceneData = sceneData;

        TranslateData data = buildTranslateData(sceneData);
        data.setSessionContext(sessionContext);
        Logger.d(TAG, "handleEnterInternal() called with: data = [" + data + "]");

        final String text = data.getTranslationText();
        // While translating, mode stays as it is even if this enter reports the other direction.
        // Here an empty translation is still spoken, because sendEventToTVS replaces it with the
        // failure notice.
        if (isTranslating()) {
            if (listener != null) {
                listener.onTranslateData(data);
            }
            sendSpeakEvent(sessionContext, 17002, text);
        } else {
            // Example: a first enter with action "English2Chinese" opens the activity, broadcasts
            // the enter action, then sets mode to 2.
            startTranslateActivity();
            sendEnterBroadcast();
            setMode(data.getDataType());

            // On a first enter, an empty translation speaks nothing at all.
            if (!TextUtils.isEmpty(text)) {
                final String finalText;
                if (!ScreenStatusTools.isScreenOn(context)) {
                    // When the screen is off, a fixed notice is appended to the translated text.
                    finalText = text + "\u624b\u673a\u89e3\u9501\u540e\u624d\u80fd\u4f7f\u7528\u82f1\u8bd1\u4e2d";
                } else {
                    finalText = text;
                }
                sendSpeakEvent(sessionContext, 17000, finalText);
            }
        }
    }

    private void startTranslateActivity() {
        Intent intent = new Intent();
        intent.setAction("com.tencent.ai.dingdang.action.START_TRANSLATE");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // A missing activity is only printed, and the broadcast and mode change still follow.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void sendEnterBroadcast() {
        sendLocalBroadcast("com.tencent.ai.dingdang.action.TRANSLATE_ENTER");
    }

    private void sendExitBroadcast() {
        sendLocalBroadcast("com.tencent.ai.dingdang.action.TRANSLATE_EXIT");
    }

    private void sendLocalBroadcast(String action) {
        Logger.d(TAG, "sendLocalBroadcast() called with: action = [" + action + "]");
        Intent intent = new Intent();
        intent.setAction(action);
        // A local broadcast reaches only receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void handleExitInternal(SessionContext sessionContext) {
        Logger.d(TAG, "handleExitInternal() called mTranslateListener: " + listener);
        // The order is listener, then broadcast, then mode 0, then the spoken 17001 event.
        if (listener != null) {
            listener.onExit();
        }

        sendExitBroadcast();
        setMode(0);
        // Before any handled enter, both stored values are null, so the last-scene keys are left
        // out.
        sendEventToTVS(
                sessionContext,
                17001,
                "已退出翻译模式",
                this.sessionContext,
                this.sceneData);
    }

    private TranslateData buildTranslateData(TranslateInfo sceneData) {
        TranslateData data = new TranslateData();
        int dataType;
        // Any action other than the two named ones is treated as 1, Chinese to English.
        switch (sceneData.getAction()) {
            case "Chinese2English":
                dataType = 1;
                break;
            case "English2Chinese":
                dataType = 2;
                break;
            default:
                dataType = 1;
                break;
        }
        data.setDataType(dataType);
        data.setSourceText(sceneData.getSourceText());
        data.setTranslationText(sceneData.getTranslationText());
        data.setLanguageType(sceneData.getLanguageType());
        return data;
    }

    private void sendSpeakEvent(SessionContext sessionContext, int eventType, String text) {
        sendEventToTVS(sessionContext, eventType, text, null, null);
    }

    /**
     * A null sessionContext leaves out the wake-up source and translate mode keys. An empty text is
     * replaced with a failure notice before it is spoken. The last-scene keys are added only when
     * both last values are present.
     */
    private void sendEventToTVS(
            SessionContext sessionContext, int eventType, String textToSpeak,
            SessionContext lastSessionContext, TranslateInfo lastSceneData) {
        Logger.d(TAG, "sendEventToTVS() called with: sessionContext = [" + sessionContext + "], eventType = [" + eventType + "], speakText = [" + textToSpeak + "], lastSessionContext = [" + lastSessionContext + "], lastTranslateSceneData = [" + lastSceneData + "]");
        TVSEvent event = new TVSEvent();
        event.serviceId = 17;
        event.eventType = eventType;
        event.extra = new Bundle();
        event.extra.putString("EXTRA_KEY_SPEAK_TEXT", TextUtils.isEmpty(textToSpeak) ? "（翻译失败）" : textToSpeak);
        if (sessionContext != null) {
            event.extra.putInt("EXTRA_KEY_WAKE_UP_SOURCE", sessionContext.getWakeUpSource());
            event.extra.putInt("EXTRA_KEY_TRANSLATE_MODE", sessionContext.getTranslateMode());
        }
        if (lastSessionContext != null && lastSceneData != null) {
            event.extra.putInt("EXTRA_KEY_LAST_WAKE_UP_SOURCE", lastSessionContext.getWakeUpSource());
            event.extra.putInt("EXTRA_KEY_LAST_TRANSLATE_MODE", lastSessionContext.getTranslateMode());
            event.extra.putString("EXTRA_KEY_LAST_TRANSLATE_DATA_ACTION", lastSceneData.getAction());
            event.extra.putString("EXTRA_KEY_LAST_TRANSLATE_DATA_SOURCE_TEXT", lastSceneData.getSourceText());
            event.extra.putString("EXTRA_KEY_LAST_TRANSLATE_DATA_TRANSLATION_TEXT", lastSceneData.getTranslationText());
            event.extra.putByte("EXTRA_KEY_LAST_TRANSLATE_DATA_LANGUAGE_TYPE", lastSceneData.getLanguageType());
        }
        TVSApi.getInstance().sendEvent(event);
    }

    /**
     * Maps mode 1 to type 1 and mode 2 to type 2, with anything else giving 0, and passes 2 as the
     * last argument.
     */
    public void enterTranslate() {
        SpeechLayerApi.switchToEnglishRecognizer();
        int type = 0;
        switch (mode) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            default:
                break;
        }
        WakeUpManager.getInstance().startRecognize(context, type, 2);
    }

    public void exitTranslate() {
        SpeechLayerApi.switchToChineseRecognizer();
        int type = 0;
        // The direction is swapped, so mode 1 gives type 2 and mode 2 gives type 1, with 1 as the
        // last argument; for example, mode 1 exits with startRecognize(context, 2, 1).
        switch (mode) {
            case 1:
                type = 2;
                break;
            case 2:
                type = 1;
                break;
            default:
                break;
        }
        WakeUpManager.getInstance().startRecognize(context, type, 1);
    }

    private static class InstanceHolder {
        private static TranslateManager instance = new TranslateManager();
    }
}
