/*
 * Starts speech recognition when TVSApi calls handleToggle and stops it on onTimeout, picking one
 * of two paths from AIRecordManager.voiceEngine. When the engine is 1, VoiceRecordManager records
 * and RecordListener forwards each audio buffer to TVS as event 1001 with its data and length.
 * Otherwise WakeUpManager is consulted, and a single 1001 event with null data and length -1 is
 * sent, both here and when WakeUpManager calls RecordingEndListener. init must run first: it
 * stores the context used on timeout and registers this object for the toggle callbacks.
 * setHandler supplies the Handler needed by the Bluetooth SCO start path and by
 * sendHandlerMessage.
 */
package com.tencent.voice.service.layer.recognize;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tencent.ai.voiceservice.api.ToggleListener;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.d.a.VoiceRecordManager;
import com.tencent.voice.service.layer.bluetooth.BluetoothScoManager;
import com.tencent.voice.service.layer.wakeup.WakeUpManager;

public class SpeechRecognizeManager implements ToggleListener {
    private static final String TAG = "SpeechRecognizeManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SpeechRecognizeManager instance = null;
    /**
     * While this is null, the SCO branch of handleToggle starts nothing and sendHandlerMessage
     * does nothing.
     */
    private Handler handler = null;
    /**
     * Created on the first send, then changed and sent again by every sendEventToTVS call.
     */
    private TVSEvent event = null;
    private Context context = null;
    /**
     * The same listener object is registered under "record_recognize" each time recording starts.
     */
    private RecordListener recordListener = new RecordListener();

    private SpeechRecognizeManager() {
        // Runs once, because the constructor is reached only through getInstance.
        WakeUpManager.getInstance().setCallback(new RecordingEndListener());
    }

    public static SpeechRecognizeManager getInstance() {
        if (instance == null) {
            synchronized (SpeechRecognizeManager.class) {
                if (instance == null) {
                    instance = new SpeechRecognizeManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        Logger.i(TAG, "init context=" + context);
        this.context = context;
        TVSApi.getInstance().registerToggleListener(this);
    }

    @Override
    public boolean handleToggle(final long messageId, final boolean multiSession) {
        Logger.d(TAG, "onStartRecognize() called with: messageId = [" + messageId + "], multiSession = [" + multiSession + "]");
        if (multiSession && BluetoothScoManager.getInstance().shouldStartBluetoothSco()) {
            // 等蓝牙SCO连接后再开始识别
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothScoManager.getInstance().startBluetoothSco(new BluetoothScoManager.OnAudioScoConnectedListener() {
                            @Override
                            public void onAudioScoConnected() {
                                startRecognizeInternal(messageId);
                            }
                        });
                    }
                }, 300);
            }
        } else {
            startRecognizeInternal(messageId);
        }
        return true;
    }

    private void startRecognizeInternal(long messageId) {
        // Status 2 is set before the callback is registered and recording starts. If wake-up is
        // not allowed, the wake-up listener is stopped with 2 and no event goes to TVS.
        if (AIRecordManager.voiceEngine == 1) {
            VoiceRecordManager.getInstance().setStatus(2);
            VoiceRecordManager.getInstance().registerCallback(recordListener, "record_recognize");
            VoiceRecordManager.getInstance().startRecord();
        } else if (!WakeUpManager.getInstance().isWakeUpAllowed()) {
            WakeUpManager.getInstance().stopWakeUpListener(2);
            Logger.i(TAG, "onStartRecognize return false");
        } else {
            Logger.i(TAG, "onStartRecognize return true");
            sendEventToTVS(1001, null, -1);
        }
    }

    @Override
    public void onTimeout(long messageId) {
        Logger.i(TAG, "onStopRecognize messageId=" + messageId);
        // 20003 is posted before either branch, and flushRecordFile runs after both branches.
        sendHandlerMessage(20003);
        if (AIRecordManager.voiceEngine == 1) {
            VoiceRecordManager.getInstance().setStatus(3);
            VoiceRecordManager.getInstance().stopRecord();
        } else {
            //手机语音唤醒
            WakeUpManager.getInstance().startWakeUpDelayed(context);
        }
        VoiceRecordManager.getInstance().flushRecordFile();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void sendHandlerMessage(int what) {
        if (handler != null) handler.sendEmptyMessage(what);
    }

    /**
     * Each call gets a new Bundle. For example, onData(buf, 640) sends event 1001 with serviceId
     * 1, buf and 640.
     */
    private void sendEventToTVS(int inEventType, byte[] data, int length) {
        Logger.i(TAG, "sendEventToTVS inEventType=" + inEventType);
        if (event == null) {
            event = new TVSEvent();
        }
        event.serviceId = 1;
        event.eventType = inEventType;
        Bundle bundle = new Bundle();
        bundle.putByteArray("EXTRA_KEY_AUDIO_DATA", data);
        bundle.putInt("EXTRA_KEY_AUDIO_DATA_LENGHT", length);
        event.extra = bundle;
        TVSApi.getInstance().sendEvent(event);
    }

    private class RecordListener implements VoiceRecordManager.RecordCallback {
        private RecordListener() {
        }

        @Override
        public void onStart() {
            Log.d("ai_record", "onRecordFailed");
            // Sends 1004 and then 1000, with no extra bundle, only when "enable_bg_recognize" is
            // enabled.
            if (AppContext.isEnabled("enable_bg_recognize")) {
                TVSEvent event = new TVSEvent();
                event.serviceId = 1;
                event.eventType = 1004;
                TVSApi.getInstance().sendEvent(event);
                event = new TVSEvent();
                event.serviceId = 1;
                event.eventType = 1000;
                TVSApi.getInstance().sendEvent(event);
            }
        }

        @Override
        public void onData(byte[] buffer, int length) {
            // Every recorded chunk becomes its own 1001 event.
            sendEventToTVS(1001, buffer, length);
        }

        @Override
        public void onEnd() {
        }
    }

    private class RecordingEndListener implements WakeUpManager.WakeUpCallback {
        private RecordingEndListener() {
        }

        @Override
        public void onRecognizeRequest() {
            // A WakeUpManager recognize request sends the same data-less 1001 event that
            // startRecognizeInternal sends.
            Logger.i(TAG, "onRecordingEnd in");
            sendEventToTVS(1001, null, -1);
        }
    }
}
