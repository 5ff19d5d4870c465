/*
 * Runs offline speech recognition through a native voice interface from one shared manager. Start,
 * audio, stop and cancel requests are posted as Messages to a dedicated "offline_decode"
 * HandlerThread, so handleMessage issues the native calls one at a time in the order they were
 * posted. Native results arrive as what -999 messages carrying TVSCallBack.MsgData. dispatchResult
 * parses the ModeMessage key, converts the recognition JSON and routes it to the
 * OfflineResultListener stored under that message's msgId. currentRequestId decides which session
 * may send audio or stop, and decoding tracks whether a native decode is running. initOffline must
 * succeed before startRecognize, appendAudio or stopRecognize does anything.
 */
package com.tencent.ai.sdk.recognition;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.config.ModeMessage;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.UserInfo;
import com.tencent.ai.sdk.jni.VoiceOfflineInterface;
import com.tencent.ai.sdk.utils.LogUtils;

import org.json.JSONObject;

/**
 * 离线语音管理器
 */
public class OfflineVoiceManager implements Handler.Callback {
    private static OfflineVoiceManager instance;
    private final Handler handler;
    /**
     * Listeners keyed by session id. setListener writes under this map's lock, and each notify
     * method reads under it.
     */
    private final SparseArray<OfflineResultListener> listeners;
    private final SparseArray<OfflineRequest> pendingRequests;
    /**
     * Starts true and is set false only when native init fails. isReady also requires the native
     * library to be loaded.
     */
    private boolean offlineReady;
    /**
     * Set only when native init returns 0. It keeps initOffline from initialising twice and gates
     * startRecognize, appendAudio and stopRecognize.
     */
    private boolean offlineStarted;
    private VoiceOfflineInterface voiceInterface;
    private Object dictLock;
    /**
     * The session that owns the current decode, -1 until the first startRecognize. appendAudio and
     * stopRecognize reject any other id.
     */
    private int currentRequestId;
    private long firstPacketTime;
    /**
     * Reset to true at each decode start and cleared by the first interim result. While it is
     * true, every appendAudio overwrites firstPacketTime, which feeds only the latency logs.
     */
    private boolean firstPacketPending;
    /**
     * True from a successful native start until a final result (5003) or cmd 5007 arrives. The
     * handler thread reads it to drop audio and to cancel a running decode before starting a new
     * one.
     */
    private boolean decoding;

    private static int sCounter = 0;

