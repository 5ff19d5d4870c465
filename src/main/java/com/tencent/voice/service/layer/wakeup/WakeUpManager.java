/*
 * Coordinates keyword wakeup with starting and stopping speech recognition on the TVS voice
 * service. startWakeUpListener first makes sure the wakeup model files exist under the
 * external-storage "aifile" directory. If they do not, it copies them from assets in a background
 * task and starts EmbedManager 3.5 seconds after the task ends; otherwise it starts EmbedManager
 * at once. A wakeup from EmbedManager, unless busy, becomes a TVS event of service 1, type 1000,
 * plus a handler message. startRecognize sends the same event type with a given source and
 * translate mode, bringing up Bluetooth SCO first when a headset qualifies. Stopping records the
 * stop source and stops both recorders; the recorder's later end event allows wakeup again and,
 * for source 2, asks the callback for recognition.
 */
package com.tencent.voice.service.layer.wakeup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.d.a.VoiceRecordManager;
import com.tencent.voice.service.layer.bluetooth.BluetoothScoManager;
import com.tencent.voice.service.layer.bluetooth.BluetoothUtils;
import com.tencent.voice.service.layer.control.SpeechLayerApi;
import com.tencent.voice.service.layer.reminder.SharedPrefs;
import com.tencent.voice.service.layer.utils.AssetCopier;
import com.tencent.voice.service.layer.utils.FileUtil;

import java.io.File;

/**
 * 唤醒服务
 */
public class WakeUpManager {

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static volatile WakeUpManager instance = null;
    private EmbedCallback embedListener = new EmbedCallback();

    private Context context = null;
    private Handler handler = null;
    private boolean busy = false;
    /**
     * Static flag: registerEmbed clears it, and the recorder's end event sets it again;
     * isWakeUpAllowed exposes it.
     */
    private static boolean wakeUpAllowed = true;

    /**
     * Mirrors the "sp_key_modelfilecp" preference and is reread on each copyModelIfNeeded call.
     */
    private static boolean modelCopied = false;
    private WakeUpCallback callback=null;

    public static WakeUpManager getInstance() {
        if (instance == null) {
            synchronized (WakeUpManager.class) {
                if (instance == null) {
                    instance = new WakeUpManager();
                }
            }
        }
        return instance;
    }


    /**
     * Source passed to the last stopWakeUpListener call, or -1 before any call; source 2 makes the
     * recorder-end event request recognition.
     */
    private int sourceType=-1;
    private boolean enabled=true;
    /**
     * Set only by a non-forced start, so later non-forced starts are skipped while forced starts
     * always register again.
     */
    private boolean embedStarted=false;
    /**
     * 开启唤醒服务
     *
     * @param context 上下文
     * @param isForce 是否强制监听
     */
    public void startWakeUpListener(Context context, boolean isForce) {
        if (enabled) {
            Logger.d("WakeUpManager", "startWakeUpListener is in");
            // The context must be stored before copyModelIfNeeded, which reads and writes
            // preferences through this.context.
            this.context = context;
            boolean isCopying = copyModelIfNeeded(context);
            // While a copy is under way, the copy task starts EmbedManager with force itself, so
            // no start is made here.
            if (!isCopying) {
                startEmbed(isForce);
            }
        }
    }


