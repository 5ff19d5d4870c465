/*
 * Runs a speech session that feeds audio to an online and an offline recognition engine, turns the
 * recognised text into semantic requests, and sends results and errors back to registered
 * listeners. Callers register a listener, create the session (the engines initialise on a
 * background thread), then start, append audio, end audio and release, passing the returned
 * session id on each call. Request ids carry a local sequence number, the listener key, the record
 * mode and sometimes a confidence through the native engines, and every callback is split back
 * into these parts to find its listener and pending callback. In mode 2 both engines run at once,
 * and TsrBothManager pending keys, cached results and delayed messages 14 and 15 decide which
 * result is delivered. Audio, queued voice results and media requests are handled on the "ai_sr"
 * handler thread, and volume updates go through a main-looper handler.
 */
package com.tencent.ai.sdk.recognition;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.config.AppConfig;
import com.tencent.ai.sdk.config.DataPacket;
import com.tencent.ai.sdk.config.ModeMessage;
import com.tencent.ai.sdk.control.OfflineLogManager;
import com.tencent.ai.sdk.control.SpeechConfig;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.AISDKExtContent;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.SemanticOfflineInterface;
import com.tencent.ai.sdk.jni.SemanticOnlineInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.UserInfo;
import com.tencent.ai.sdk.jni.VoiceOnlineInterface;
import com.tencent.ai.sdk.recognition.TsrBothManager.SemanticResult;
import com.tencent.ai.sdk.utils.ErrorCodes;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NetworkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the Handler.Callback for both of its handlers, receives offline log-level changes, and
 * receives offline recognition callbacks through OfflineResultListener. All session state lives in
 * instance fields that are shared between the caller's thread, the "ai_sr" worker thread, the main
 * thread and native callback threads.
 */
public class NlpSolution implements Handler.Callback, OfflineLogManager.OfflineLogCallback, OfflineResultListener {
    /**
     * Shared instance created lazily by getInstance; every caller works with the same session
     * fields.
     */
    private static NlpSolution instance;
    /**
     * Static counter behind nextSequence; each request id built in this class takes its first
     * segment from it, so the first id starts at 1.
     */
    private static int sessionSequence = 0;
    /**
     * Fixed key passed to every offline engine call (init, start, append, stop), so all offline
     * recognition uses the single "general" slot.
     */
    private static int generalKey = "general".hashCode();
    /**
     * Request id of the current recording session, built in sessionStart. Offline and JNI
     * callbacks are dropped unless this is null or equals the key they carry, which filters out
     * results from earlier sessions.
     */
    private String requestId;
    /**
     * Holds the caller object given to sessionStart; it is handed to listeners with messages and
     * is also stored in pendingCallbacks when voice text becomes a semantic request.
     */
    private CallbackHolder callbackHolder;
    /**
     * One-shot flag cleared by sessionStart; the first handler that sets it sends message 20007,
     * so that message goes out at most once per session.
     */
    private boolean speechStarted;
    private String paramKey;
    private String paramValue;
    private OfflineVoiceManager engineManager;
    private SemanticOfflineInterface offlineEngine;
    private VoiceOnlineInterface onlineVoiceEngine;
    private SemanticOnlineInterface onlineSemanticEngine;
    private String sessionId = null;
    private int mode = 0;
    private String cacheDir = null;
    private boolean sessionCreated = false;
    private ObjectBuffer dataCache;
    /**
     * Held by sendMsg while a notification is dispatched, so notifications sent through sendMsg
     * never overlap.
     */
    private final Object sendLock = new Object();
    private boolean useProxy = false;
    /**
     * Type value given to the next online text-to-semantic call from voice; every path that uses
     * it sets it back to 0 right away, so it applies to one request only.
     */
    private int chatMode = 0;
    /**
     * Per-session flag that makes sure the recognised voice text is sent to the listener at most
     * once, whichever engine finishes first.
     */
    private boolean voiceResultSent = false;
    /**
     * Selected through setParam("voice_type"); "voice_type_all" lets voice text continue into
     * semantic analysis and enables mode 2 pairing, while "voice_type_voice" also allows empty
     * voice text to be reported.
     */
    private String voiceType = "voice_type_all";
    private Object startLock = new Object();
    /**
     * Effective record mode chosen by resolveRecordMode: 0 online only, 1 offline only, 2 both
     * engines.
     */
    private int recordMode = 2;
    /**
     * Set only when initSdk returns 0 (or again by OfflineInitTask); sessionStart and sessionStop
     * refuse to run while it is false.
     */
    private boolean initialized = false;
    private HandlerThread handlerThread;
    private Handler workHandler;
    private Handler mainHandler;
    /**
     * Result of the last offline semantic init; applyParam("wap_proxy", "none") uses a false value
     * to start a new init.
     */
    private boolean offlineReady = true;
    /**
     * Gate for native and offline callbacks: they are ignored while false. Request methods set it,
     * sessionStop and releaseSession clear it.
     */
    private boolean running = false;
    /**
     * Progress of the online side: 1 and 2 accept audio, 3 after audio ends, 4 after a voice
     * result, 5 after a semantic result, -999 after an error. offlineState follows the same values
     * for the offline side.
     */
    private int onlineState = 0;
    private int offlineState = 0;
    private final TVSCallBack tvsCallback;
    /**
     * Maps the first segment of a request id (the local sequence number as a string) to the
     * caller's callback holder; dispatchSemanticResult and dispatchErrorResult take the entry out
     * once the answer is delivered.
     */
    private final HashMap<String, CallbackHolder> pendingCallbacks;
    /**
     * Maps keys returned by registerListener to listeners. Notifications find their listener
     * through the second segment of a request id, so the "requestId" arguments of the public
     * methods must be these keys.
     */
    private final HashMap<String, TrAidlListener> listeners;

    /**
     * Engines are created first. Both handlers use this object as their callback, so handleMessage
     * runs on the "ai_sr" thread for work messages and on the main thread for volume messages.
     */
    public NlpSolution() {
        initEngines();

        handlerThread = new HandlerThread("ai_sr");
        handlerThread.start();

        workHandler = new Handler(handlerThread.getLooper(), this);
        dataCache = new ObjectBuffer();
        tvsCallback = SpeechManager.getInstance().getTVSCallback();
        mainHandler = new Handler(Looper.getMainLooper(), this);
        pendingCallbacks = new HashMap<>();
        listeners = new HashMap<>();

    }

    /**
     * Gets the offline voice manager singleton and creates fresh wrappers for online voice, online
     * semantic and offline semantic; all later engine calls go through these four fields.
     */
    private synchronized void initEngines() {
        engineManager = OfflineVoiceManager.getInstance();
        onlineVoiceEngine = new VoiceOnlineInterface();
        onlineSemanticEngine = new SemanticOnlineInterface();
        offlineEngine = new SemanticOfflineInterface();
    }

    /**
     * Returns null and logs when the argument is null; otherwise creates the instance on the first
     * call and returns it afterwards. The argument is only checked for null and never stored, so
     * any non-null value yields the same object.
     */
    public static NlpSolution getInstance(String context) {
        if (context == null) {
            LogUtils.errorWithThrowable("NLPSolution", "IMEI is null", (Throwable)null);
            return null;
        } else {
            if (instance == null) {
                instance = new NlpSolution();
            }

            return instance;
        }
    }

    /**
     * Registers under the hash of this class name, the same key destroySession passes to
     * removeCallback; the Context argument is not used.
     */
    public void registerCallbacks(Context activity) {
        SpeechManager.getInstance().addCallback(NlpSolution.class.getName().hashCode(), this);
    }

    public int setSerialNumber(String sn) {
        LogUtils.debug("NLPSolution", "setSerialNumber");
        return 0;
    }

    /**
     * Returns the session id that the session methods later check. A second call while a session
     * exists keeps the id, updates the cache directory and sends message 10121 to the listener
     * instead of initialising again.
     */
    public String sessionCreate(String sessionId, String dir) {
        LogUtils.debug("NLPSolution", "sessionCreate");
        if (dir != null) {
            // Strips one trailing slash so paths built later, such as dir + "/data/" or cacheDir +
            // "/mdl_vtt/...", do not get a double slash; "/sdcard/ai/" becomes "/sdcard/ai".
            dir = dir.replaceFirst("/$", "");
        }

        if (sessionCreated) {
            cacheDir = dir;
            if (this.sessionId == null) {
                this.sessionId = generateSessionId();
            }

            LogUtils.debug("NLPSolution", "Already created, return ID:" + this.sessionId);

            // The second segment is the caller's listener key, so the 10121 notice reaches that
            // listener; ResultDispatchTask puts the current session id in the payload because none
            // is given.
            String requestId = buildRequestId(nextSequence(), sessionId, 0);

            // Dispatched on a new thread so the listener is called after this method has returned
            // the id.
            new Thread(new ResultDispatchTask(requestId, 10121L, 0L, null)).start();
            return this.sessionId;
        } else {
            this.sessionId = generateSessionId();
            cacheDir = dir;

            registerCallbacks(SpeechManager.getApplication());

            // When the app is configured and the proxy is on, the session is marked created
            // without running InitTask, so initSdk does not run on this path and initialized keeps
            // its earlier value.
            if (AppConfig.isConfigured() && this.useProxy){
                sessionCreated = true;
            }else {
                new Thread(new InitTask(sessionId)).start();
            }
            LogUtils.debug("NLPSolution", "sessionCreateEx success, return");
            return this.sessionId;
        }
    }

    /**
     * Packs one audio chunk for the worker thread. The packet type is the record mode (0 online, 1
     * offline, 2 both), and arg1/arg2 record the engine states at send time.
     */
    private void sendAudioMessage(int type, byte[] audioData, int dataLength){
        LogUtils.debug("SEND_DATA_REQUEST", "data = "+audioData+" && sizeInBytes = "+dataLength);
        Message message = new Message();
        message.what = 9;
        message.arg1 = this.onlineState;
        message.arg2 = this.offlineState;
        message.obj = new DataPacket(type, audioData, dataLength);
        workHandler.sendMessage(message);
    }

    /**
     * Same flow as sessionCreate, but it always initialises through InitTask, even when configured
     * with the proxy, and it stores the flags argument in mode.
     */
    public String sessionCreateEx(String sessionId, int flags, String dir) {
        LogUtils.debug("NLPSolution", "sessionCreateEx");
        if (dir != null) {
            dir = dir.replaceFirst("/$", "");
        }

        if (sessionCreated) {
            this.cacheDir = dir;
            if (this.sessionId == null) {
                this.sessionId = generateSessionId();
            }

            LogUtils.debug("NLPSolution", "Already created, return ID:" + this.sessionId);
            String requestId = buildRequestId(nextSequence(), sessionId, 0);

            new Thread(new ResultDispatchTask(requestId, 10121L, 0L, (String)null)).start();
            return this.sessionId;
        } else {
            this.sessionId = generateSessionId();
            this.mode = flags;
            this.cacheDir = dir;

            registerCallbacks(SpeechManager.getApplication());

            new Thread(new InitTask(sessionId)).start();
            LogUtils.debug("NLPSolution", "sessionCreateEx success, return");
            return this.sessionId;
        }
    }

    /**
     * Uses a new random id as the listener key; the caller must later pass this key as the
     * requestId argument of session calls so that request ids lead back to this listener.
     */
    public String registerListener(TrAidlListener listener) {
        String sessionId = this.generateSessionId();
        synchronized(this.listeners) {
            this.listeners.put(sessionId, listener);
            return sessionId;
        }
    }

    /**
     * Initialises voice and then semantic engines. initialized becomes true only if both return 0.
     * Because initVoiceEngine always returns 0, the both-engine config is loaded from dir on every
     * call, even when semantic init reports an error.
     */
    private int initSdk(String dir) {
        this.applySilenceConfig();
        int result = this.initVoiceEngine(dir);
        LogUtils.debug("NLPSolution", "initVoice ret is " + result);
        if (result == 0) {
            result = this.initSemanticEngine(dir);
            LogUtils.debug("NLPSolution", "initAnalyze ret is " + result);
            if (result == 0) {
                initialized = true;
            }

            TsrBothManager.getInstance().loadConfig(dir);
            return result;
        } else {
            return result;
        }
    }

