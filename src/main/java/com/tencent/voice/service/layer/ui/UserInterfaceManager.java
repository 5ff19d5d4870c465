/*
 * Turns voice-service callbacks into Android Handler messages for a UI. init registers the
 * singleton with TVSApi as the scene controller and with TVSErrorService as an error handler for
 * service 6. After that, most record, recognition, semantic-request, scene and volume callbacks
 * map to a fixed message code and are posted through the handler given to setHandler. Text
 * payloads go in the Bundle key "extra_data", an optional integer state goes in "extra_state", and
 * scene objects go in Message.obj. Until setHandler receives a non-null handler, every send method
 * drops its message silently.
 */
package com.tencent.voice.service.layer.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.voiceservice.api.SceneController;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.voice.service.layer.error.ErrorHandler;
import com.tencent.voice.service.layer.error.TVSErrorService;

public class UserInterfaceManager implements SceneController, ErrorHandler {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so another thread never
     * sees a partly built instance.
     */
    private static volatile UserInterfaceManager instance = null;

    private Context context = null;
    /**
     * Receiver of all outgoing messages; while it is null every send is skipped.
     */
    private Handler handler = null;

    public static UserInterfaceManager getInstance() {
        if (instance == null) {
            synchronized (UserInterfaceManager.class) {
                if (instance == null) {
                    instance = new UserInterfaceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks can only arrive after the registrations made here, and the stored context is what
     * TVSErrorService receives.
     */
    public void init(Context context) {
        this.context = context;
        TVSApi.getInstance().registerSceneController(this);
        TVSErrorService.getInstance(this.context).addErrorHandler(6, this);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void sendState(int what) {
        sendMessage(what, null, null);
    }

    public void sendTextMessage(int what, String extraData) {
        sendMessage(what, null, extraData);
    }

    /**
     * Builds a new Message rather than an obtained one, and handler.sendMessage sets its target.
     * An empty or null extraData leaves "extra_data" absent, and a null state leaves "extra_state"
     * absent, so receivers must check for the keys. The Bundle itself is always attached, even
     * when it is empty.
     */
    public void sendMessage(int what, Integer state, String extraData) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(extraData)) {
                bundle.putString("extra_data", extraData);
            }
            if (state != null) {
                bundle.putInt("extra_state", state);
            }
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Uses the handler's message pool: extraInt goes to arg1, extraState to arg2 and object to
     * obj, and no Bundle is set.
     */
    public void sendObtainedMessage(int
                                            what, int extraInt, int extraState, Object object) {
        if (handler != null) {
            handler.obtainMessage(what, extraInt, extraState, object).sendToTarget();
        }
    }

    /**
     * The scene data travels as Message.obj under the given code, with no Bundle.
     */
    public void sendDataMessage(int what, SceneData sceneData) {
        if (handler != null) {
            handler.obtainMessage(what, sceneData).sendToTarget();
        }
    }

    @Override
    public void onError(int errirCode, String errorMesage) {
        Logger.i("UserInterfaceManager", "onError()... " + "errirCode = " + errirCode + ", errorMesage = " + errorMesage);
        // The error code is sent as decimal text in "extra_data", so code 42 arrives as "42"; the
        // error message is only logged.
        sendTextMessage(10013, String.valueOf(errirCode));
    }

    @Override
    public void onRecordStarting() {
        Logger.i("UserInterfaceManager", "onRecordStarting()...");
        sendTextMessage(10001, "录音开启中...");
    }

    @Override
    public void onRecordStarted() {
        Logger.i("UserInterfaceManager", "onRecordStarted()...");
        sendTextMessage(10002, "录音已开启");
    }

    @Override
    public void onRecordVoiceStarted() {
        Logger.i("UserInterfaceManager", "onRecordVoiceStarted()...");
        sendTextMessage(10003, "检测到声音，获取录音数据中...");
    }

    @Override
    public void onRecordStopped(int state) {
        Logger.i("UserInterfaceManager", "onRecordStopped()...");
        // Unlike the other record callbacks, this one also carries the stop state as "extra_state"
        // next to its text.
        sendMessage(10004, state, "录音已停止");
    }

    @Override
    public void onRecordTimeout(int timerOutTime) {
        // Only logs; no message is posted for this event.
        Logger.i("UserInterfaceManager", "onRecordTimeout()...");
    }

    @Override
    public void onRecognizeStarted() {
        Logger.i("UserInterfaceManager", "onRecognizeStarted()...");
        sendTextMessage(10006, "录音完毕，语音识别中...");
    }

    @Override
    public void setName(String recordText) {
        sendTextMessage(10007, recordText);
    }

    @Override
    public void onRecognizeStopped(String recordText) {
        Logger.i("UserInterfaceManager", "onRecognizeStopped()...");
        sendTextMessage(10008, recordText);
    }

    @Override
    public void onRecognizeTimeout(int timerOutTime) {
        Logger.i("UserInterfaceManager", "onRecognizeTimeout()...");
        // formatDuration yields empty text for a non-positive timeout, and the fixed prefix and
        // suffix are then joined directly.
        sendTextMessage(10009, "语音识别：" + formatDuration(timerOutTime) + "未响应");
    }

    @Override
    public void onDobbyAnalysisStarted() {
        Logger.i("UserInterfaceManager", "onDobbyAnalysisStarted()...");
        sendTextMessage(10010, "Dobby语义请求中...");
    }

    @Override
    public void onDobbyAnalysisFinished(String dobbyResult, SceneRequest sceneRequest) {
        Logger.i("UserInterfaceManager", "onDobbyAnalysisFinished()...");
        // The SceneRequest goes in Message.obj and the raw semantic result, if non-empty, goes in
        // "extra_data", so one message carries both.
        if (handler != null) {
            Message msg = handler.obtainMessage(10011, sceneRequest);
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(dobbyResult)) {
                bundle.putString("extra_data", dobbyResult);
            }
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    @Override
    public void onDobbyAnalysisTimeout(int timerOutTime) {
        Logger.i("UserInterfaceManager", "onDobbyAnalysisTimeout()...");
        sendTextMessage(10012, "Dobby语义请求：" + formatDuration(timerOutTime) + "未返回");
    }

    @Override
    public void onIntentSceneParseFinished(SceneData it) {
        Logger.i("UserInterfaceManager", "onIntentSceneParseFinished()...");
        sendDataMessage(30001, it);
    }

    @Override
    public void onIntentSceneParseFinishedReactNative(SceneData sceneData) {
        Log.d("UserInterfaceManager", "onIntentSceneParseFinishedReactNative() data = [" + sceneData + "]");
        sendDataMessage(30002, sceneData);
    }

    @Override
    public void onVolumeChanged(String it) {
        sendTextMessage(20010, it);
    }

    /**
     * Converts milliseconds to whole seconds by integer division and wraps them in fixed text. For
     * example, 5500 gives 5 seconds and 999 gives 0 seconds, while 0 or a negative value gives an
     * empty string.
     */
    private String formatDuration(long time) {
        String result = "";
        if (time > 0) {
            result = "超过" + (time / 1000) + "秒";
        }
        return result;
    }

    /**
     * Returns null without acting on the error.
     */
    @Override
    public String handleError(int errorService, String errorId, Bundle extra) {
        return null;
    }


}
