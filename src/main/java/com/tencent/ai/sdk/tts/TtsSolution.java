/*
 * Singleton that owns two engines, held as onlineEngine and localEngine. It picks one of them for
 * each speak request and routes pause, resume and stop to whichever engine spoke last. Public
 * calls check readiness and post messages to the ai_send_tts thread, where handleMessage runs them
 * in arrival order. The same callback also serves the ai_rsp_tts handler and turns codes 11, 13,
 * 14 and 15 into listener notifications. A broadcast receiver keeps networkAvailable current for
 * both the readiness check and mode selection.
 */
package com.tencent.ai.sdk.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TtsOnlineInterface;
import com.tencent.ai.sdk.player.SpeechRequest;
import com.tencent.ai.sdk.tts.offline.OfflineTtsSolution;
import com.tencent.ai.sdk.tts.online.OnlineTtsSolution;
import com.tencent.ai.sdk.utils.LogUtils;

public class TtsSolution implements Handler.Callback {

    private static final String TAG = "TtsSolution";

    /**
     * Set only by initialize. Together with networkAvailable it forms the readiness check: public
     * calls return 21004 only when both are false.
     */
    private boolean initialized = false;
    // last notified play state: 10 initial, 12 begin, 13 completed, 14 interrupted
    private int playState = 10;
    private String audioType = "0";
    /**
     * Records which engine the last speak used, so pause, resume and stop on the send thread reach
     * that same engine.
     */
    private boolean useLocalEngine = true;
    private static TtsSolution instance;
    private boolean isPlaying = true;
    /**
     * The field initializer runs before the constructor body, so the receiver exists when
     * registerNetworkReceiver uses it.
     */
    BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
    boolean networkAvailable;
    private HandlerThread responseThread = new HandlerThread("ai_rsp_tts");
    private Handler responseHandler;
    private HandlerThread sendThread;
    private Handler sendHandler;
    private OfflineTtsSolution onlineEngine;
    private OnlineTtsSolution localEngine;

    public TtsSolution() {
        // Both handlers get this object as their callback, so a single handleMessage serves the
        // response and send threads.
        responseThread.start();
        responseHandler = new Handler(responseThread.getLooper(), this);
        sendThread = new HandlerThread("ai_send_tts");
        sendThread.start();
        sendHandler = new Handler(sendThread.getLooper(), this);
        onlineEngine = new OfflineTtsSolution(this);
        localEngine = new OnlineTtsSolution(this);
        networkAvailable = isNetworkAvailable();
        registerNetworkReceiver();
    }

    /**
     * Lazily creates the shared instance, checking again inside a class lock. After release clears
     * it, the next call builds a new instance with fresh threads.
     */
    public static TtsSolution getInstance() {
        if (instance == null) {
            synchronized (TtsSolution.class) {
                if (instance == null) {
                    instance = new TtsSolution();
                }
            }
        }
        return instance;
    }

    public int initialize(String resDir) {
        LogUtils.debug(TAG, "init tts");
        int result = 21000;

        // Normalizes the path to end in exactly one slash: "/sdcard/res" becomes "/sdcard/res/",
        // and "/sdcard/res//" loses one slash to become "/sdcard/res/". Null passes through
        // unchanged.
        if (resDir != null) {
            resDir = resDir.replaceFirst("/$", "");
            if (!resDir.endsWith("/")) {
                resDir = resDir + "/";
            }
        }

        // Any nonzero engine result becomes 20000 and clears initialized, so later calls depend on
        // network availability alone.
        if (initOnlineEngine(resDir) != 0) {
            initialized = false;
            LogUtils.errorWithThrowable(TAG, "initEngine: Synthesizer.initialize error", null);
            result = 20000;
        } else {
            initialized = true;
        }

        return result;
    }

    private int initOnlineEngine(String resDir) {
        // localEngine must return 0 before onlineEngine is created with the directory, and
        // onlineEngine is created only if it reports itself available; any nonzero result becomes
        // 21005.
        int result = localEngine.initialize();
        LogUtils.debug("initinitialize", "init online, " + result);
        if (result != 0) {
            result = 21005;
        } else {
            if (onlineEngine.isAvailable()) {
                onlineEngine.create(resDir);
            }
        }
        return result;
    }

    public SpeechRequest getConfig() {
        return localEngine.currentRequest;
    }