    /**
     * 获取单例的离线管理器
     */
    public static OfflineVoiceManager getInstance() {
        if (instance == null) {
            synchronized (OfflineVoiceManager.class) {
                if (instance == null) {
                    instance = new OfflineVoiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * The handler thread starts here, so every instance owns its own looper, and its messages are
     * processed strictly in FIFO order.
     */
    public OfflineVoiceManager() {
        this.offlineReady = true;
        this.dictLock = new Object();
        this.currentRequestId = -1;
        this.firstPacketPending = true;
        this.decoding = false;

        HandlerThread thread = new HandlerThread("offline_decode");
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);

        // isLoadSuccess on this object reports whether the native library loaded. Most public
        // methods check it before making a native call.
        this.voiceInterface = new VoiceOfflineInterface();
        this.listeners = new SparseArray();
        this.pendingRequests = new SparseArray();
    }

    /**
     * 初始化离线语音
     *
     * @param configPath    配置文件路径，需要真正的路径
     * @param sessionId     请求id
     */
    public int initOffline(int sessionId, String configPath, OfflineResultListener listener) {
        // Returns 0 when the engine is already started, 20002 when the native library is not
        // loaded, or otherwise the native init code.
        int result = 0;

        if (!this.offlineStarted) {
            // Checks offlineStarted again under the class lock, so only one caller runs the native
            // init.
            synchronized (OfflineVoiceManager.class) {
                if (!this.offlineStarted) {
                    if (!this.voiceInterface.isLoadSuccess()) {
                        // This early return is the only path that leaves the listener
                        // unregistered.
                        return 20002;
                    }

                    // Strips one trailing slash, so "/sdcard/cfg/" becomes "/sdcard/cfg" and the
                    // model path becomes "/sdcard/cfg/mdl_vtt". A null path is concatenated as
                    // "null/mdl_vtt".
                    String pureConfigPath = configPath;
                    if (pureConfigPath != null) {
                        pureConfigPath = configPath.replaceFirst("/$", "");
                    }

                    long hyInitTime = System.currentTimeMillis();
                    result = this.voiceInterface.aisdkStartOfflineInitVoice(
                            pureConfigPath + "/mdl_vtt", SpeechManager.getInstance().getTVSCallback());

                    LogUtils.debug("TESTING",
                            "初始化语音：" + (System.currentTimeMillis() - hyInitTime));

                    // A failed init leaves offlineStarted false, so a later initOffline call tries
                    // the native init again.
                    this.offlineStarted = result == 0;
                    if (result == 0) {
                        this.offlineReady = true;
                        // Registers this manager with SpeechManager under the hash code of its
                        // class name.
                        SpeechManager.getInstance().addCallback(
                                OfflineVoiceManager.class.getName().hashCode(), this);
                    } else {
                        this.offlineReady = false;
                        LogUtils.debug("OfflineVoiceManager",
                                "初始化语音核心库有问题，需要上层检查目录是否放置错误, ret:" +
                                        result);
                    }
                }
            }
        }
        // Runs after a successful init, after a failed init and when init is skipped. Several
        // sessions can therefore share one engine, each with its own listener.
        setListener(sessionId, listener);
        return result;
    }

    /**
     * 设置listener
     * @param sessionId    请求id
     */
    public void setListener(int sessionId, OfflineResultListener listener) {
        synchronized (this.listeners) {
            this.listeners.put(sessionId, listener);
        }
    }

    public boolean isReady() {
        // Before any init, offlineReady is already true, so the result depends only on whether the
        // library loaded.
        boolean isReady = this.offlineReady;
        if (this.voiceInterface == null || !this.voiceInterface.isLoadSuccess()) {
            isReady = false;
        }
        return isReady;
    }

    /**
     * 开始识别
     */
    public int
    startRecognize(int sessionId, String domain, boolean needSemantic, ModeMessage modeMsg) {
        // Returns 10111 if init has not succeeded. Otherwise it returns 0, including when it posts
        // nothing because the same session is already decoding.
        int ret = 0;

        if (!this.offlineStarted) {
            ret = 10111;
        } else if (!this.decoding || this.currentRequestId != sessionId) {
            // The owner switches before the handler thread starts the decode. Audio for the new
            // session is therefore accepted at once and queued behind the start message, so it is
            // processed after startOfflineDecode.
            this.currentRequestId = sessionId;
            LogUtils.debug("VOICE_MANAGER", "START");
            OfflineRequest request = new OfflineRequest(sessionId, domain, needSemantic, modeMsg);
            this.handler.obtainMessage(0, request).sendToTarget();
        }
        return ret;
    }

    /**
     * 发送音频数据
     */
    public int appendAudio(int sessionId, byte[] audioData, int audioLength, boolean isEnd) {
        // Returns 10121 when the engine is not started or the session does not own the current
        // decode.
        int ret = 0;
        if (this.offlineStarted && this.currentRequestId == sessionId) {
            if (this.firstPacketPending) {
                this.firstPacketTime = System.currentTimeMillis();
            }

            // Copies the first audioLength bytes, so the caller may reuse its buffer once this
            // returns. An audioLength larger than audioData throws here.
            byte[] audioDataBk = new byte[audioLength];
            System.arraycopy(audioData, 0, audioDataBk, 0, audioLength);

            LogUtils.debug("VOICE_MANAGER", "RECEIVE");
            OfflineRequest request = new OfflineRequest(sessionId, audioDataBk, audioLength, isEnd);
            // The handler forwards the audio only if decoding is true when the message is
            // processed. Otherwise the packet is dropped without notice.
            this.handler.obtainMessage(2, request).sendToTarget();
        } else {
            ret = 10121;
        }
        return ret;
    }

    /**
     * 停止识别
     */
    public int stopRecognize(int sessionId) {
        // Returns 10000 for a session that does not own the decode. decoding is not changed here;
        // the final result clears it later.
        int ret;
        if (this.offlineStarted && this.currentRequestId == sessionId) {
            LogUtils.debug("VOICE_MANAGER", "END");
            OfflineRequest request = new OfflineRequest(sessionId);
            this.handler.obtainMessage(1, request).sendToTarget();
            ret = 0;
        } else {
            ret = 10000;
        }
        return ret;
    }

    /**
     * Serialised on dictLock with the other dictionary calls. Returns 10111 when the library is
     * not loaded.
     */
    public int createDict() {
        synchronized (this.dictLock) {
            int ret;
            if (!this.voiceInterface.isLoadSuccess()) {
                ret = 10111;
            } else {
                ret = this.voiceInterface.aisdkStartOfflineCreateDict();
            }
            return ret;
        }
    }

    /**
     * Returns -1 when the library is not loaded, otherwise the native return code.
     */
    public int updateDict(UserInfo userInfo, String wordList) {
        synchronized (this.dictLock) {
            int ret;
            if (!this.voiceInterface.isLoadSuccess()) {
                ret = -1;
            } else {
                ret = this.voiceInterface.aisdkStartOfflineUpdateDict(wordList, userInfo);
            }
            return ret;
        }
    }

    /**
     * Holds the same dictLock as createDict and updateDict, so the three native dictionary calls
     * never overlap.
     */
    public int setTvwKeyWords(UserInfo userInfo) {
        int ret;
        synchronized (this.dictLock) {
            ret = this.voiceInterface.aisdkStartOfflineSetTvwKeyWords(userInfo);
        }
        return ret;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -999:
                TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;
                if (msgData != null) {
                    LogUtils.debug("OfflineVoiceManager",
                            "offline resylt result:" + msgData.result + ", extra:" + msgData.extra
                                    + ", cmd:" + msgData.cmd);

                    dispatchResult(msgData.cmd, msgData.key, msgData.result, msgData.extra);
                }

                break;
            case 2: {
                OfflineRequest request = (OfflineRequest) msg.obj;
                // Audio that arrives before a successful start, or after the final result, is
                // discarded.
                if (this.decoding && request != null) {
                    LogUtils.debug("OfflineVoiceManager", "OFFLINE_DECODE_STREAM");
                    this.voiceInterface.aisdkStartOfflineAppendAudioData(request.audioData,
                            request.audioLength);
                }
                break;
            }
            case 0:
                OfflineRequest operation = (OfflineRequest) msg.obj;
                if (operation != null) {
                    startOfflineDecode(operation);
                }
                break;
            case 1: {
                OfflineRequest stopRequest = (OfflineRequest) msg.obj;
                if (stopRequest != null) {
                    this.voiceInterface.aisdkStartOfflineStopVoice();
                }
                break;
            }
            case 3:
                this.voiceInterface.aisdkCancelOfflineVoice2Text();
                break;
        }
        return true;
    }

    /**
     * 处理回调结果
     * @param modeJson  与ModeMessage对应的json字符串
     */
    private void dispatchResult(int cmd, String modeJson, String result, byte[] extra) {
        // A key that is empty, or that fromJson turns into null, drops the whole result. Commands
        // other than the seven listed are ignored.
        ModeMessage modeMsg = TextUtils.isEmpty(modeJson) ? null : ModeMessage.fromJson(modeJson);
        if (modeMsg != null) {
            switch (cmd) {
                case 5000:
                case 5001:
                case 5002:
                case 5005:
                    notifyListenerSemantic(cmd, modeJson, result, modeMsg);
                    break;
                case 5003:
                    // parseFinalResult also clears decoding. This lets a later startRecognize for
                    // the same session start again.
                    notifyListenerFinal(modeJson, parseFinalResult(result), modeMsg);
                    break;
                case 5004:
                    notifyListenerResult(modeJson, parsePreResult(result), modeMsg);
                    break;
                case 5007:
                    // Cleared before the listener runs, so a startRecognize issued from inside the
                    // callback is not skipped.
                    this.decoding = false;
                    notifyListenerSemantic(cmd, modeJson, result, modeMsg);
                    break;
            }
        }
    }

    /**
     * Runs on the handler thread. request.callback must be non-null because toJson is called on
     * it.
     */
    private void startOfflineDecode(OfflineRequest request) {
        int intRet;
        this.firstPacketPending = true;
        if (this.decoding) {
            // Cancels any running native decode first, so at most one decode is active.
            this.voiceInterface.aisdkCancelOfflineVoice2Text();
        }

        intRet = this.voiceInterface.aisdkStartOfflineStartVoice(request.domain,
                request.needSemantic, request.callback.toJson());

        LogUtils.debug("TESTING", "mOfflineVoiceInterface start："
                + "ret=" + intRet);

        if (intRet == 0) {
            this.decoding = true;
            // Start outcomes are routed by request id. Recognition results are routed by the
            // ModeMessage msgId instead.
            notifyListener(request.requestId, request.callback);
        } else {
            this.decoding = false;
            notifyListenerError(request.requestId, intRet, request.callback);
        }
    }

    /**
     * 解析临时语音识别结果
     */
    private RecognitionResult parsePreResult(String json) {
        // Expects {"rc":0,"result":{"data":…,"silTime":…,"dConfidence":…}}. Any other rc leaves
        // the defaults "", 0 and 0.
        RecognitionResult rs = new RecognitionResult();
        // Only the first interim result after a start logs the first-packet latency and clears the
        // flag.
        if (this.firstPacketPending) {
            LogUtils.debug("TESTING", "第一次发包时间："
                    + (System.currentTimeMillis() - this.firstPacketTime));
            this.firstPacketPending = false;
        }
        if (!TextUtils.isEmpty(json)) {
            LogUtils.debug("TESTING", "第一次收到文字时间："
                    + (System.currentTimeMillis() - this.firstPacketTime));
        }
        RecognitionResult result = rs;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                // optInt yields 0 when "rc" is absent, so a missing rc is treated as success.
                if (jo.optInt("rc") == 0) {
                    JSONObject resultObject = jo.optJSONObject("result");
                    // A missing "result" object makes this throw. The catch below logs the error
                    // and the default result is returned.
                    result.text = resultObject.optString("data");
                    result.silenceTime = resultObject.optInt("silTime");
                    // optDouble gives NaN when "dConfidence" is absent.
                    result.confidence = resultObject.optDouble("dConfidence");

                    LogUtils.debug("BOTH_ANAL", "语音流式结果:" + result.text);

                    LogUtils.debug("OfflineVoiceManager",
                            "preResult = " + result.text + "--silTime = "
                                    + result.silenceTime + "__dConfidence = "
                                    + result.confidence);
                }
            } catch (Exception e) {
                LogUtils.debug("OfflineVoiceManager", "preResult = " + e);
            }
        }
        return result;
    }