    /**
     * Returns true when a copy task was launched. The copy runs when the preference does not show
     * a completed copy or the directory is missing. The directory is wiped and rebuilt with a
     * keywords_model subfolder, and then the "aifile" assets are copied into external storage. If
     * an exception occurs, it is printed and the current value of isCopying is returned.
     */
    public boolean copyModelIfNeeded(final Context context) {
        boolean isCopying = false;
        try {
            final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            final String aiDir = externalDir + "/aifile";
            modelCopied = SharedPrefs.getBoolean(this.context, "sp_key_modelfilecp", false);
            if (!modelCopied || !FileUtil.fileExists(aiDir)) {
                Logger.d("WakeUpManager", "copyWakeUpModelFiles is in");
                isCopying = true;
                new AsyncTask<Object, Object, Void>() {
                    @Override
                    protected Void doInBackground(Object... objects) {
                        File file = new File(aiDir);
                        FileUtil.deleteRecursively(file);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File file1 = new File(aiDir + "/keywords_model");
                        if (!file1.exists()) {
                            file1.mkdirs();
                        }
                        // Marked as done only once the copy has succeeded.
                        if (AssetCopier.copy(context, "aifile", externalDir)) {
                            modelCopied = true;
                            SharedPrefs.putBoolean(WakeUpManager.this.context, "sp_key_modelfilecp", modelCopied);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Whether or not the copy succeeded, EmbedManager is started with force on
                        // the main thread 3500 ms after the task ends.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startEmbed(true);
                            }
                        }, 3500);
                    }
                }.execute();
                isCopying = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCopying;
    }
    /**
     * 延迟开启唤醒服务
     *
     * @param context 上下文
     */
    public void startWakeUpDelayed(final Context context) {
        // Posts a forced start to the main looper after 300 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startWakeUpListener(context, true);
            }
        }, 300);
    }


    public void setCallback(WakeUpCallback callback) {
        this.callback = callback;
    }

    public boolean isWakeUpAllowed() {
        return wakeUpAllowed;
    }

    private void startEmbed(boolean isForce){
        Logger.d("WakeUpManager","startEmbed isForce ="+isForce);
        // With isForce true, registration always happens and embedStarted is left unchanged;
        // otherwise registration happens only the first time, so two non-forced calls register
        // once.
        if(isForce){
            registerEmbed();
        }
        else{
            if(embedStarted){
                Logger.d("WakeUpManager", "startEmbed isEmbedStated = true");
            }
            else{
                registerEmbed();
                embedStarted=true;
            }
        }
    }

    //EmbedManager的唤醒回调
    public class EmbedCallback implements EmbedManager.EmbedListener{

        @Override
        public void onWakeup(String result) {
            Logger.d("WakeUpManager","onEmbed start wakeup mp3 time ="+ System.currentTimeMillis());

            // While busy, a wakeup produces neither a TVS event nor a handler message; otherwise
            // the event is sent with source 1 and translate mode 0.
            if(!busy) {
                sendWakeUpToTVS(1, 0);
                if (null != handler) {
                    handler.sendEmptyMessage(20001);
                }
            }
        }

        @Override
        public void onStart() {
            Logger.d("WakeUpManager","onRecordingEnd in");
            wakeUpAllowed = true;
            // Only a stop recorded with source 2 asks the callback for a new recognition;
            // stopRecognizeByUser records source 1, so a user stop makes no request.
            if (null!=callback && sourceType == 2) {
                callback.onRecognizeRequest();
            }
        }
    }

    private void registerEmbed(){
        // Wakeup stays disallowed until the recorder's end event. The listener is handed to
        // EmbedManager before startEmbed, so it is in place when the first events arrive.
        wakeUpAllowed = false;
        EmbedManager.getInstance(context).setEmbedded(busy);
        EmbedManager.getInstance(context).setListener(embedListener);
        EmbedManager.getInstance(context).startEmbed();
    }

    /**
     * 关闭唤醒服务
     *
     * @param wakeUpSourceForStop 停止唤醒服务来源
     */
    public void stopWakeUpListener(int wakeUpSourceForStop) {
        if (enabled) {
            Logger.d("WakeUpManager", "stopWakeUpListener is in");
            // The source is saved before the recorders stop, so the end event that follows can
            // read it.
            sourceType = wakeUpSourceForStop;

            VoiceRecordManager.getInstance().stopRecord();
            AIRecordManager.getInstance().cancelRecord();
        }
    }

    public void startRecognizeBySource(Context inContext, int wakeupSource) {
        startRecognize(inContext, wakeupSource, 0);
    }

    /**
     * 判断是否使用耳机录音识别
     *
     * @param wakeupSource 唤醒来源
     * @param translateMode 翻译模式
     * @return 是否使用耳机录音识别
     */
    private boolean isHeadsetRecognizable(int wakeupSource, int translateMode) {
        // Needs a connected headset and either translate mode 0 or source 2. For example,
        // translate mode 1 with source 3 sends the event without Bluetooth SCO even when a headset
        // is connected.
        return BluetoothUtils.isHeadsetConnected()
                && (translateMode == 0
                    || wakeupSource == 2);
    }

    public void startRecognize(Context inContext, final int wakeupSource, final int translateMode) {
        Logger.i("WakeUpManager", "startRecognize() called with: inContext = [" + inContext
                + "], wakeupSource = [" + wakeupSource + "], translateMode = [" + translateMode + "]");
        this.context = inContext;
        VoiceRecordManager.getInstance().setStatus(2);
        if (BluetoothUtils.isHeadsetConnected()) {
            SpeechLayerApi.getInstance().switchBot("HEADSET");
        } else {
            SpeechLayerApi.getInstance().switchBot("PHONE");
        }

        if (isHeadsetRecognizable(wakeupSource, translateMode)) {
            // When SCO has to be started, the TVS event waits for the SCO audio link to connect;
            // otherwise it is sent immediately.
            if (BluetoothScoManager.getInstance().shouldStartBluetoothSco()) {
                BluetoothScoManager.getInstance().startBluetoothSco(new BluetoothScoManager.OnAudioScoConnectedListener() {
                    @Override
                    public void onAudioScoConnected() {
                        sendWakeUpToTVS(wakeupSource, translateMode);
                    }
                });
            } else {
                sendWakeUpToTVS(wakeupSource, translateMode);
            }
        } else {
            sendWakeUpToTVS(wakeupSource, translateMode);
        }
    }

    public void stopRecognizeByUser() {
        Logger.i("WakeUpManager", "stopRecognizeByUser()...");
        // The stop event goes to TVS first; then recording stops with source 1 and the recorder
        // status is set to 3.
        TVSEvent stopTVSEvent = new TVSEvent();
        stopTVSEvent.serviceId = 1;
        stopTVSEvent.eventType = 1004;
        TVSApi.getInstance().sendEvent(stopTVSEvent);

        stopWakeUpListener(1);
        VoiceRecordManager.getInstance().setStatus(3);
    }

    private void sendWakeUpToTVS(int wakeupSource, int translateMode) {
        Logger.i("WakeUpManager", "sendWakeUpToTVS() called with: wakeupSource = [" + wakeupSource
                + "], translateMode = [" + translateMode + "]");
        // Every recognition start, whether from a wakeup or from startRecognize, is sent as
        // service 1, event type 1000, with the source and translate mode in the extra Bundle.
        TVSEvent event = new TVSEvent();
        event.serviceId = 1;
        event.eventType = 1000;
        event.extra = new Bundle();
        event.extra.putInt("wake_up_source", wakeupSource);
        event.extra.putInt("translate_mode", translateMode);
        TVSApi.getInstance().sendEvent(event);
    }

    public interface WakeUpCallback {
        void onRecognizeRequest();
    }
}
