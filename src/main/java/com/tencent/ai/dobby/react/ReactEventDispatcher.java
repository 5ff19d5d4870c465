/*
 * Static helpers that push native events to JS through the device event emitter of the app-wide
 * ReactContext. Each helper packs its arguments into a WritableMap under fixed keys and emits it
 * under one of the event name constants, so JS listeners must use the same names and keys. If the
 * React context does not exist yet, the event is logged and dropped rather than queued.
 */
package com.tencent.ai.dobby.react;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactEventDispatcher {

    private static final String TAG = "ReactEventDispatcher";

    public static final String EVENT_CITY_SELECTED = "city_selected";
    public static final String EVENT_MEDIA_STATUS_CHANGED = "media_status_changed";
    public static final String EVENT_PICKER_SELECTED = "event_picker_selected";

    /**
     * onSemanticSuccess and onAnswerTips both emit this event with a semanticResult string, so JS
     * handles server results and local answers in one place.
     */
    public static final String EVENT_SEMANTIC_SUCCESS = "semantic_success";
    public static final String EVENT_VOICE_RECOGNIZE = "event_voice_recognize";

    /**
     * 语音录制状态
     */
    public static final byte VOICE_RECOGNIZE_STATUS_START = 0;
    public static final byte VOICE_RECOGNIZE_STATUS_RECOGNIZING = 1;
    public static final byte VOICE_RECOGNIZE_STATUS_COMPLETE = 2;
    public static final byte VOICE_RECOGNIZE_STATUS_CANCEL = 3;

    /**
     * Retained only in source and listing no values, so the status parameter is a plain int at run
     * time and callers pass the byte constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VoiceRecognizeStatus {
    }

    /**
     * Never instantiated; every helper is static.
     */
    private ReactEventDispatcher() {
    }

    private static void dispatchReactMethod(String eventName, WritableMap params) {
        // The context is fetched from the application on every call, so events start flowing as
        // soon as it exists, with no registration here.
        ReactContext context = VoiceApplication.getInstance().getReactContext();
        if (null == context) {
            Logger.error(TAG, "dispatchReactMethod error, because mReactContext has not init...");
            return;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * @param semantic 语义
     */
    public static void onSemanticSuccess(String semantic) {
        Logger.info(TAG, "onSemanticSuccess() called with: semantic = [" + semantic + "]");
        WritableMap params = Arguments.createMap();
        params.putString("semanticResult", semantic);
        dispatchReactMethod(EVENT_SEMANTIC_SUCCESS, params);
    }

    /**
     * 播放状态改变
     *
     * @param mediaData MediaData 对象
     * @param status    播放状态
     */
    public static void onMediaStatusChanged(MediaData mediaData, int status) {
        // A null item sends nothing; otherwise JS receives groupId, mediaId and mediaStatus, and
        // the log is written after the emit.
        if (mediaData == null) {
            Logger.error(TAG, "onMediaStatusChanged mediaData is null!!!");
            return;
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("groupId", mediaData.getGroupId());
        writableMap.putString("mediaId", mediaData.sMediaId);
        writableMap.putInt("mediaStatus", status);
        dispatchReactMethod(EVENT_MEDIA_STATUS_CHANGED, writableMap);
        Logger.info(TAG, "onMediaStatusChanged groupId:" + mediaData.getGroupId() + ", mediaId:" + mediaData.sMediaId + ", mediaStatus:" + status);
    }

    /**
     * @param text   语音识别返回的结果
     * @param status 语音录制的状态, {@link ReactEventDispatcher.VoiceRecognizeStatus}
     */
    public static void onVoiceRecognize(String text, @ReactEventDispatcher.VoiceRecognizeStatus int status) {
        Logger.info(TAG, "onVoiceRecognize() called with: text = [" + text + "], status = [" + status + "]");
        WritableMap params = Arguments.createMap();
        params.putString("text", text);
        // The status widens from the byte constants, so VOICE_RECOGNIZE_STATUS_COMPLETE arrives in
        // JS as 2.
        params.putInt("status", status);
        dispatchReactMethod(EVENT_VOICE_RECOGNIZE, params);
    }

    /**
     * @param answerText 回复内容
     */
    public static void onAnswerTips(String answerText) {
        Logger.info(TAG, "onAnswerTips() called with: answerText = [" + answerText + "]");
        // Null or empty text sends nothing. Otherwise the text is wrapped in a JSON string with rc
        // 0, tips set to the text, service "chat" and source "local", so JS parses it like a
        // semantic result.
        if (!TextUtils.isEmpty(answerText)) {
            JSONObject json = new JSONObject();
            try {
                json.put("rc", 0);
                json.put("tips", answerText);
                json.put("service", "chat");
                json.put("source", "local");

                WritableMap params = Arguments.createMap();
                params.putString("semanticResult", json.toString());
                dispatchReactMethod(EVENT_SEMANTIC_SUCCESS, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