    /**
     * 解析语音识别结果
     */
    private RecognitionResult parseFinalResult(String json) {
        // Parses only while decoding is true and clears the flag. A second final callback for the
        // same decode therefore yields an empty result.
        RecognitionResult rs = new RecognitionResult();
        if (this.decoding) {
            this.decoding = false;
            long endTime = System.currentTimeMillis();
            LogUtils.debug("VOICE_ANA", "end===>" + json);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo.optInt("rc") == 0) {
                        JSONObject resultObject = jo.optJSONObject("result");
                        rs.text = resultObject.optString("data");
                        rs.confidence = resultObject.optDouble("dConfidence");
                    } else {
                        // On a non-zero rc, the top-level "result" is read as plain text rather
                        // than as an object.
                        rs.text = jo.optString("result");
                        rs.confidence = jo.optDouble("dConfidence");
                    }

                    LogUtils.debug("BOTH_ANAL", "语音结果:" + rs.text);

                    LogUtils.debug("OfflineVoiceManager",
                            "result = " + rs.text + "--dConfidence = " + rs.confidence);
                } catch (Exception e) {
                    LogUtils.debug("OfflineVoiceManager", "stopVoice = " + e);
                }
            }

            LogUtils.debug("TESTING", "最后一次解包时间："
                    + (System.currentTimeMillis() - endTime));
            LogUtils.debug("TESTING", "mOfflineVoiceInterface end："
                    + "result=" + rs.text);
        }
        return rs;
    }

    /**
     * The listener is fetched under the lock but called outside it, so a slow callback does not
     * block setListener on other threads.
     */
    private void notifyListener(int requestId, ModeMessage callback) {
        OfflineResultListener l;
        synchronized (this.listeners) {
            l = this.listeners.get(requestId);
        }
        if (l != null) {
            l.onSessionEvent(callback);
        }
    }

    private void notifyListenerError(int requestId, int intRet, ModeMessage callback) {
        OfflineResultListener l;
        synchronized (this.listeners) {
            l = this.listeners.get(requestId);
        }
        if (l != null) {
            l.onCommand(intRet, callback);
        }
    }

    /**
     * dispatchResult has already checked callback for null, so msgId can be read directly.
     */
    private void notifyListenerResult(String key, RecognitionResult result, ModeMessage callback) {
        OfflineResultListener l;
        synchronized (this.listeners) {
            l = this.listeners.get(callback.msgId);
        }
        if (l != null) {
            l.onVoiceResult(key, result, callback);
        }
    }

    private void notifyListenerFinal(String key, RecognitionResult result, ModeMessage callback) {
        OfflineResultListener l;
        synchronized (this.listeners) {
            l = this.listeners.get(callback.msgId);
        }
        if (l != null) {
            l.onFinalResult(key, result, callback);
        }
    }

    private void notifyListenerSemantic(int cmd, String key, String result, ModeMessage msg) {
        if (msg != null) {
            OfflineResultListener l;
            synchronized (this.listeners) {
                l = this.listeners.get(msg.msgId);
            }
            if (l != null) {
                l.onSemanticResult(cmd, key, result, msg);
            }
        }
    }

    /**
     * 设置日志级别
     */
    public int setLogLevel(String strModePath, int nPrintLevel, int nSaveLogLevel) {
        // Appends "/voice" to the given path. Returns 20002 when the library is not loaded,
        // matching initOffline.
        if (voiceInterface.isLoadSuccess()) {
            voiceInterface.aisdkSetLogLevel(strModePath + "/voice", nPrintLevel, nSaveLogLevel);
            return 0;
        } else {
            return 20002;
        }
    }

    /**
     * 设置VAD断句时间
     */
    public void setVadSilenceTimeout(int timeout) {
        // When the library is not loaded, the timeout is ignored.
        if (voiceInterface.isLoadSuccess()) {
            voiceInterface.aisdkStartOfflineSetVadSilTimeout(timeout);
        }
    }

    /**
     * 离线语音请求
     */
    static class OfflineRequest {
        public String domain;
        public int requestId;
        public byte[] audioData; // 音频
        public int audioLength;
        public boolean needSemantic;
        public ModeMessage callback;
        public boolean lastPacket;

        public OfflineRequest(int requestId) {
            this.requestId = requestId;
        }

        public OfflineRequest(int requestId, String domain, boolean needSemantic,
                ModeMessage callback) {
            this.requestId = requestId;
            this.domain = domain;
            this.needSemantic = needSemantic;
            this.callback = callback;
        }

        public OfflineRequest(int requestId, byte[] audioData, int audioLength, boolean lastPacket) {
            this.requestId = requestId;
            this.audioData = audioData;
            this.audioLength = audioLength;
            this.lastPacket = lastPacket;
        }
    }

    /**
     * 识别结果
     */
    public static class RecognitionResult {
        /**
         * These defaults are what listeners receive when parsing fails or is skipped.
         */
        public String text = "";
        public long silenceTime = 0;
        public double confidence = 0;
    }
}