    public SpeechRequest createConfig() {
        localEngine.currentRequest = new SpeechRequest();
        return localEngine.currentRequest;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int queueSpeak(int mode, String text, ITtsListener listener) {
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        if (text == null || text.length() == 0) {
            return 10106;
        }

        // Dropping any pending speak message first means only the latest of several quick requests
        // is synthesized; a request already running is not cancelled here.
        sendHandler.removeMessages(0);
        sendHandler.obtainMessage(0, mode, 0, new SpeakRequest(text, listener)).sendToTarget();
        return 21000;
    }

    public String getAudioType() {
        return audioType;
    }

    /**
     * Example: TTS_MODE_MIX with networkAvailable false and onlineEngine available uses
     * onlineEngine and sets useLocalEngine false, so a later stop calls onlineEngine.cancel; with
     * the network up, localEngine is used. TTS_MODE_LOCAL prefers onlineEngine when available.
     * Cloud and unknown modes use localEngine. handleMessage discards the return value.
     */
    private int speakWithMode(int mode, String text, ITtsListener listener) {
        int retrunValue = -1;
        switch (mode) {
            case TtsSession.TTS_MODE_LOCAL: {

                if (!onlineEngine.isAvailable()) {
                    retrunValue = localEngine.synthesize(text, listener);
                    useLocalEngine = true;
                    break;
                }
                retrunValue = onlineEngine.synthesize(text, listener);
                useLocalEngine = false;
                break;
            }
            case TtsSession.TTS_MODE_MIX: {
                if (!networkAvailable && onlineEngine.isAvailable()) {
                    retrunValue = onlineEngine.synthesize(text, listener);
                    useLocalEngine = false;
                    break;
                }
                retrunValue = localEngine.synthesize(text, listener);
                useLocalEngine = true;
                break;
            }
            default: {
                retrunValue = localEngine.synthesize(text, listener);
                useLocalEngine = true;
                break;
            }
        }
        return retrunValue;
    }

    public int setIntParam(int key, int value) {
        if (!initialized && !networkAvailable) {
            return 21004;
        }
        // 1280 selects the speaker
        if (key == 1280) {
            return onlineEngine.setSpeaker(value);
        }

        if (CommonInterface.isAiConfig(key)) {

            return SpeechManager.getInstance().aisdkSetConfig(key, String.valueOf(value));
        }

        // Keys that match none of the branches still return 21000.
        if (key == TtsSession.TYPE_TTS_PLAYING) {
            if (value == TtsSession.TTS_NO_PLAYING) {
                isPlaying = false;
            } else if (value == TtsSession.TTS_PLAYING) {
                isPlaying = true;
            }
        }
        return 21000;
    }

    public int setStringParam(int key, String value) {
        if (!initialized && !networkAvailable) {
            return 21004;
        } else if (CommonInterface.isAiConfig(key) || TtsOnlineInterface.isTTSConfig(key)) {

            // 8 sets the audio type
            if (8 == key) {
                audioType = value;
            }

            // Key 8 is stored for getAudioType and also forwarded; keys outside both config sets
            // are ignored and return 21000.
            return SpeechManager.getInstance().aisdkSetConfig(key, value);
        } else {
            return 21000;
        }
    }

    /**
     * As in stopSession, only the readiness check runs; otherwise 21000 is returned.
     */
    public int startSession(int sessionTimeout) {
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        return 21000;
    }

    public int stopSession() {
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        return 21000;
    }

    public int stopSpeak() {
        if (!initialized && !networkAvailable) {
            return 21004;
        }
        // Posting instead of stopping directly makes the stop run on the send thread after any
        // earlier queued speak, pause or resume messages.
        sendHandler.sendEmptyMessage(3);
        return 21000;
    }

    private void stopCurrentEngine() {
        if (useLocalEngine) {
            localEngine.stopPlayback();
        } else {
            onlineEngine.cancel();
        }
    }

    /**
     * Unlike stopSpeak, pause and resume skip the readiness check and always return 21000.
     */
    public int pauseSpeak() {
        sendHandler.sendEmptyMessage(1);
        return 21000;
    }

    private void pauseCurrentEngine() {
        if (!useLocalEngine) {
            onlineEngine.pausePlayback();
        } else {
            localEngine.pausePlayback();
        }
    }

    /**
     * Speed, volume, focus and stream settings go only to localEngine, directly on the caller's
     * thread.
     */
    public void setSpeed(int type) {
        localEngine.setSpeed(type);
    }

    public void setVolume(int volume) {
        localEngine.setVolume(volume);
    }

    public void setAudioFocusType(int focusType) {
        localEngine.setAudioFocusType(focusType);
    }

    public void setStreamType(int streamType) {
        localEngine.setStreamType(streamType);
    }

    public int resumeSpeak() {
        sendHandler.sendEmptyMessage(2);
        return 21000;
    }

    private void resumeCurrentEngine() {
        if (!useLocalEngine) {
            onlineEngine.resumePlayback();
        } else {
            localEngine.resumePlayback();
        }
    }

    public int release() {
        int retVal = -1;
        // The do-while(false) allows an early exit: if either engine's release does not return
        // 21000, the later steps are skipped, the receiver stays registered and -1 is returned.
        do {
            if (onlineEngine.release() != 21000) {
                break;
            }
            if (localEngine.release() != 21000) {
                break;
            }

            unregisterNetworkReceiver();
            sendThread.quit();

            onlineEngine = null;
            localEngine = null;
            // Clearing instance makes getInstance build a new TtsSolution next time; this object's
            // engines are now null.
            instance = null;

            retVal = 21000;

        } while (false);

        return retVal;
    }

    class SpeakRequest {
        public String text;
        public ITtsListener listener;

        public SpeakRequest(String text, ITtsListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        ITtsListener listener = null;
        // Codes 0 to 3 come from the public methods via the send handler; codes 11, 13, 14 and 15
        // expect an ITtsListener in obj.
        switch (msg.what) {
            case 0: {
                SpeakRequest request = (SpeakRequest) msg.obj;
                if (request != null) {
                    speakWithMode(msg.arg1, request.text, request.listener);
                }
                break;
            }

            case 1: {
                pauseCurrentEngine();
                break;
            }
            case 2: {
                resumeCurrentEngine();
                break;
            }
            case 3: {
                stopCurrentEngine();
                break;
            }
            case 11: {
                listener = (ITtsListener) msg.obj;
                notifyPlayBegin(listener);
                break;
            }

            case 13: {
                listener = (ITtsListener) msg.obj;
                notifyPlayCompleted(listener);
                break;
            }

            case 14: {
                listener = (ITtsListener) msg.obj;
                notifyPlayInterrupted(listener);
                break;
            }

            case 15: {
                listener = (ITtsListener) msg.obj;
                notifyPlayStopped(listener);
                break;
            }

            default: {
                break;
            }
        }

        return true;
    }

    /**
     * playState suppresses repeats: two begin messages in a row fire onPlayBegin once, and it
     * fires again only after completion or interruption changes the state. A null listener leaves
     * the state unchanged.
     */
    private void notifyPlayBegin(ITtsListener listener) {
        if (playState != 12 && listener != null) {
            listener.onPlayBegin();
            playState = 12;
        }
    }

    private void notifyPlayCompleted(ITtsListener listener) {

        if (playState != 13 && listener != null) {
            listener.onPlayCompleted();
            playState = 13;
        }
    }

    private void notifyPlayInterrupted(ITtsListener listener) {
        if (playState != 14 && listener != null) {
            listener.onPlayInterrupted();
            playState = 14;
        }
    }

    /**
     * Unlike notifyPlayInterrupted, this neither reads nor updates playState, so each message with
     * code 15 reaches onPlayInterrupted.
     */
    private void notifyPlayStopped(ITtsListener listener) {
        if (listener != null) {
            listener.onPlayInterrupted();
        }
    }

    /**
     * Returns true without checking connectivity when onlineEngine reports itself unavailable.
     * Otherwise the active network's isAvailable decides, and a missing ConnectivityManager or no
     * active network gives false.
     */
    public boolean isNetworkAvailable() {
        boolean result = true;
        do {

            if (!onlineEngine.isAvailable()) {
                break;
            }
            ConnectivityManager cm =
                    (ConnectivityManager) SpeechManager.getApplication().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                result = false;
                break;
            }
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                result = false;
                break;
            }
            result = ni.isAvailable();
        } while (false);

        return result;
    }

    private void registerNetworkReceiver() {
        try {
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registration failures are swallowed, leaving networkAvailable at its constructor
            // value.
            SpeechManager.getApplication().registerReceiver(networkReceiver, networkFilter);
        } catch (Exception e) {
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            SpeechManager.getApplication().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }


    public int setSynthesisEnv(boolean mix) {
        if (mix) {
            // Config 4002 gets "1" for mix and "0" otherwise, and the SDK's return code is passed
            // back.
            return SpeechManager.getInstance().aisdkSetConfig(4002, "1");
        }

        return SpeechManager.getInstance().aisdkSetConfig(4002, "0");
    }

    public int setPlayVolume(int volum) {
        return SpeechManager.getInstance().aisdkSetConfig(4001, String.valueOf(volum));
    }
}