    /**
     * Pushes the silence time, silence timeout and local VAD setting from SpeechConfig to the
     * online voice engine before it starts, so every session created after a config change uses
     * the new values.
     */
    private void applySilenceConfig() {
        SpeechManager.getInstance().aisdkSetConfig(VoiceOnlineInterface.AISDK_CONFIG_VOICE_ONLINE_SIL_TIME, String.valueOf(SpeechConfig.getInstance().getSilenceTime()));
        SpeechManager.getInstance().aisdkSetConfig(VoiceOnlineInterface.AISDK_CONFIG_VOICE_ONLINE_SIL_TIMEOUT, String.valueOf(SpeechConfig.getInstance().getSilenceTimeout()));
        SpeechManager.getInstance().aisdkSetConfig(VoiceOnlineInterface.AISDK_CONFIG_VOICE_ONLINE_USER_LOCAL_VAD, String.valueOf(SpeechConfig.getInstance().getExtraMode()));
    }

    /**
     * Starts offline voice init only when the manager reports ready, with this object as result
     * listener; it reports 0 either way, so offline availability is later checked through isReady
     * rather than through this result.
     */
    private int initVoiceEngine(String dir) {
        if (engineManager.isReady()) {
            engineManager.initOffline(generalKey, dir, this);
        }
        return 0;
    }

    /**
     * Applies any existing offline log settings first, then initialises offline semantics. With
     * the library loaded and no network it does so synchronously; in every other case it starts
     * OfflineInitTask in the background.
     */
    private int initSemanticEngine(String dir) {
        int result = 0;
        if (OfflineLogManager.getInstance().isInitialized()) {
            this.onLogLevelChanged(OfflineLogManager.getInstance().getLogPath(), OfflineLogManager.getInstance().getLogLevel(), OfflineLogManager.getInstance().getFileLevel());
        }

        if (offlineEngine.isLoadSuccess() && !isNetworkAvailable()) {
            if (offlineEngine.aisdkOfflineInitSemantic(dir + "/data/", tvsCallback) == 0) {
                this.offlineReady = true;
            } else {
                this.offlineReady = false;
            }
        } else {
            new Thread(new OfflineInitTask(dir)).start();
        }

        // Returns 10106 when the app has no configuration, which makes initSdk leave initialized
        // false and InitTask report failure, even when offline init succeeded.
        if (!AppConfig.isConfigured()){
            result = 10106;
        }

        return result;
    }

    /**
     * Sends the timeout both to the offline VAD and to the online engine config; the result is the
     * online config return code.
     */
    public int setSilenceTimeout(int config) {
        this.engineManager.setVadSilenceTimeout(config);
        return SpeechManager.getInstance().aisdkSetConfig(VoiceOnlineInterface.AISDK_CONFIG_VOICE_ONLINE_SIL_TIMEOUT, String.valueOf(config));
    }

    /**
     * Returns the current session's callback holder only for a matching session id; any other id,
     * including null, returns null.
     */
    public Object getCallback(String sessionId) {
        return sessionId != null && sessionId.equals(this.sessionId) ? this.callbackHolder : null;
    }

    /**
     * Returns false when there is no active network; otherwise asks NetworkUtil for a type name
     * and treats "none" as no network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)SpeechManager.getApplication().getSystemService("connectivity");
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network == null ? false : !"none".equals(NetworkUtil.getNetworkType(network));
    }

    /**
     * Forwards log settings to the offline semantic engine under logPath + "/semantic". Returns 0
     * when the library is loaded and 20002 otherwise.
     */
    @Override
    public int onLogLevelChanged(String logPath, int level, int id) {
        int result;
        if (offlineEngine.isLoadSuccess()) {
            offlineEngine.aisdkSetLogLevel(logPath + "/semantic", level, id);
            result = 0;
        } else {
            result = 20002;
        }

        return result;
    }

    /**
     * Joins "tencent", the current millisecond time and a random long. The random part can be
     * negative, so an id can hold a minus sign after the timestamp.
     */
    private String generateSessionId() {
        LogUtils.debug("NLPSolution", "getSessionId");
        long number = System.currentTimeMillis();
        long sequence = (new Random()).nextLong();
        return "tencent" + String.valueOf(number) + String.valueOf(sequence);
    }

    public int getActiveKey(String sessionId) {
        LogUtils.debug("NLPSolution", "getActiveKey");
        if (sessionId != null) {
            sessionId = sessionId.replaceFirst("/$", "");
        }

        return 0;
    }

    /**
     * Returns 20000 for a session mismatch and 0 without queuing anything when data is null or len
     * is 0; other input goes to appendAudioBytes.
     */
    public int appendAudioData(String sessionId, byte[] data, int len) {
       return sessionId != null && sessionId.equals(this.sessionId) ? ((data != null && len != 0) ? appendAudioBytes(data, len) : 0) : 20000;
    }

    /**
     * Returns 20000 for a mismatched session and 0 for null context; otherwise the engine result
     * of appendComplexSemantic, where requestId is the listener key.
     */
    public synchronized int sendComplexSemantic(String sessionId, String requestId, String context, boolean online, int type, Object callback) {
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            if (context != null) {
                return appendComplexSemantic(requestId, context, false, online, type, callback);
            }
        }else {
            return 20000;
        }

        return 0;
    }

    /**
     * Same session check as the other entry points; empty text returns 0 without sending anything,
     * so the caller gets no callback for it.
     */
    public synchronized int sendText(int textType, String sessionId, String requestId, String context, int type, Object callback) {
        if (sessionId == null || !sessionId.equals(this.sessionId)) {
            return 20000;
        }
        if (!TextUtils.isEmpty(context)) {
            return appendTextString(textType, requestId, context, false, type, callback);
        }
        return 0;
    }

    /**
     * Returns 20000 for a mismatched session, 0 for empty text, otherwise the result of the online
     * extended text request.
     */
    public synchronized int sendOnlineTextSemantic(String sessionId, String requestId, String context, String extraMsg, AISDKExtContent[] contents, int type, Object obj){
        return sessionId != null && sessionId.equals(this.sessionId) ? (!TextUtils.isEmpty(context) ? sendOnlineTextSemanticEx(requestId, context, extraMsg, contents, type, obj) : 0) : 20000;
    }

    /**
     * The sessionId argument is the listener key and becomes the second segment of the request id;
     * the engine tags its callback with that id.
     */
    private int appendComplexSemantic(String sessionId, String context, boolean cache, boolean online, int type, Object callback) {
        LogUtils.debug("appendComplexSemantic", context);
        int requestId = nextSequence();
        String requestTag = buildRequestId(requestId, sessionId, 0);

        // cache is false on the only call shown, so the callback is always registered under the
        // new local id and running is enabled to let the reply through.
        if (!cache) {
            this.running = true;
            synchronized(this.pendingCallbacks) {
            this.pendingCallbacks.put(String.valueOf(requestId), new CallbackHolder(callback));
            }
        }

        // Sent online when asked for, or when the offline library is missing; an offline-only
        // request with the library loaded returns -1 and sends nothing, while its callback stays
        // registered.
        int result = online || !this.offlineEngine.isLoadSuccess()  ? this.onlineSemanticEngine.aisdkComplexSemantic2Semantic(context, requestTag, type) : -1;
        return result;
    }

    /**
     * Registers the callback under a new local id before the online call, so a fast reply can
     * already find it in pendingCallbacks.
     */
    private int sendOnlineTextSemanticEx(String sessionId, String context, String extraMsg, AISDKExtContent[] contents, int type, Object callback){
        LogUtils.debug("sendOnlineText2SemanticEx", extraMsg);
        int requestId = nextSequence();
        String requestTag = buildRequestId(requestId, sessionId, 0);

        this.running = true;
        synchronized(this.pendingCallbacks) {
            this.pendingCallbacks.put(String.valueOf(requestId), new CallbackHolder(callback));
        }

        int result = onlineSemanticEngine.aisdkOnlineText2SemanticEx(context, requestTag, type, extraMsg, contents);
        return result;
    }

    /**
     * Sends one text for semantic analysis. Empty text returns 10105. textType and the proxy flag
     * decide the engine, and the chosen branch writes the record mode into the request id (0
     * online, 1 offline, 2 both).
     */
    private int appendTextString(int textType, String sessionId, String context, boolean cache, int type, Object callback) {
        LogUtils.debug("appendTextString", context);
        if (TextUtils.isEmpty(context)) {
            return 10105;
        } else {
            int requestId = nextSequence();
            if (!cache) {
                this.running = true;
                synchronized(this.pendingCallbacks) {
                    this.pendingCallbacks.put(String.valueOf(requestId), new CallbackHolder(callback));
                }
            }

            int result = 10000;
            String requestTag;
            // Example with the offline library loaded: textType 1 goes offline; textType 0 with
            // the proxy goes online; textType 2 with the proxy starts both; any type without the
            // proxy goes offline. Without the library every type goes online. With the library and
            // the proxy, a textType other than 0 or 2 returns 10000 and starts nothing.
            if (textType != 1 && this.useProxy || !offlineEngine.isLoadSuccess()) {
                if (textType != 0 && offlineEngine.isLoadSuccess()) {
                    if (textType == 2) {
                        requestTag = buildRequestId(requestId, sessionId, 2);
                        result = this.startBothAnalysis(requestTag, context, 0.0D);
                    }
                } else {
                    requestTag = buildRequestId(requestId, sessionId, 0);
                    result = onlineSemanticEngine.aisdkOnlineText2Semantic(context, requestTag, type);
                }
            } else {
                requestTag = buildRequestId(requestId, sessionId, 1);
                result = offlineEngine.aisdkStartOfflineAnalyze(context, requestTag);
            }

            return result;
        }
    }

    /**
     * Called with a valid chunk; returns 10102 when the proxy is on but the app is not configured,
     * and otherwise 0 even when the chunk is dropped.
     */
    public int appendAudioBytes(byte[] data, int len) {
        int result = 0;
        if (AppConfig.isConfigured() || !this.useProxy) {
            LogUtils.info("appendAudioData voice_on_cmd=" + this.onlineState + "_voice_off_cmd=" + this.offlineState);
            // Audio is accepted only while one side is in state 1 or 2; after endAudioData (state
            // 3), a result or an error, chunks are dropped quietly.
            if (this.onlineState == 1 || this.onlineState == 2 || this.offlineState == 1 || this.offlineState == 2) {
            LogUtils.debug("NLPSolution", "appendAudioData");
                // Copies the chunk because it is processed later on the worker thread and the
                // caller may reuse its buffer; len greater than data.length makes arraycopy throw.
                byte[] dataCopy = new byte[len];
                System.arraycopy(data, 0, dataCopy, 0, len);
                // The mode is read from the current session request id, so the chunk is routed to
                // the engines started by sessionStart.
                this.sendAudioMessage(getMode(requestId), dataCopy, len);
            }
        } else {
            result = 10102;
        }

        return result;
    }

    /**
     * Reports init success or failure to the listener registered under the given key; with no such
     * listener nothing happens.
     */
    public void castInitState(String sessionId, boolean result, int errId) {
        LogUtils.debug("NLPSolution", "castInitState, state=" + result + ", errId=" + errId);
        TrAidlListener listener;
        synchronized(this.listeners) {
            listener = this.listeners.get(sessionId);
        }
        if (listener != null) {
            listener.onEnvStatus(result, errId);
        }
    }

    /**
     * Dispatches all worker and main-thread messages by what. It returns true for every message,
     * so no other handler processes them.
     */
    @Override
    public boolean handleMessage(Message what) {
        LogUtils.debug("NLPSolution", "handleMessage " + what.what);
        // Audio chunks from sendAudioMessage are handled in arrival order on the worker thread, so
        // the engines receive them in the order they were appended.
        if (what.what == 9) {
            LogUtils.debug("NLPSolution", "input audio data into " + this.useProxy + " " + this.engineManager.isReady() + " " + what.obj);
            DataPacket packet = (DataPacket)what.obj;
            if (packet != null) {
                if (packet.type == 0) {
                    LogUtils.debug("NLPSolution", "end data aisdkStopOnlineVoice2Text");
                    this.encodeAndDispatch(packet.data, packet.length);
                } else if (packet.type == 1) {
                    this.encodeOffline(packet.data, packet.length, false, what.arg2);
                } else if (packet.type == 2) {
                    if (engineManager.isReady()) {
                        this.encodeOffline(packet.data, packet.length, false, what.arg2);
                    }
                    this.encodeAndDispatch(packet.data, packet.length);
                }
            }
        } else if (what.what == 3) {
            VoiceResultMessage message = (VoiceResultMessage)what.obj;
            if (message != null) {
                this.sendTextSemantic(message.text, message.requestId, message.confidence, message.online);
            }
        } else if (what.what == 12) {
            DataPacket packet = (DataPacket)what.obj;
            if (packet != null) {
                if (packet.tag == null) {
                    packet.tag = "";
                }

                if (packet.message == null) {
                    packet.message = "";
                }

                LogUtils.debug("SEND_MUSIC", "send music mediaId = " + packet.tag + "--extraMsg = " + packet.message);
                int result = this.onlineSemanticEngine.aisdkReqMusic(packet.tag, packet.message);
                // The packet's message field is used as the request id, so its first segment is
                // the pendingCallbacks key and its second segment selects the listener.
                String requestId = packet.message;
                if (result != 0) {
                    this.notifyResultFailed(requestId, 20008L, result, SemanticOnlineInterface.AISDK_CMD_MEDIA_SEMANTIC_RESULT, "请求音乐失败", packet.payload);
                } else {
                    this.running = true;
                    synchronized(this.pendingCallbacks) {
                        this.pendingCallbacks.put(String.valueOf(getRequestIdPart(requestId)), new CallbackHolder(packet.payload));
                    }

                    this.running = true;
                }
            }
        } else if (what.what == 13) {
            DataPacket packet = (DataPacket)what.obj;
            LogUtils.debug("SEND_MUSIC", "" + packet);
            if (packet != null) {
                LogUtils.debug("SEND_MUSIC", "send music requestId1 = " + packet.tag + "--extraMsg = " + packet.message);
                if (packet.tag == null) {
                    packet.tag = "";
                }

                if (packet.message == null) {
                    packet.message = "";
                }

                LogUtils.debug("SEND_MUSIC", "send music requestId = " + packet.tag + "--extraMsg = " + packet.message);
                int result = this.onlineSemanticEngine.aisdkReqFM(packet.tag, packet.message, packet.code);
                String requestId = packet.message;
                if (result != 0) {
                    this.notifyResultFailed(requestId, 20008L, result, SemanticOnlineInterface.AISDK_CMD_MEDIA_SEMANTIC_RESULT, "请求广播失败", packet.payload);
                } else {
                    this.running = true;
                    synchronized(this.pendingCallbacks) {
                        this.pendingCallbacks.put(String.valueOf(getRequestIdPart(requestId)), new CallbackHolder(packet.payload));
                    }

                    this.running = true;
                }
            }
        } else if (what.what == 11) {
            this.notifyMessage(String.valueOf(what.obj), 20003L, 0L, String.valueOf(what.arg1));
        } else if (what.what == -999) {
            TVSCallBack.MsgData data = (TVSCallBack.MsgData)what.obj;
            if (data != null) {
                this.handleJniCallback(data.cmd, data.result, data.key);
            } else {
                LogUtils.error("NLPSolution", "data is null!");
            }
        } else if (what.what == 14) {
            LogUtils.debug("BOTH_ANAL", "混合返回结果， 语音超时通知");
            this.workHandler.removeMessages(14);
            SemanticResult result = (SemanticResult)what.obj;
            // onStopMessage stops the engine opposite to the cached result's side, so the one that
            // did not answer is cancelled.
            onStopMessage(result.isOnline);
            if (result != null) {
                TsrBothManager.getInstance().addPendingKey("VOICE", result.sessionId);
            }
            if (result != null && result.semanticDone) {
                LogUtils.debug("BOTH_ANAL", "混合返回结果， 第一个结果OK，使用第一个结果");
                TsrBothManager.getInstance().removeCachedResult(result.sessionId);
                TsrBothManager.getInstance().addPendingKey("VOICE", result.sessionId);
                this.handleVoiceAll(result.extra, result.text, result.confidence);
            } else {
                TsrBothManager.getInstance().removeCachedResult(result.sessionId);
                this.notifyMessageFailed(result.text, 20008L, result.status, "语音识别异常");
                LogUtils.debug("BOTH_ANAL", "混合返回结果， 识别超时异常");
            }
        } else if (what.what == 15) {
            LogUtils.debug("BOTH_ANAL", "混合返回结果， 语义超时通知");
            this.workHandler.removeMessages(15);
            SemanticResult result = (SemanticResult)what.obj;
            onStopMessage(result.isOnline);
            if (result != null) {
                TsrBothManager.getInstance().addPendingKey("SEMANTIC", result.sessionId);
            }
            if (result != null && result.semanticDone) {
                LogUtils.debug("BOTH_ANAL", "(语义)混合返回结果， 第一个结果OK，使用第一个结果");
                TsrBothManager.getInstance().removeCachedResult(result.sessionId);
                TsrBothManager.getInstance().addPendingKey("SEMANTIC", result.sessionId);
                this.dispatchSemanticResult(result);
            } else {
                TsrBothManager.getInstance().removeCachedResult(result.sessionId);
                this.dispatchErrorResult(result);
                LogUtils.debug("BOTH_ANAL", "（语义）混合返回结果， 识别超时异常");
            }
        }

        LogUtils.debug("NLPSolution", "handleMessage end " + what.what);
        return true;
    }

    /**
     * Stops the engine on the other side: an online result stops the offline recognizer, and an
     * offline result stops online voice.
     */
    private void onStopMessage(boolean isOnline) {
        LogUtils.debug("BOTH_ANAL", "onStopMsg, " + isOnline);
        if (isOnline) {
            engineManager.stopRecognize(generalKey);
        } else {
            onlineVoiceEngine.aisdkStopOnlineVoice2Text();
        }

    }

    /**
     * Ignored when no request is running. Semantic commands pass whatever their key is, while
     * voice commands must carry the current request id, unless that field is null.
     */
    private void handleJniCallback(int cmd, String result, String key) {
        LogUtils.debug("JNI_CALLBACK", "cmd = " + cmd + "--result = " + result + "--key = " + key + "--running=" + this.running + " --mRequestId=" + this.requestId);
        if (this.running) {
            // All three handlers see every accepted command; each acts only on the commands it
            // knows, so a command is handled by at most the handler that owns it.
            if (SemanticOnlineInterface.cmd(cmd) || SemanticOfflineInterface.cmd(cmd) || this.requestId == null || this.requestId.equals(key)) {
                this.handleVoiceOnline(cmd, result, key);
                this.handleOnlineSemantic(cmd, result, key);
                this.handleOfflineSemantic(cmd, result, key);
            }
        }
    }

    /**
     * A successful offline semantic result sets offlineState to 5 and enters pairing as a finished
     * result; an offline error goes through sendErrorResult. Other commands return false.
     */
    private boolean handleOfflineSemantic(int cmd, String result, String key) {
        boolean handled = true;
        if (cmd == SemanticOfflineInterface.AISDK_CMD_SEMANTIC_RESULT) {
            this.offlineState = 5;
            SemanticResult semantic = new SemanticResult();
            semantic.text = key;
            semantic.type = getMode(key);
            semantic.semanticJson = result;
            semantic.resultCode = cmd;
            semantic.sessionId = getMsgId(key);
            semantic.isOnline = false;
            semantic.confidence = getConfidence(key);
            semantic.semanticDone = true;
            this.handleBothSemantic(semantic);
            LogUtils.debug("BOTH_ANAL", "离线语义结果:" + key);
        } else if (cmd == SemanticOfflineInterface.AISDK_CMD_SEMANTIC_ERROR) {
            this.sendErrorResult(cmd, result, key, false);
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Success commands go through handleSemanticResult; error commands are reported under the
     * TrSession command that matches their request type. The grammar upload commands notify the
     * listener directly with message 20002.
     */
    private boolean handleOnlineSemantic(int cmd, String result, String key) {
        boolean handle = false;
        if (cmd == SemanticOnlineInterface.AISDK_CMD_SEMANTIC_RESULT) {
            this.onlineState = 5;
            this.handleSemanticResult(cmd, result, key, true);
            handle = true;
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_MEDIA_SEMANTIC_RESULT) {
            this.handleSemanticResult(cmd, result, key, true);
            handle = true;
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_COMPLEX_SEMANTIC_RESULT) {
            this.handleSemanticResult(cmd, result, key, true);
            handle = true;
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_SEMANTIC_ERROR) {
            this.sendErrorResult(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, key, true);
            handle = true;
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_MEDIA_SEMANTIC_ERROR) {
            this.sendErrorResult(TrSession.ISS_TR_CMD_MEDIA_SEMANTIC_RESULT, result, key, true);
            handle = true;
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_COMPLEX_SEMANTIC_ERROR) {
            this.sendErrorResult(TrSession.ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT, result, key, true);
            handle = true;
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC) {
            this.notifyMessage(key, 20002L, 0L, null);
            handle = true;
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR) {
            this.handleOnlineSemanticError(result, key);
            handle = true;
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_EX_SEMANTIC_RESULT) {
            handleSemanticResult(cmd, result, key, true);
            handle = true;
        }else if (cmd == SemanticOnlineInterface.AISDK_CMD_EX_SEMANTIC_ERROR) {
            this.sendErrorResult(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, key, true);
            handle = true;
        }

        if (handle) {
            LogUtils.debug("NLPSolution", "SEMANTIC_ONLINE:" + result);
        }

        if (handle) {
            LogUtils.debug("NLPSolution", "SEMANTIC_ONLINE:" + result);
        }

        return handle;
    }

    /**
     * Reads error.code and error.message from the JSON; when parsing fails or there is no error
     * object, -1 and "unknow error" are reported.
     */
    private void handleOnlineSemanticError(String result, String key) {
        int ErrorCode = -1;
        String errorMsg = "unknow error";

        try {
            LogUtils.debug("NLPSolution", "result is " + result);
            JSONObject json = (new JSONObject(result)).optJSONObject("error");
            if (json != null) {
                ErrorCode = json.optInt("code");
                errorMsg = json.optString("message");
            }
        } catch (Exception e) {
        }

        this.notifyMessageFailed(key, 20002L, (long)ErrorCode, errorMsg);
    }

    /**
     * Treats rc 0 as success and pairs the result through handleBothSemantic. Any other rc is a
     * failure whose status is error.code (or -1), sent through handleSemantic. Example:
     * {"rc":3,"error":{"code":12}} gives a failed result with status 12.
     */
    private void handleSemanticResult(int cmd, String result, String requestId, boolean isOnline) {
        int errorCode = -1;
        int resultCode = -1;

        try {
            LogUtils.debug("NLPSolution", "handlerSemantic result is " + result + ", extraMsg : " + requestId);
            JSONObject json = new JSONObject(result);
            resultCode = json.optInt("rc");
            if (resultCode == 0) {
                errorCode = 0;
            } else {
                JSONObject errJson = json.optJSONObject("error");
                if (errJson != null) {
                    errorCode = errJson.optInt("code");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 0;
        }

        SemanticResult semantic = new SemanticResult();
        semantic.text = requestId;
        semantic.type = getMode(requestId);
        semantic.semanticJson = result;
        semantic.resultCode = cmd;
        semantic.sessionId = getMsgId(requestId);
        semantic.isOnline = isOnline;
        semantic.confidence = getConfidence(requestId);
        if (resultCode == 0) {
            semantic.semanticDone = true;
            LogUtils.debug("BOTH_ANAL", "在线语义结果:" + requestId);
            this.handleBothSemantic(semantic);
        } else {
            // Marking the side -999 makes onGetError ignore later errors from that side for this
            // session.
            if (isOnline) {
                this.onlineState = -999;
            } else {
                this.offlineState = -999;
            }

            semantic.semanticDone = false;
            semantic.status = errorCode;
            this.handleSemantic(semantic);
        }

    }

    /**
     * Maps online voice commands to state changes and listener messages. Returns true only for
     * commands it acted on in a way that counts, so 6000 and 6007 return false even though they
     * change state.
     */
    private boolean handleVoiceOnline(int cmd, String result, String key) {
        boolean handle = false;
        if (cmd == 6000) {
            this.onlineState = 1;
        } else if (cmd == 6001) {
            handle = true;
            this.onlineState = 2;
            this.sendMsg(key, 20005L, 0L, null);
        } else if (cmd == 6002) {
            handle = true;
            this.onlineState = 3;
            // The first such command sends 20007; speechStarted keeps repeats, or the offline side
            // and handleVoiceAll, from sending it again.
            if (!this.speechStarted) {
                this.speechStarted = true;
                this.sendMsg(key, 20007L, 0L, null);
            }
        } else if (cmd == 6004) {
            handle = true;
            // Partial text is forwarded only before speechStarted is set and before a final voice
            // result was sent, so no partial follows the final text.
            if (!this.voiceResultSent && !this.speechStarted) {
                this.handleVoicePreResult(result, key, true);
            }
        } else if (cmd == 6003) {
            this.onlineState = 4;
            handle = true;
            LogUtils.debug("NLPSolution", "onVoiceResult");
            this.handleVoiceResult(result, key, true);
        } else if (cmd == 6005) {
            LogUtils.debug("VOLUM_DATA", result);
            handle = true;
            this.handleVolume(key, result);
        } else if (cmd == 6008) {
            handle = true;
            this.handleVoiceError(result, key, true);
        }else if (cmd == 6007) {
            this.sendMsg(key, 20006L, 4L, null);
            this.onlineState = -999;
        }

        if (handle) {
            LogUtils.debug("NLPSolution", "VOICE_ONLINE:cmd:" + cmd + " result" + result);
        }

        return handle;
    }

    /**
     * Needs rc 0 and result.code 0; result.data is parsed as an integer volume. Any parse failure
     * is printed and the update is skipped.
     */
    private void handleVolume(String requestId, String result) {
        try {
            LogUtils.debug("NLPSolution", "handleVolume result is " + result);
            JSONObject json = new JSONObject(result);
            int rc = json.optInt("rc");
            if (rc == 0) {
                json = json.optJSONObject("result");
                if (json != null) {
                    int code = json.optInt("code");
                    if (code == 0) {
                        int volume = Integer.parseInt(json.optString("data"));
                        this.sendVolume(requestId, volume);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main-looper handler, so the listener gets volume updates on the main thread
     * through handleMessage case 11.
     */
    private void sendVolume(String requestId, int value) {
        this.mainHandler.obtainMessage(11, value, 0, requestId).sendToTarget();
    }

    /**
     * Sends partial recognition text as message 20013. In mode 2 only online partials count, so
     * the listener is not sent two competing partial streams.
     */
    private void handleVoicePreResult(String result, String requestId, boolean isOnline) {
        int code = 0;
        boolean valid = this.getMode(requestId) == 2 ? isOnline : true;
        int errorCode = 0;

        try {
            LogUtils.debug("NLPSolution", "handleVoicePreResult result is " + result);
            JSONObject json = new JSONObject(result);
            code = json.optInt("rc");
            if (code == 0) {
                json = json.optJSONObject("result");
                if (json != null) {
                    errorCode = json.optInt("code");
                    if (errorCode == 0) {
                        String data = json.optString("data");
                        if (valid) {
                            this.notifyMessage(requestId, 20013L, 0L, data);
                        }

                        return;
                    }
                }
            }
        } catch (Exception e) {
        }

        if (code != 0) {
            if (errorCode != 0) {
                this.onGetError(errorCode, 20008L, true, result, requestId, isOnline);
            }
        }
    }

    /**
     * Parses a final voice result. Success sends the text once and then moves it into semantic
     * analysis (queued in both-mode, direct otherwise); failure reports through onGetError.
     * Example: {"rc":1} with no error object gives error code -1.
     */
    private void handleVoiceResult(String result, String requestId, boolean isOnline) {
        int errorCode = 0;
        int code = -1;

        try {
            LogUtils.debug("NLPSolution", "handleVoiceResult result is " + result);
            JSONObject json = new JSONObject(result);
            if (json.optInt("rc") != 0) {
                JSONObject errJson = json.optJSONObject("error");
                if (errJson != null) {
                    code = errJson.optInt("code");
                }
                errorCode = code;
            } else {
                json = json.optJSONObject("result");
                if (json == null) {
                    errorCode = code;
                } else {
                    code = json.optInt("code");
                    if (code != 0) {
                        errorCode = code;
                    } else {
                            String data = json.optString("data");
                            double confidence = json.optDouble("dConfidence");
                            LogUtils.debug("Confidence_Data", "dConfidence is " + confidence + "_online is " + isOnline);
                            boolean isSend = false;
                            // In mode 2 only the online text is sent as the voice result; other
                            // modes send whichever arrives first. voiceResultSent keeps it to once
                            // per session.
                            if (!this.voiceResultSent) {
                                if (this.getMode(requestId) == 2) {
                                    isSend = isOnline;
                                } else {
                                    isSend = true;
                                }
                            }

                            if (isSend) {
                                this.voiceResultSent = true;
                                this.handleVoiceCallback(data, requestId);
                            }

                            // In both-mode the semantic request is queued to the worker thread;
                            // otherwise handleBothResult delivers the text now as a finished
                            // result.
                            if (this.isBothMode(this.getMode(requestId))) {
                                this.queueVoiceResult(data, requestId, confidence, isOnline);
                            } else {
                                SemanticResult semantic = new SemanticResult();
                                semantic.extra = data;
                                semantic.isOnline = isOnline;
                                semantic.confidence = confidence;
                                semantic.semanticDone = true;
                                semantic.type = this.getMode(requestId);
                                semantic.text = requestId;
                                semantic.sessionId = this.getMsgId(requestId);
                                this.handleBothResult(semantic);
                            }

                            return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (errorCode != 0) {
            this.onGetError(errorCode, 20008L, true, result, requestId, isOnline);
        }
    }

    /**
     * Empty text is sent only when voiceType is "voice_type_voice"; in other modes an empty result
     * is only logged.
     */
    private void handleVoiceCallback(String result, String requestId){
        if ("voice_type_voice".equals(this.voiceType) || !TextUtils.isEmpty(result)) {
            this.notifyMessage(requestId, 20012L, 0L, result);
        }else {
            LogUtils.debug("NLPSolution", "handleVoiceCallback, value is " + result);
        }
    }

    /**
     * Reads the third segment as the record mode; a missing or non-numeric segment gives 2.
     * Example: "5&&key&&1" gives 1, "5&&key" gives 2.
     */
    private int getMode(String requestId) {
        int mode = 2;

        try {
            if (!TextUtils.isEmpty(requestId)) {
                String[] idArray = requestId.split("&&");
                if (idArray != null && idArray.length > 2) {
                    mode = Integer.parseInt(idArray[2]);
                }
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("NLPSolution", "getMode", e);
        }

        return mode;
    }

    /**
     * Reads the fourth segment that appendConfidence adds; without it, or when it does not parse,
     * the value is 0.0. Example: "5&&key&&2&&0.8" gives 0.8.
     */
    private double getConfidence(String requestId) {
        double confidence = 0.0D;

        try {
            if (!TextUtils.isEmpty(requestId)) {
                String[] idArray = requestId.split("&&");
                if (idArray != null && idArray.length > 3) {
                    confidence = Double.parseDouble(idArray[3]);
                }
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("NLPSolution", "getConfidence", e);
        }

        return confidence;
    }

    /**
     * Takes error.code from the JSON, or -1, and always reports it through onGetError as a direct
     * 20008 error.
     */
    private void handleVoiceError(String result, String requestId, boolean isOnline) {
        int errorCode = -1;

        try {
            LogUtils.debug("NLPSolution", "result is " + result);
            JSONObject voiceResult = new JSONObject(result);
            voiceResult = voiceResult.optJSONObject("error");
            if (voiceResult != null) {
                errorCode = voiceResult.optInt("code");
            }
        } catch (Exception e) {
        }

        this.onGetError(errorCode, 20008L, true, result, requestId, isOnline);
    }

    /**
     * Builds a failed SemanticResult carrying the given command, the raw JSON and error.code (or
     * -1), and passes it to handleSemantic, which may hold it in mode 2 to wait for the other
     * engine.
     */
    private void sendErrorResult(int cmd, String result, String requestId, boolean isOnline) {
        int code = -1;

        try {
            LogUtils.debug("NLPSolution", "result is " + result);
            JSONObject json = (new JSONObject(result)).optJSONObject("error");
            if (json != null) {
                code = json.optInt("code");
            }
        } catch (Exception e) {
        }

        SemanticResult semantic = new SemanticResult();
        semantic.text = requestId;
        semantic.type = this.getMode(requestId);
        semantic.semanticJson = result;
        semantic.resultCode = cmd;
        semantic.sessionId = this.getMsgId(requestId);
        semantic.isOnline = isOnline;
        semantic.confidence = this.getConfidence(requestId);
        semantic.semanticDone = false;
        semantic.status = code;
        this.handleSemantic(semantic);
    }

    /**
     * Calls run() on a new Thread object instead of start(), so the notification runs on the
     * current thread while sendLock is held.
     */
    private void sendMsg(String sessionId, long uMsg, long wParam, String lParam) {
        LogUtils.debug("NLPSolution", "send msg: uMsg " + uMsg + " wParam " + wParam + " lParam:" + lParam);
        synchronized(this.sendLock) {
            new Thread(new ResultDispatchTask(sessionId, uMsg, wParam, lParam)).run();
        }
    }

    /**
     * Returns 20000 for a mismatched session; otherwise the key is handled by applyConfig.
     */
    public int setParam(TrSession session, String sessionId, String key, String value) {
        LogUtils.debug("NLPSolution", "setParam");
        return sessionId != null && sessionId.equals(this.sessionId) ? this.applyConfig(session, key, value) : 20000;
    }

    /**
     * Starts one recording session. It requires a finished init (21004), a matching session
     * (20000) and, with the proxy on, app configuration (10102). On success it returns 0 and
     * resets the per-session flags; any engine start failure returns 10000.
     */
    public int sessionStart(String sessionId, String requestId, int recordMode, Object callback, int type) {
        if (!this.initialized) {
            LogUtils.errorWithThrowable("NLPSolution", "not init", (Throwable)null);
            return 21004;
        } else {
            LogUtils.debug("NLPSolution", "sessionStart, sid=" + sessionId);
            if (this.sessionId != null && sessionId.equals(this.sessionId)) {
                if (!AppConfig.isConfigured() && this.useProxy) {
                    return 10102;
                } else {
                   // Must run before requestId is replaced: checkSessionSwitch reads the previous
                   // request's listener key and states, and cancelPending uses the old states.
                   this.checkSessionSwitch(requestId);
                   this.cancelPending();
                   this.recordMode = this.resolveRecordMode(recordMode);
                    long start = System.currentTimeMillis();
                    // The new id joins a fresh sequence number, the caller's listener key and the
                    // resolved mode, for example "12&&key&&2"; every engine reply for this session
                    // carries it.
                    this.requestId = buildRequestId(nextSequence(), requestId, this.recordMode);
                    int result = 0;
                    // Online recognition starts unless the mode is offline-only with a ready
                    // engine; manual mode passes 2 to the engine instead of 0.
                    if (this.recordMode != 1 || !this.engineManager.isReady()) {
                        LogUtils.debug("INIT_VOICE", "start online " + (SpeechManager.getInstance().getIsManualMode() ? 2 : 0));
                        result = this.onlineVoiceEngine.aisdkStartOnlineVoice2Text(this.requestId, SpeechManager.getInstance().getIsManualMode() ? 2 : 0);
                    }

                    // When both engines start, the offline return value replaces the online one,
                    // so only an offline start failure is seen in mode 2.
                    if (this.recordMode != 0 && this.engineManager.isReady()) {
                        LogUtils.debug("INIT_VOICE", "start offline");
                        result = this.engineManager.startRecognize(generalKey, "general", true, new ModeMessage(this.recordMode, generalKey, this.requestId));
                    }

                    if (result != 0) {
                        return 10000;
                    } else {
                        LogUtils.debug("Timer_during", "startVadSpeex = " + (System.currentTimeMillis() - start));
                        this.running = true;
                        // The flags are reset after the engines start, and the new callback holder
                        // replaces the previous session's one.
                        this.callbackHolder = new CallbackHolder(callback);
                        this.speechStarted = false;
                        this.voiceResultSent = false;
                        this.chatMode = type;
                        return 0;
                    }
                }
            } else {
                LogUtils.errorWithThrowable("NLPSolution", "ISS_ERROR_NO_LICENSE, sid!=ID", (Throwable)null);
                return 20000;
            }
        }
    }

    /**
     * Only clears running, so later callbacks for this session are ignored; the engines themselves
     * are not stopped here.
     */
    public int sessionStop(String sessionId) {
        if (!this.initialized) {
            LogUtils.errorWithThrowable("NLPSolution", "not init", (Throwable)null);
            return 20002;
        } else {
            LogUtils.debug("NLPSolution", "SessionStop");
            int result = sessionId == null || !sessionId.equals(this.sessionId) ? 20000 : 0;
            if (result == 0) {
                this.running = false;
            }

            return result;
        }
    }

    /**
     * Stores key and value in fields before checking them, because applyParam reads the fields.
     * Empty key or value returns 20000; numeric engine config keys go to SpeechManager.
     */
    private int applyConfig(TrSession session, String key, String value) {
        this.paramKey = key;
        this.paramValue = value;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return 20000;
        }

        return CommonInterface.isAiConfig(key) ? SpeechManager.getInstance().aisdkSetConfig(Integer.parseInt(key), value) : this.applyParam(session);
    }

    /**
     * Only "wap_proxy" returns 0. "voice_type" stores the value but the method still returns
     * 10303, and any other key returns 10303 without a change.
     */
    private int applyParam(TrSession session) {
        int result = 10303;
        if ("voice_type".equals(this.paramKey)) {
            this.voiceType = this.paramValue;
        } else if ("wap_proxy".equals(this.paramKey)) {
            LogUtils.debug("NLPSolution", "checkParam wapProxy " + this.useProxy + " ");
            // Turning the proxy off retries offline semantic init when the last try failed and the
            // library is loaded. initialized stays false until OfflineInitTask finishes, so
            // sessionStart returns 21004 until then.
            if ("none".equals(this.paramValue)) {
                if (!this.offlineReady && offlineEngine.isLoadSuccess()) {
                    this.initialized = false;
                    new Thread(new OfflineInitTask(this.cacheDir)).start();
                }

                this.useProxy = false;
            } else {
                this.useProxy = true;
            }
            LogUtils.debug("NLPSolution", "checkParam wapProxy" + useProxy + " ");
            result = 0;
        }
        return result;
    }

    /**
     * Removes the caller's listener and tears down the session; running is cleared only when
     * teardown succeeds, and a mismatched session returns 20000.
     */
    public synchronized int releaseSession(String sessionId, String requestId) {
        int result;
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            synchronized(this.listeners) {
                this.listeners.remove(requestId);
            }
            result = destroySession(sessionId);
            if (result == 0) {
                this.running = false;
            }
        } else {
            result = 20000;
        }

        return result;
    }

    /**
     * Cancels online voice and semantic work, removes all listeners and pending callbacks (not
     * only the caller's) and unregisters from SpeechManager. sessionCreated becomes false, so the
     * next create initialises again.
     */
    private int destroySession(String sessionId) {
        int result = 0;
        LogUtils.debug("NLPSolution", "destroy");
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            this.onlineVoiceEngine.aisdkCancelOnlineVoice2Text();
            this.onlineSemanticEngine.aisdkCancelText2Semantic();
            sessionCreated = false;
            synchronized(this.listeners) {
                this.listeners.clear();
            }

            synchronized(this.pendingCallbacks) {
                this.pendingCallbacks.clear();
            }

            SpeechManager.getInstance().removeCallback(NlpSolution.class.getName().hashCode());
        } else {
            result = 10000;
        }

        return result;
    }

    /**
     * Marks both sides as state 3 so appendAudioBytes drops further chunks, then stops online
     * recognition.
     */
    private int endAudioData() {
        LogUtils.debug("NLPSolution", "endAudioData");
        this.onlineState = 3;
        this.offlineState = 3;
        int result = this.onlineVoiceEngine.aisdkStopOnlineVoice2Text();
        // The offline recognizer is stopped only when stopping online voice returned 0; otherwise
        // that error code is returned and offline keeps running.
        if (result == 0) {
            result = this.engineManager.stopRecognize(generalKey);
        }

        return result;
    }

    public int endAudioDataFor(String sessionId) {
        LogUtils.debug("NLPSolution", "endAudioData");
        return sessionId != null && sessionId.equals(this.sessionId) ? this.endAudioData() : 20000;
    }

    /**
     * Cancels work only when the proxy is on: online voice when online state is 1–3, an online
     * semantic request when it is 4. States 5 and -999 need nothing.
     */
    private int cancelPending() {
        int result = 0;
        if (this.useProxy) {
            if (this.onlineState != 1 && this.onlineState != 2 && this.onlineState != 3) {
                if (this.onlineState == 4) {
                    result = this.onlineSemanticEngine.aisdkCancelText2Semantic();
                }
            } else {
                result = this.onlineVoiceEngine.aisdkCancelOnlineVoice2Text();
            }
        }

        return result;
    }

    /**
     * Queues the request for the worker thread and returns 20000 right away; whether it succeeded
     * is only reported to the listener later.
     */
    private int postMusicRequest(String sessionId, String context, Object callback) {
        int requestId = nextSequence();
        String requestTag = buildRequestId(requestId, sessionId, 0);
        DataPacket packet = new DataPacket(context, 0, requestTag, callback);
        this.workHandler.obtainMessage(12, packet).sendToTarget();
        return 20000;
    }

    public int reqMusic(String sessionId, String requestId, String context, Object callback) {
        LogUtils.debug("NLPSolution", "reqMusic");
        return sessionId != null && sessionId.equals(this.sessionId) ? this.postMusicRequest(requestId, context, callback) : 20000;
    }

    /**
     * Same as postMusicRequest, with the type also passed to the FM request; it returns 20000
     * right away as well.
     */
    private int postFmRequest(String sessionId, String context, int type, Object callback) {
        int requestId = nextSequence();
        String requestTag = buildRequestId(requestId, sessionId, 0);
        DataPacket packet = new DataPacket(context, type, requestTag, callback);
        this.workHandler.obtainMessage(13, packet).sendToTarget();
        return 20000;
    }

    public int reqFM(String sessionId, String requestId, String url, int type, Object callback) {
        LogUtils.debug("NLPSolution", "reqFM");
        return sessionId != null && sessionId.equals(this.sessionId) ? this.postFmRequest(requestId, url, type, callback) : 20000;
    }

    private void encodeOffline(byte[] data, int len, boolean isEnd, int offlineState) {
        if (this.offlineState == this.offlineState || this.offlineState == 2) {
            LogUtils.debug("NLPSolution", "encodeOffline");
            engineManager.appendAudio(generalKey, data, len, isEnd);
        }

        // When isEnd is true, the offline recognizer is stopped once and the side is set to state
        // 3, so a second end call does not stop it again.
        if (isEnd && this.offlineState != 3) {
           engineManager.stopRecognize(generalKey);
            this.offlineState = 3;
            LogUtils.debug("NLPSolution", "recognition end");
        }

    }

    /**
     * A null chunk ends online recognition; otherwise the chunk is passed on and the engine's
     * return code is only logged.
     */
    private void encodeAndDispatch(byte[] data, int len) {
        LogUtils.debug("NLPSolution", "encodeDataAndDispatch");
        if (data == null) {
            this.onlineVoiceEngine.aisdkStopOnlineVoice2Text();
        } else {
            int ret = this.onlineVoiceEngine.aisdkInputOnlineVoice2TextAudioData(data, len);
            LogUtils.debug("VOICE_ANALYS", "aisdkInputOnlineVoice2TextAudioData ret is " + ret);
        }

    }

    /**
     * Returns 10000 for null grammar; otherwise returns 0 right away, and the upload result
     * reaches the listener from GrammarUploadTask.
     */
    private int startGrammarUpload(String sessionId, String context, int keyId) {
        if (context == null) {
            return 10000;
        } else {
            (new Thread(new GrammarUploadTask(sessionId, context, keyId))).start();
            return 0;
        }
    }

    public int uploadDict(String sessionId, String requestId, String context, int keyId) {
        LogUtils.debug("NLPSolution", "uploadDict");
        return sessionId != null && sessionId.equals(this.sessionId) ? this.startGrammarUpload(requestId, context, keyId) : 20000;
    }

    /**
     * Central error path for voice errors. isDirectMsg true sends the error as it is; otherwise
     * only the listed ErrorCodes constants are mapped to an init-state or result failure.
     */
    public void onGetError(int errorCode, long uMsg, boolean isDirectMsg, String message, String requestId, boolean isOnline) {
        LogUtils.debug("NLPSolution", "onGetError, " + errorCode);
        // Errors for a side already at -999 are dropped, so each side reports at most one error
        // per session.
        if ((isOnline ? this.onlineState : this.offlineState) != -999) {
            if (isDirectMsg) {
                this.handleErrorResult(requestId, uMsg, errorCode, message, isOnline);
            } else if (errorCode == ErrorCodes.ERROR_MINUS_101) {
                this.castInitState(this.getSessionIdFromRequest(requestId), false, ErrorCodes.ERROR_MINUS_101);
            } else if (errorCode == ErrorCodes.ERROR_MINUS_102) {
                this.castInitState(this.getSessionIdFromRequest(requestId), false, ErrorCodes.ERROR_MINUS_102);
            } else if (errorCode == ErrorCodes.ERROR_MINUS_201) {
                this.handleErrorResult(requestId, 20008L, -1L, "获取语音流出现问题, 请稍候重试！", isOnline);
            } else if (errorCode == ErrorCodes.ERROR_MINUS_202) {
                this.handleErrorResult(requestId, 20008L, -1L, "网络请求出现异常, 请稍候重试！", isOnline);
            }

            // An online error marks both sides -999, which also stops later offline errors from
            // being reported; an offline error changes no state here.
            if (isOnline) {
                this.onlineState = -999;
                this.offlineState = -999;
            }
        }
    }

    /**
     * Builds dictionary data from the "contacts_list" and "music_list" JSON arrays. Returns null
     * when neither gives a non-empty array or the context is not a JSON object.
     */
    private UserInfo buildUserInfo(String context) {
        UserInfo info = null;

        try {
            JSONObject folder = new JSONObject(context);
            // optString gives "" for a missing key and the JSONArray constructor throws on that,
            // so "contacts_list" must be present as an array for "music_list" to be read at all.
            JSONArray music = new JSONArray(folder.optString("contacts_list"));
            if (music != null && music.length() > 0) {
                if (info == null) {
                    info = new UserInfo();
                }
                info.setUserInfo("contact", music);
            }

            music = new JSONArray(folder.optString("music_list"));
            if (music != null && music.length() > 0) {
                if (info == null) {
                    info = new UserInfo();
                }
                info.setUserInfo("music", music);
            }
        } catch (Exception e) {
        }

        return info;
    }

    /**
     * Synchronized on the class, so ids from different threads never repeat; the counter starts at
     * 0 and goes up by one on each call.
     */
    public static synchronized int nextSequence() {
        return ++sessionSequence;
    }

    /**
     * Finds the listener through the second request-id segment and sends a success message; null
     * payload becomes "". Without a listener only an error is logged.
     */
    private void notifyMessage(String requestId, long uMsg, long wParam, String lParam) {
        TrAidlListener listener;
        synchronized(this.listeners) {
            String sessionId = this.getSessionIdFromRequest(requestId);
            listener = this.listeners.get(sessionId);
        }

        if (listener != null) {
            String message = lParam;
            if (lParam == null) {
                message = "";
            }

            if (uMsg == TrSession.ISS_TR_MSG_VoiceResult){
                LogUtils.debug("NLPSolution", "VoiceResult is "+message);
            }
            // The session callback from sessionStart goes with every message, not a per-request
            // callback, so text requests also see the current voice session's callback.
            listener.onMessage(uMsg, wParam, message, this.callbackHolder != null ? this.callbackHolder.callback : null);
        } else {
            LogUtils.errorWithThrowable("NLPSolution", "listener is null!", (Throwable)null);
        }

    }

    /**
     * Unlike notifyMessage, the caller provides the callback, normally the one taken from
     * pendingCallbacks for this request.
     */
    private void notifyResult(String requestId, long uMsg, long wParam, int resultCode, String message, Object callback) {
        TrAidlListener listener;
        synchronized(this.listeners) {
            String sessionId = this.getSessionIdFromRequest(requestId);
            LogUtils.debug("NLPSolution", "requestId =" + requestId + " sessionId=" + sessionId);
            listener = this.listeners.get(sessionId);
        }

        if (listener != null) {
            listener.onResult(uMsg, wParam, resultCode, message == null ? "" : message, callback);
        } else {
            LogUtils.errorWithThrowable("NLPSolution", "listener is null!", (Throwable)null);
        }

    }

    /**
     * In both-mode an error is treated as a failed half of the pair and goes through
     * handleSemantic; otherwise through handleSemanticError.
     */
    private void handleErrorResult(String requestId, long uMsg, long wParam, String lParam, boolean isOnline) {
        int recordMode = this.getMode(requestId);
        if (this.isBothMode(recordMode)) {
            SemanticResult semantic = new SemanticResult();
            semantic.text = requestId;
            semantic.type = recordMode;
            semantic.sessionId = this.getMsgId(requestId);
            semantic.isOnline = isOnline;
            semantic.confidence = 0.0D;
            semantic.semanticDone = false;
            semantic.status = (int)wParam;
            this.handleSemantic(semantic);
        } else {
            this.handleSemanticError(requestId, uMsg, wParam, lParam, isOnline);
        }

    }

    /**
     * Handles a voice-stage failure. Outside mode 2 it is reported right away. In mode 2 it is
     * matched with the other engine's voice result, or cached while waiting for it.
     */
    private void handleSemanticError(String requestId, long uMsg, long wParam, String lParam, boolean isOnline) {
        SemanticResult semantic = new SemanticResult();
        semantic.text = requestId;
        semantic.sessionId = this.getMsgId(requestId);
        semantic.type = this.getMode(requestId);
        semantic.semanticDone = false;
        semantic.isOnline = isOnline;
        if (semantic.type == 2) {
            // A VOICE pending key means the pair was already settled, so this late error is
            // dropped.
            if (!TsrBothManager.getInstance().consumePendingKey("VOICE", this.getMsgId(requestId))) {
                SemanticResult cached = TsrBothManager.getInstance().getCachedResult(semantic.sessionId, true);
                if (cached != null) {
                    this.workHandler.removeMessages(14);
                    TsrBothManager.getInstance().removeCachedResult(cached.sessionId);
                    if (cached.semanticDone) {
                        LogUtils.debug("BOTH_ANAL", "混合返回结果，第二个结果错误，使用第一个结果");
                        this.handleVoiceAll(cached.extra, requestId, cached.confidence);
                    } else {
                        LogUtils.debug("BOTH_ANAL", "混合返回结果，两个结果都错误了，返回上层错误");
                        this.notifyMessageFailed(requestId, uMsg, wParam, lParam);
                    }
                } else {
                    LogUtils.debug("BOTH_ANAL", "混合返回结果，第一个结果错误，等待第二个结果");
                    TsrBothManager.getInstance().cacheResult(semantic);
                    // The wait for the second voice result is 2000 ms when the failed side was
                    // online and 10000 ms when it was offline; message 14 then ends the wait.
                    long timeout = isOnline ? 2000L : 10000L;
                    Message msg = this.workHandler.obtainMessage(14, semantic);
                    this.workHandler.sendMessageDelayed(msg, timeout);
                }
            }
        } else {
            this.notifyMessageFailed(requestId, uMsg, wParam, lParam);
        }

    }

    /**
     * Failure counterpart of notifyMessage: same listener lookup and empty-payload default, and it
     * also sends the session callback.
     */
    private void notifyMessageFailed(String requestId, long uMsg, long wParam, String lParam) {
        TrAidlListener listener;
        synchronized(this.listeners) {
            String sessionId = this.getSessionIdFromRequest(requestId);
            listener = this.listeners.get(sessionId);
        }

        if (listener != null) {
            String message = lParam;
            if (lParam == null) {
                message = "";
            }
            listener.onMessageFailed(uMsg, wParam, message, this.callbackHolder != null ? this.callbackHolder.callback : null);
        } else {
            LogUtils.errorWithThrowable("NLPSolution", "listener is null!", (Throwable)null);
        }
    }

    /**
     * Pairing is used only in mode 2, when voice text goes on to semantics and the offline
     * semantic library is loaded; otherwise mode-2 results are delivered one by one.
     */
    private boolean isBothMode(int recordMode) {
        return recordMode == 2 && "voice_type_all".equals(this.voiceType) && offlineEngine.isLoadSuccess();
    }

    /**
     * Sends a failed result with the given error code, command and callback; a null message
     * becomes "".
     */
    private void notifyResultFailed(String requestId, long uMsg, int errorCode, int resultCode, String message, Object callback) {
        TrAidlListener listener;
        synchronized(this.listeners) {
            String sessionId = this.getSessionIdFromRequest(requestId);
            listener = this.listeners.get(sessionId);
        }

        if (listener != null) {
            String result = message == null ? "" : message;
            LogUtils.errorWithThrowable("NLPSolution", "onTrSemanticErrMsgProc, msg is " + result, (Throwable)null);
            listener.onResultFailed(uMsg, errorCode, resultCode, result, callback);
        } else {
            LogUtils.errorWithThrowable("NLPSolution", "listener is null!", (Throwable)null);
        }
    }

    /**
     * When a new session uses a different listener key than the previous request, the old listener
     * is told its task was abandoned, but only if the old task had not finished or failed.
     */
    private void checkSessionSwitch(String current) {
        String previous = this.getSessionIdFromRequest(this.requestId);
        if (!TextUtils.isEmpty(previous) && !previous.equals(current)) {
            if ("voice_type_voice".equals(this.voiceType)) {
                // In voice-only mode the old task counts as open unless a side is at -999 or 4.
                if (this.onlineState != -999 && this.onlineState != 4 || this.offlineState != -999 && this.offlineState != 4) {
                    this.notifyMessageFailed(this.requestId, 20008L, 10105L, "有新的任务开启，旧的任务被废弃掉!");
                }
            } else if ("voice_type_all".equals(this.voiceType) && (this.offlineState != -999 && this.offlineState != 5 || this.offlineState != -999 && this.offlineState != 5)) {
                this.notifyResultFailed(this.requestId, 20008L, 10105, TrSession.ISS_TR_CMD_SEMANTIC_RESULT, "有新的任务开启，旧的任务被废弃掉!", this.callbackHolder == null ? null : this.callbackHolder.callback);
            }
        }

    }

    /**
     * Parses the first segment as the local sequence number; an empty id gives -1. A non-numeric
     * first segment makes parseInt throw.
     */
    private int getMsgId(String requestId) {
        int localId = -1;

        if (!TextUtils.isEmpty(requestId)) {
            String[] idArray = requestId.split("&&");
            if (idArray != null && idArray.length > 0) {
                localId = Integer.parseInt(idArray[0]);
            }
        }

        return localId;
    }

    // Request ids are "localId&&sessionId&&mode", optionally followed by "&&confidence".
    private String buildRequestId(int localId, String sessionId, int recordMode) {
        // Example: buildRequestId(7, "key", 2) gives "7&&key&&2".
        return localId + "&&" + sessionId + "&&" + recordMode;
    }

    /**
     * Adds the confidence as a fourth segment so getConfidence can read it back from the engine's
     * callback key; "7&&key&&2" with 0.85 gives "7&&key&&2&&0.85".
     */
    private String appendConfidence(String requestId, double confidence) {
        return requestId + "&&" + confidence;
    }

    /**
     * Returns the listener key, or "" for an empty id or one without a second segment, in which
     * case the listener lookup finds nothing.
     */
    private String getSessionIdFromRequest(String requestId) {
        String sessionId;
        if (TextUtils.isEmpty(requestId)) {
            sessionId = "";
        } else {
            String[] idArray = requestId.split("&&");
            sessionId = idArray != null && idArray.length > 1 ? idArray[1] : "";
        }

        return sessionId;
    }

    /**
     * Gives the pendingCallbacks key: "7&&key&&2" gives "7". The argument must not be null.
     */
    private String getRequestIdPart(String requestId) {
        String[] idArray = requestId.split("&&");
        return idArray != null && idArray.length > 0 ? idArray[0] : "";
    }

    /**
     * Replaces the third segment with the new mode, keeping later segments: "7&&key&&2&&0.85" with
     * 1 gives "7&&key&&1&&0.85"; "7&&key" gives "7&&key&&1". An id with fewer segments is returned
     * unchanged.
     */
    private String setModeInRequest(String requestId, int newType) {
        try {
            if (!TextUtils.isEmpty(requestId)) {
                String[] idArray = requestId.split("&&");
                if (idArray != null && idArray.length > 2) {
                    String result = "";

                    for(int i = 0; i < idArray.length; ++i) {
                        String item;
                        if (i == 2) {
                            item = String.valueOf(newType);
                        } else {
                            item = idArray[i];
                        }

                        if (i + 1 == idArray.length) {
                            result = result + item;
                        } else {
                            result = result + item + "&&";
                        }
                    }

                    requestId = result;
                } else if (idArray != null && idArray.length == 2) {
                    requestId = requestId + "&&" + newType;
                }
            }
        } catch (Exception e) {
        }

        return requestId;
    }

    // Mode 2 runs online and offline recognition together; the first result either wins or waits for the second one.
    private synchronized void handleBothResult(SemanticResult result) {
        // Synchronized so that online and offline voice results for one request do not both get
        // treated as the first result.
        if (result != null) {
            if (result.type == 2) {
                // A VOICE pending key means a result was already delivered for this request, so
                // this late one is dropped.
                if (TsrBothManager.getInstance().consumePendingKey("VOICE", this.getMsgId(result.text))) {
                    return;
                }

                LogUtils.debug("BOTH_ANAL", "混合返回结果， " + result.extra);
                SemanticResult cached = TsrBothManager.getInstance().getCachedResult(result.sessionId, true);
                if (cached == null) {
                    LogUtils.debug("BOTH_ANAL", "混合返回结果， 第一次返回的结果, 可信度， " + result.confidence);
                    // A first result that pickSingleResult accepts is delivered at once, and the
                    // other engine is stopped; otherwise the result is cached and a timeout is
                    // posted.
                    SemanticResult value = TsrBothManager.getInstance().pickSingleResult(result);
                    if (value != null) {
                        this.onStopMessage(value.isOnline);
                        LogUtils.debug("BOTH_ANAL", "混合返回结果， 第一次返回的结果，可信度高， " + value.isOnline);
                        TsrBothManager.getInstance().addPendingKey("VOICE", value.sessionId);
                        this.workHandler.removeMessages(14);
                        TsrBothManager.getInstance().removeCachedResult(value.sessionId);
                        this.handleVoiceAll(value.extra, value.text, value.confidence);
                    } else {
                        LogUtils.debug("BOTH_ANAL", "混合返回结果， 第一次返回的结果，可信度低， 发送等待请求, " + result.isOnline);
                        TsrBothManager.getInstance().cacheResult(result);
                        // Waits 3000 ms after an online first result and 10000 ms after an offline
                        // one before message 14 delivers the cached result on its own.
                        long timeout = result.isOnline ? 3000L : 10000L;
                        Message msg = this.workHandler.obtainMessage(14, result);
                        this.workHandler.sendMessageDelayed(msg, timeout);
                    }
                } else {
                    LogUtils.debug("BOTH_ANAL", "混合返回结果， 第二次返回的结果");
                    this.workHandler.removeMessages(14);
                    // Second result: the pending timeout is cancelled and chooseBetterResult
                    // chooses between the two; null means neither is used.
                    SemanticResult best = TsrBothManager.getInstance().chooseBetterResult(cached, result);
                    if (best == null) {
                        LogUtils.debug("BOTH_ANAL", "混合返回结果， 两次结果都不近人意");
                        // Reported with 20006 and wParam 7 to the current session request id, not
                        // the result's own id.
                        this.notifyMessageFailed(this.requestId, 20006L, 7L, "你说的话，我没听清楚!");
                    } else {
                        LogUtils.debug("BOTH_ANAL", "混合返回结果， 选择最优结果， " + best.extra + "_online, " + best.isOnline);
                        TsrBothManager.getInstance().removeCachedResult(best.sessionId);
                        this.handleVoiceAll(best.extra, best.text, best.confidence);
                    }
                }
            } else {
                // Results outside mode 2 are delivered directly; any message 14 still waiting is
                // removed first.
                LogUtils.debug("BOTH_ANAL", "非混合返回结果， 选择最优结果");
                this.workHandler.removeMessages(14);
                this.handleVoiceAll(result.extra, result.text, result.confidence);
            }
        }

    }

    /**
     * Takes and removes the request's callback under its local id, then reports the failure
     * status, command and raw JSON with it.
     */
    private void dispatchErrorResult(SemanticResult result) {
        CallbackHolder holderCb;
        synchronized(this.pendingCallbacks) {
            String mapKey = getRequestIdPart(result.text);
            holderCb = this.pendingCallbacks.get(mapKey);
            this.pendingCallbacks.remove(mapKey);
        }

        this.notifyResultFailed(result.text, 20008L, result.status, result.resultCode, result.semanticJson, holderCb == null ? holderCb : holderCb.callback);
    }

    /**
     * Hands the voice text to the worker thread as message 3, where sendTextSemantic starts the
     * semantic request.
     */
    private void queueVoiceResult(String result, String requestId, double confidence, boolean online) {
        this.workHandler.obtainMessage(3, new VoiceResultMessage(result, requestId, confidence, online)).sendToTarget();
    }

    /**
     * Starts the semantic request for queued voice text on the side that produced it. Empty text
     * is handled as an error; the confidence is added to the request id so the reply carries it.
     */
    private void sendTextSemantic(String result, String requestId, double confidence, boolean online) {
        if (TextUtils.isEmpty(result)) {
            this.handleErrorResult(requestId, 20008L, -1L, "text is null", online);
        } else {
            String mapKey = String.valueOf(this.getRequestIdPart(requestId));
            String newRequestId = this.appendConfidence(requestId, confidence);
            LogUtils.debug("BOTH_ANAL", "requestId:" + requestId + ", result:" + result + ", online:" + online);
            int ret;
            if (online) {
                ret = this.onlineSemanticEngine.aisdkOnlineText2Semantic(result, newRequestId, this.chatMode);
                // Online requests use the chat type once and then reset it; offline requests leave
                // chatMode alone.
                this.chatMode = 0;
            } else {
                ret = this.offlineEngine.aisdkStartOfflineAnalyze(result, newRequestId);
            }

            if (ret == 0) {
                synchronized(this.pendingCallbacks) {
                    // Both engines' results share one local id, so the callback is stored only if
                    // that id has none yet and the first stored holder is kept.
                    if (!this.pendingCallbacks.containsKey(String.valueOf(mapKey))) {
                        this.pendingCallbacks.put(String.valueOf(mapKey), this.callbackHolder);
                    }
                }
            }

        }
    }

    /**
     * Delivers voice text once (20007 first, then the text) and, in "voice_type_all" mode, sends
     * it for semantic analysis on the engine chosen by mode and proxy, keeping the session
     * callback until the reply.
     */
    private void handleVoiceAll(String result, String requestId, double confidence) {
        if (!this.speechStarted) {
            this.speechStarted = true;
            this.sendMsg(requestId, 20007L, 0L, null);
        }

        if (!this.voiceResultSent) {
            this.voiceResultSent = true;
            this.handleVoiceCallback(result, requestId);
        }

        if ("voice_type_all".equals(this.voiceType)) {
            int ret = -1;
            if (TextUtils.isEmpty(result)) {
                this.notifyResultFailed(requestId, 20006L, 4, TrSession.ISS_TR_CMD_SEMANTIC_RESULT, "", this.callbackHolder == null ? null : this.callbackHolder.callback);
            } else {
                String mapKey = String.valueOf(this.getRequestIdPart(requestId));
                String newRequestId = this.appendConfidence(requestId, confidence);
                int newMode = this.getMode(requestId);
                // Example with the offline library loaded: mode 2 with the proxy starts both
                // analyses; mode 2 without the proxy is rewritten to mode 1 and goes offline; mode
                // 0 goes online. Without the library every mode goes online as mode 0.
                if (newMode != 1 && this.useProxy || !this.offlineEngine.isLoadSuccess()) {
                    if (newMode != 0 && this.offlineEngine.isLoadSuccess()) {
                        if (newMode == 2) {
                            newRequestId = this.setModeInRequest(newRequestId, 2);
                            ret = this.startBothAnalysis(newRequestId, result, confidence);
                        }
                    } else {
                        newRequestId = this.setModeInRequest(newRequestId, 0);
                        ret = this.onlineSemanticEngine.aisdkOnlineText2Semantic(result, newRequestId, this.chatMode);
                        this.chatMode = 0;
                    }
                } else {
                    newRequestId = this.setModeInRequest(newRequestId, 1);
                    LogUtils.debug("BOTH_ANAL", "onResponseVoiceResult, value:" + result);
                    ret = this.offlineEngine.aisdkStartOfflineAnalyze(result, newRequestId);
                }

                // When no request started (ret stays -1 for modes that match no branch), any
                // callback stored under this local id is removed; otherwise the session callback
                // is stored.
                if (ret != 0) {
                    synchronized(this.pendingCallbacks) {
                        this.pendingCallbacks.remove(mapKey);
                    }
                } else {
                    synchronized(this.pendingCallbacks) {
                        this.pendingCallbacks.put(String.valueOf(mapKey), this.callbackHolder);
                    }
                }
            }

        }
    }

    /**
     * Starts offline and online analysis with the same request id. Each start failure is passed to
     * handleSemantic as a failed half, reusing one SemanticResult object.
     */
    private int startBothAnalysis(String requestId, String result, double confidence) {
        SemanticResult semantic = new SemanticResult();
        semantic.text = requestId;
        semantic.sessionId = this.getMsgId(requestId);
        semantic.confidence = confidence;
        semantic.semanticJson = result;
        semantic.type = this.getMode(requestId);
        int offlineResult = this.offlineEngine.aisdkStartOfflineAnalyze(result, requestId);
        semantic.resultCode = SemanticOnlineInterface.AISDK_CMD_SEMANTIC_ERROR;
        if (offlineResult != 0) {
            semantic.status = offlineResult;
            semantic.semanticDone = false;
            semantic.isOnline = false;
            this.handleSemantic(semantic);
        }

        int onlineResult = this.onlineSemanticEngine.aisdkOnlineText2Semantic(result, requestId, this.chatMode);
        this.chatMode = 0;
        if (onlineResult != 0) {
            semantic.status = onlineResult;
            semantic.semanticDone = false;
            semantic.isOnline = true;
            this.handleSemantic(semantic);
        }

        // Returns 0 when at least one side started; only when both fail is the online error
        // returned. Example: offline 0 and online 5 gives 0; offline 3 and online 5 gives 5.
        return offlineResult != 0 && onlineResult != 0 ? onlineResult : 0;
    }

    /**
     * Synchronized for the same reason as handleBothResult: the two semantic answers for one
     * request must be paired, not both taken as the first.
     */
    private synchronized void handleBothSemantic(SemanticResult semantic) {
        LogUtils.debug("BOTH_ANAL", "语义返回结果:" + semantic.extra + ", rMsgId:" + semantic.sessionId);
        if (semantic.type == 2) {
            // A SEMANTIC pending key shows the pair was already answered, so the late semantic
            // result is dropped.
            if (TsrBothManager.getInstance().consumePendingKey("SEMANTIC", semantic.sessionId)) {
                return;
            }

            LogUtils.debug("BOTH_ANAL", "（语义）混合返回结果, 在线or离线, " + semantic.isOnline);
            SemanticResult result = TsrBothManager.getInstance().getCachedResult(semantic.sessionId, false);
            if (result == null) {
                LogUtils.debug("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， " + semantic.extra);
                // A first result that checkSemanticBetter accepts is delivered right away and the
                // other engine is stopped; otherwise it is cached with a 2000 ms (online) or 10000
                // ms (offline) wait on message 15.
                SemanticResult bestResult = TsrBothManager.getInstance().checkSemanticBetter(semantic);
                if (bestResult != null) {
                    voiceResultSent = true;
                    if (!speechStarted) {
                        speechStarted = true;
                        sendMsg(bestResult.text, 20007L, 0L, null);
                    }

                    if (!voiceResultSent) {
                        voiceResultSent = true;
                        handleVoiceCallback(extractText(bestResult.semanticJson), bestResult.text);
                    }

                    onStopMessage(bestResult.isOnline);
                    LogUtils.debug("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果，" + " 匹配规则完成，直接返回第一个结果， 在线or离线， " + bestResult.isOnline);
                    this.workHandler.removeMessages(15);
                    TsrBothManager.getInstance().addPendingKey("SEMANTIC", bestResult.sessionId);
                    dispatchSemanticResult(bestResult);
                } else {
                    LogUtils.debug("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果，" + " 需要等待第二个结果");
                    TsrBothManager.getInstance().cacheResult(semantic);
                    long timeout = semantic.isOnline ? 2000L : 10000L;
                    Message msg = this.workHandler.obtainMessage(15, semantic);
                    this.workHandler.sendMessageDelayed(msg, timeout);
                }
            } else {
                LogUtils.debug("BOTH_ANAL", "（语义）混合返回结果, 第二次返回结果");
                this.workHandler.removeMessages(15);
                // For the second result, mergeResults decides what to deliver; when it returns
                // null the incoming result is delivered as it is and the cached one stays in
                // TsrBothManager.
                SemanticResult result2 = TsrBothManager.getInstance().mergeResults(result, semantic);
                if (result2 == null) {
                    LogUtils.debug("BOTH_ANAL", "（语义）混合返回结果, 第二次返回结果, 未选择到语义结果");
                    this.dispatchSemanticResult(semantic);
                } else {
                    this.voiceResultSent = true;
                    TsrBothManager.getInstance().removeCachedResult(result2.sessionId);
                    this.dispatchSemanticResult(result2);
                }
            }
        } else {
            LogUtils.debug("BOTH_ANAL", "非混合模式返回结果, 直接返回语义");
            this.workHandler.removeMessages(15);
            this.dispatchSemanticResult(semantic);
        }

    }

    /**
     * Returns the "text" field of a semantic JSON, or "" when the JSON does not parse or has no
     * such field.
     */
    private String extractText(String json) {
        String text = "";

        try {
            JSONObject semantic = new JSONObject(json);
            text = semantic.optString("text");
        } catch (Exception e) {
        }

        return text;
    }

    /**
     * Takes and removes the request's callback and sends the semantic JSON as message 20009 with
     * the result command.
     */
    private void dispatchSemanticResult(SemanticResult result) {
        CallbackHolder holder;
        synchronized(this.pendingCallbacks) {
            String mapKey = getRequestIdPart(result.text);
            holder = this.pendingCallbacks.get(mapKey);
            this.pendingCallbacks.remove(mapKey);
        }

        this.notifyResult(result.text, 20009L, 0L, result.resultCode, result.semanticJson, holder == null ? null : holder.callback);
    }

    /**
     * Handles a failed semantic half. In mode 2 it is paired: when a cached half is present, a
     * successful cached half wins and two failures report this one; with none cached, the failure
     * is held until message 15 fires.
     */
    private void handleSemantic(SemanticResult semantic) {
        if (semantic.type == 2) {
            if (TsrBothManager.getInstance().consumePendingKey("SEMANTIC", semantic.sessionId)) {
                return;
            }

            SemanticResult result = TsrBothManager.getInstance().getCachedResult(semantic.sessionId, true);
            if (result != null) {
                if (result.semanticDone) {
                    this.workHandler.removeMessages(15);
                    TsrBothManager.getInstance().removeCachedResult(result.sessionId);
                    this.dispatchSemanticResult(result);
                } else {
                    this.workHandler.removeMessages(15);
                    TsrBothManager.getInstance().removeCachedResult(result.sessionId);
                    this.dispatchErrorResult(semantic);
                }
            } else {
               TsrBothManager.getInstance().cacheResult(semantic);
                // The wait is 2000 ms with the proxy on and 10000 ms without, whichever side
                // failed.
                long delay = this.useProxy ? 2000L : 10000L;
                Message msg = this.workHandler.obtainMessage(15, semantic);
                this.workHandler.sendMessageDelayed(msg, delay);
            }
        } else {
            this.dispatchErrorResult(semantic);
        }

    }

    /**
     * Sets the engine states to 1 for the engines that will run. Example with a ready engine and
     * model: mode 2 with the proxy gives 2, mode 2 without the proxy gives 1, mode 1 gives 1; mode
     * 0, no engine or no model gives 0.
     */
    private int resolveRecordMode(int mode) {
        if (mode != 0 && engineManager.isReady() && this.hasOfflineModel()) {
            if (this.useProxy && mode != 1 || !engineManager.isReady()) {
                if (mode == 2) {
                    this.onlineState = 1;
                    this.offlineState = 1;
                    mode = 2;
                }
            } else {
                this.offlineState = 1;
                mode = 1;
            }
        } else {
            this.onlineState = 1;
            mode = 0;
        }

        return mode;
    }

    /**
     * Offline mode needs the general graph folder under the cache directory; the trailing slash
     * was removed in sessionCreate so the path joins correctly.
     */
    private boolean hasOfflineModel() {
        File folder = new File(this.cacheDir + "/mdl_vtt/graphs/general/");
        return folder.exists();
    }

    @Override
    public void onSessionEvent(ModeMessage message) {
        LogUtils.debug("NLPSolution", "start offline voice success!");
    }

    /**
     * An offline start failure for the current request is reported as a direct offline error
     * through onGetError.
     */
    @Override
    public void onCommand(int command, ModeMessage message) {
        if (this.running && (this.requestId == null || this.requestId.equals(message.extraMsg))) {
            this.onGetError(command, 20008L, true, "start offline engine failed!", message.extraMsg, false);
        }

    }

    /**
     * Offline progress commands update offlineState for the current request. In mode 2 the
     * listener messages they would send are skipped, so only the online side reports them.
     */
    @Override
    public void onSemanticResult(int command, String semantic, String callbackResult, ModeMessage message) {
        if (this.running && (this.requestId == null || this.requestId.equals(message.extraMsg))) {
            if (command == 5000) {
                this.offlineState = 1;
            } else if (command == 5001) {
                this.offlineState = 2;
                if (this.getMode(message.extraMsg) != 2) {
                    this.sendMsg(message.extraMsg, 20005L, 0L, null);
                }
            } else if (command == 5002) {
                this.offlineState = 3;
                if (this.getMode(message.extraMsg) != 2 && !this.speechStarted) {
                    this.speechStarted = true;
                    this.sendMsg(message.extraMsg, 20007L, 0L, null);
                }
            } else if (command == 5005) {
                LogUtils.debug("VOLUM_DATA", callbackResult);
                if (this.getMode(message.extraMsg) != 2) {
                    this.handleVolume(message.extraMsg, callbackResult);
                }
            } else if (command == 5007) {
                this.onGetError(-1, 20006L, true, "silent timeout!", message.extraMsg, false);
            }
        }

    }

    /**
     * Offline partial text is sent as 20013, except in mode 2 with the proxy on, where online
     * partials are used.
     */
    @Override
    public void onVoiceResult(String result, OfflineVoiceManager.RecognitionResult offlineResult, ModeMessage message) {
        if (this.running && (this.requestId == null || this.requestId.equals(message.extraMsg))) {
            if (offlineResult != null && message != null) {
                int recordMode = 1;
                if (this.getMode(message.extraMsg) == 2 && this.useProxy) {
                    recordMode = 0;
                }

                if (recordMode != 0) {
                    this.notifyMessage(message.extraMsg, 20013L, 0L, offlineResult.text);
                }

            }
        }
    }

    /**
     * Offline final text: sent as the voice result once (in mode 2 only without the proxy), then
     * paired or delivered like handleVoiceResult. offlineResult must be non-null here.
     */
    @Override
    public void onFinalResult(String result, OfflineVoiceManager.RecognitionResult offlineResult, ModeMessage message) {
        if (this.running && (this.requestId == null || this.requestId.equals(message.extraMsg))) {
            if (message != null) {
                boolean shouldUpload = false;
                if (!this.voiceResultSent) {
                    if (this.getMode(message.extraMsg) == 2) {
                        shouldUpload = !this.useProxy;
                    } else {
                        shouldUpload = true;
                    }
                }

                if (shouldUpload) {
                    this.voiceResultSent = true;
                    this.handleVoiceCallback(offlineResult.text, message.extraMsg);
                }

                LogUtils.debug("Confidence_Data", "dConfidence is " + offlineResult.confidence + "_online is " + false);
                if (this.isBothMode(this.getMode(message.extraMsg))) {
                    this.queueVoiceResult(offlineResult.text, message.extraMsg, offlineResult.confidence, false);
                } else {
                    SemanticResult semantic = new SemanticResult();
                    semantic.extra = offlineResult.text;
                    semantic.isOnline = false;
                    semantic.confidence = offlineResult.confidence;
                    semantic.semanticDone = true;
                    semantic.type = this.getMode(message.extraMsg);
                    semantic.text = message.extraMsg;
                    semantic.sessionId = this.getMsgId(message.extraMsg);
                    this.handleBothResult(semantic);
                }

            }
        }
    }

    /**
     * Sets engine config key 6012 to "1" or "0".
     */
    public int setProxyEnabled(boolean enabled) {
        return SpeechManager.getInstance().aisdkSetConfig(6012, enabled?"1":"0");
    }

    public int setEnvType(boolean release) {
        return SpeechManager.getInstance().aisdkSetConfig(SemanticOnlineInterface.AISDK_CONFIG_SEMANTIC_ENV_TYPE, release?"1":"0");
    }

    /**
     * Sends the bot type and id joined by "|" as config key 11; a mismatched session returns
     * 20000, and bot must be non-null.
     */
    public int setBotConfig(String sessionId, ChatBot bot) {
        return sessionId != null && sessionId.equals(this.sessionId) ? SpeechManager.getInstance().aisdkSetConfig(11, bot.sBotType +"|"+ bot.sBotID) : 20000;
    }

    /**
     * Carries one voice result (text, request id, confidence, side) from queueVoiceResult to
     * handleMessage case 3.
     */
    class VoiceResultMessage {
        public final String text;
        public final String requestId;
        public final double confidence;
        public final boolean online;

        public VoiceResultMessage(String text, String requestId, double confidence, boolean online) {
            this.text = text;
            this.requestId = requestId;
            this.confidence = confidence;
            this.online = online;
        }
    }

    /**
     * Wraps the caller's callback object so one holder can be stored both as the session callback
     * and in pendingCallbacks.
     */
    class CallbackHolder {
        public final Object callback;

        public CallbackHolder(Object target) {
            this.callback = target;
        }
    }

    /**
     * Uploads user dictionaries or grammar on a background thread and reports the result to the
     * listener under its own request id.
     */
    private class GrammarUploadTask implements Runnable {
        private String sessionId;
        private String requestId;
        private String grammar;
        private int code;

        /**
         * The request id is built when the task is created, so the listener key from uploadDict
         * decides who gets the reply.
         */
        public GrammarUploadTask(String sessionId, String context, int type) {
            this.sessionId = sessionId;
            int sequence = nextSequence();
            this.requestId = buildRequestId(sequence, sessionId, 0);
            this.grammar = context;
            this.code = type;
        }

        @Override
        public void run() {
            // The dictionary is always created first. Code 20001 then updates the offline
            // dictionary and offline grammar, each step only after the previous one returned 0.
            int result = engineManager.createDict();
            if (result == 0 && this.code == 20001) {
                UserInfo userInfo = buildUserInfo(this.grammar);
                if (userInfo != null) {
                    result = engineManager.updateDict(userInfo, "general");
                }

                if (result == 0 && offlineEngine.isLoadSuccess()) {
                    result = offlineEngine.aisdkUploadSemanticGrammar(this.grammar);
                }
            } else if (this.code == 20002) {
                running = true;
                result = onlineSemanticEngine.aisdkUploadSemanticGrammar(grammar, buildRequestId(nextSequence(), this.sessionId, 0));
            }

            // For codes other than 20001 only a failure is reported here, since a 20002 success
            // arrives later as a native upload command. Code 20001 reports both success and
            // failure.
            if (this.code != 20001) {
                if (result != 0) {
                    notifyMessageFailed(this.requestId, 20002L, (long)result, null);
                }
            } else if (result == 0) {
                notifyMessage(this.requestId, 20001L, result, null);
            } else {
                notifyMessageFailed(this.requestId, 20001L, (long)result, null);
            }

        }
    }

    /**
     * Runs offline semantic init in the background and records the outcome in offlineReady.
     */
    private class OfflineInitTask implements Runnable {
        private String dir;

        public OfflineInitTask(String dir) {
            this.dir = dir;
        }

        @Override
        public void run() {
            // Holding startLock makes concurrent init tasks run one after another, so their
            // offlineReady updates do not overlap.
            synchronized(startLock) {
                try {
                    Thread.currentThread();
                    Thread.sleep(5L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Uses the current cacheDir field, so the directory set by the latest session
                // create is the one initialised.
                if (offlineEngine.isLoadSuccess()) {
                    int result = offlineEngine.aisdkStartOfflineInitSemantic(cacheDir + "/data/", tvsCallback);
                    // A retry started by applyParam ends the uninitialised state whatever its result,
                    // as the first init does; only offlineReady tells whether offline is ready.
                    if (!offlineReady) {
                        initialized = true;
                    }
                    if (result != 0) {
                        offlineReady = false;
                    } else {
                        offlineReady = true;
                    }
                } else {
                    offlineReady = false;
                }

            }
        }
    }

    /**
     * Sends one listener notification built from a message code, wParam and payload; sessionCreate
     * runs it on a new thread, sendMsg on the caller's thread.
     */
    private class ResultDispatchTask implements Runnable {
        private final String requestKey;
        private final long msg;
        private final long wParam;
        private String payload;

        private ResultDispatchTask(String sessionId, long uMsg, long wParam, String lParam) {
            this.requestKey = sessionId;
            this.msg = uMsg;
            this.wParam = wParam;
            this.payload = lParam;
            this.fillDefaultPayload();
        }

        /**
         * A null payload is replaced by the current session id, so the listener can still receive
         * the id.
         */
        private void fillDefaultPayload() {
            if (this.payload == null) {
                this.payload = NlpSolution.this.sessionId;
            }

        }

        @Override
        public void run() {
            // wParam 0 means success and goes to notifyMessage; any other value is sent as a
            // failure.
            if (this.wParam == 0L) {
                NlpSolution.this.notifyMessage(this.requestKey, this.msg, this.wParam, this.payload);
            } else {
                NlpSolution.this.notifyMessageFailed(this.requestKey, this.msg, this.wParam, this.payload);
            }

        }
    }

    /**
     * Runs initSdk off the caller's thread and reports the outcome to the listener whose key was
     * passed to session create.
     */
    private class InitTask implements Runnable {
        private final String requestKey;

        private InitTask(String sessionId) {
            this.requestKey = sessionId;
        }

        @Override
        public void run() {
            int result = NlpSolution.this.initSdk(NlpSolution.this.cacheDir);
            if (result != 0) {
                LogUtils.errorWithThrowable("SRSolution", "create sr failed, Error ID=" + String.valueOf(result), (Throwable)null);
                // Every init failure is reported as 10102 whatever code initSdk returned;
                // sessionCreated stays false, so the next create tries again.
                NlpSolution.this.castInitState(this.requestKey, false, 10102);
            } else {
                NlpSolution.this.castInitState(this.requestKey, true, 0);
                LogUtils.debug("SRSolution", "create success");
                NlpSolution.this.sessionCreated = true;
            }

        }
    }
}
