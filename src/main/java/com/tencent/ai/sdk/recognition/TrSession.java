/*
 * Wraps one shared speech and semantic session around an NlpSolution. getInstance lazily builds
 * the single instance; its constructor gets the solution, registers a TrEventAdapter listener and
 * creates a session id, and the request methods then forward to NlpSolution with that id and the
 * listener id. start and appendTextString first push proxy and network-subtype parameters read
 * from the active network. When start asks for recording, VoiceRecord feeds captured audio back
 * through onGetRecordData into appendAudioData, and stop and endAudioData halt the recorder before
 * calling the solution. release drops the id and the shared instance, so most session methods then
 * return 10000 and the next getInstance builds a fresh session.
 */
package com.tencent.ai.sdk.recognition;

import static com.tencent.ai.sdk.utils.LogUtils.debug;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tencent.ai.sdk.jni.AISDKExtContent;
import com.tencent.ai.sdk.jni.SemanticOnlineInterface;
import com.tencent.ai.sdk.record.VoiceRecord;
import com.tencent.ai.sdk.record.VoiceRecordListener;
import com.tencent.ai.sdk.utils.NetworkUtil;

public class TrSession implements com.tencent.ai.sdk.record.VoiceRecordListener {

    private static final String TAG = "NLPSession";
    /**
     * One recorder per session, reused across starts; startRecord always stops it before it may be
     * restarted.
     */
    VoiceRecord mRecord;
    final private Context mContext;
    private NlpSolution srSolution;
    private final String mImei;
    /**
     * Empty means no serial number is pushed to the solution; only the six-argument constructor
     * sets it, and it does so before initServiceEx reads it.
     */
    private String mSerialNumber = "";
    final com.tencent.ai.sdk.recognition.ITrListener mNLPListener;

    /**
     * Initialises immediately through initService, so the session id exists once construction
     * returns; isrAidlListener is already set at that point because field initialisers run before
     * any constructor body.
     */
    public TrSession(Context context,
            com.tencent.ai.sdk.recognition.ITrListener listener, String resDir, String mImei) {
        mContext = context;
        mNLPListener = listener;
        this.resDir = resDir;
        this.mImei = mImei;
        mRecord = new VoiceRecord();
        initService();
    }

    /**
     * Resource directory handed to sessionCreate or sessionCreateEx.
     */
    private final String resDir;

    /**
     * Same as the public constructor, but the session is created through initServiceEx with the
     * given mode.
     */
    private TrSession(Context context,
            com.tencent.ai.sdk.recognition.ITrListener listener, int mode, String resDir,
            String mImei) {
        mContext = context;
        mNLPListener = listener;
        this.resDir = resDir;
        this.mImei = mImei;
        mRecord = new VoiceRecord();
        initServiceEx(mode);
    }

    /**
     * Stores serialNumber before initServiceEx runs, so the serial number reaches the solution
     * before the listener is registered and the session is created.
     */
    private TrSession(Context context,
            com.tencent.ai.sdk.recognition.ITrListener listener, int mode, String resDir,
            String mImei, String serialNumber) {
        debug("SrSession", "new SrSession");
        mContext = context;
        mNLPListener = listener;
        this.resDir = resDir;
        this.mSerialNumber = serialNumber;
        this.mImei = mImei;
        mRecord = new VoiceRecord();
        initServiceEx(mode);
    }

    /**
     * Shared by all getInstance overloads; release resets it to null so a new session can be
     * built.
     */
    private static TrSession sInstance;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two racing threads from both constructing. An existing instance is
     * returned as it is and the new arguments are ignored.
     */
    private static TrSession getInstance(Context context,
            com.tencent.ai.sdk.recognition.ITrListener listener, String resDir, String mImei) {
        if (sInstance == null) {
            synchronized (TrSession.class) {
                if (sInstance == null)
                    sInstance =
                            new com.tencent.ai.sdk.recognition.TrSession(context, listener,
                                    resDir, mImei);
            }
        }
        return sInstance;
    }

    /**
     * Arguments only take effect on the first call after startup or after release; later calls
     * return the existing instance.
     */
    public static TrSession getInstance(Context context,
            com.tencent.ai.sdk.recognition.ITrListener listener, int mode, String resDir,
            String mImei) {
        if (sInstance == null) {
            synchronized (TrSession.class) {
                if (sInstance == null)
                    sInstance =
                            new com.tencent.ai.sdk.recognition.TrSession(context, listener,
                                    mode, resDir, mImei);
            }
        }
        return sInstance;
    }

    /**
     * Unlike the other overloads, this one returns null without touching sInstance when context,
     * listener or resDir is null. mImei and serialNumber are not checked.
     */
    public static TrSession getInstance(Context context,
            com.tencent.ai.sdk.recognition.ITrListener listener, int mode, String resDir,
            String mImei, String serialNumber) {
        if ((context == null) || (listener == null) || (resDir == null))
            return null;
        if (sInstance == null) {
            synchronized (TrSession.class) {
                if (sInstance == null)
                    sInstance =
                            new com.tencent.ai.sdk.recognition.TrSession(context, listener,
                                    mode, resDir, mImei,
                                    serialNumber);
            }
        }
        return sInstance;
    }

    // sessionId
    private String sr_session_id;

    /**
     * Listener id returned by registerListener. It is passed with the session id to most solution
     * calls and to releaseSession.
     */
    private String mId;

    /**
     * A second call after a successful one logs and returns 0 without creating another session. A
     * missing context returns 10106. Otherwise the result is 0 whatever id sessionCreate returns;
     * a null id simply leaves later calls returning 10000.
     */
    public synchronized int initService() {
        int ret = 0;
        debug(TAG, "sr initService start");
        if (srSolution != null) {
            debug(TAG, "Already inited.");
        } else if (mContext == null) {
            debug(TAG, "initService: mContext==null, castInitState(false, ISS_ERROR_INVALID_PARA) and return");
            ret = 10106;
        } else {
            srSolution = NlpSolution.getInstance(mImei);
            if (!mSerialNumber.equals("")) {
                debug(TAG, "SerialNumber = " + mSerialNumber);
                srSolution.setSerialNumber(mSerialNumber);
            }
            // Registration must come first because its id is an argument to sessionCreate.
            mId = srSolution.registerListener(isrAidlListener);

            sr_session_id = srSolution.sessionCreate(mId, resDir);
            debug(TAG, "create return id=" + sr_session_id);
        }
        return ret;
    }

    /**
     * Same steps and return codes as initService, except the session is created with
     * sessionCreateEx and the mode.
     */
    public synchronized int initServiceEx(int mode) {
        int ret = 0;
        debug(TAG, "sr initServiceEx start");
        if (srSolution != null) {
            debug(TAG, "Already inited.");
        } else if (mContext == null) {
            debug(TAG, "initServiceEx: mContext==null, castInitState(false, ISS_ERROR_INVALID_PARA) and return");
            ret = 10106;
        } else {
            srSolution = NlpSolution.getInstance(mImei);
            if (!mSerialNumber.equals("")) {
                debug(TAG, "SerialNumber = " + mSerialNumber);
                srSolution.setSerialNumber(mSerialNumber);
            }
            mId = srSolution.registerListener(isrAidlListener);

            sr_session_id = srSolution.sessionCreateEx(mId, mode, resDir);
            debug(TAG, "createEx return id=" + sr_session_id);
        }
        return ret;
    }

    /**
     * Needs an initialised solution but no session id. No solution, or a null or empty appKey,
     * returns 10106 without calling the solution.
     */
    public synchronized int getActiveKey(String appKey) {
        int ret;
        if ((srSolution != null) && !TextUtils.isEmpty(appKey)) {
            debug(TAG, "getActiveKey");
            ret = srSolution.getActiveKey(appKey);
        } else {
            ret = 10106;
            debug(TAG, "getActiveKey Res is null");
        }
        return ret;
    }

    public static final String VOICE_ONLINE_MANDARIN_TYPE = "1";// 普通话识别
    public static final String VOICE_ONLINE_ENGLISH_TYPE = "2";// 英语识别
    public static final String VOICE_ONLINE_DEFAULT_TYPE = "0";

    /**
     * Shorthand for start with null userdata and flag 0.
     */
    public int start(int option, boolean recordMode){
    	return start(option, recordMode, null);
    }
    public synchronized int start(int option, boolean recordMode, Object userdata) {
    	return start(option, recordMode, userdata, 0);    	
    }
    /**
     * Without a session id this returns 10000. Otherwise it refreshes the network parameters and
     * calls sessionStart; only when that returns 0 does it start the recorder and return the
     * recorder's result, so 0 means both steps succeeded.
     */
    public synchronized int start(int option, boolean recordMode, Object userdata, int flag) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "session id is null, return ISS_ERROR_INVALID_CALL");
            ret = 10000;
        } else {
            // With no context, or below with no active network, only wap_proxy is set, to none,
            // and net_subtype is left as it was.
            if (mContext == null) {
                srSolution.setParam(this, sr_session_id, "wap_proxy", "none");
            } else {
                ConnectivityManager conMan = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo == null) {
                    srSolution.setParam(this, sr_session_id, "wap_proxy", "none");
                } else {
                    srSolution.setParam(this, sr_session_id, "wap_proxy",
                            NetworkUtil.getProxyType(netInfo));
                    // The subtype name passes through trimInvalid, so an empty name is sent as
                    // null.
                    String subType = NetworkUtil.getSubtypeName(netInfo);
                    srSolution.setParam(this, sr_session_id, "net_subtype",
                            trimInvalid(subType));
                }
            }

            // The flag 0 used by the shorter overloads equals AISDK_FLAG_SEMANTIC_NOMAL_SESSION.
            ret = srSolution.sessionStart(sr_session_id, mId,
                    option, userdata, flag);

            if (0 == ret) {
                ret = startRecord(recordMode);
                debug(TAG, "start return " + ret);
            }
        }
        return ret;
    }

    /**
     * Stopping first means every start begins from a stopped recorder. With recordMode false it
     * returns 0 and the caller must supply audio through appendAudioData. With true this session
     * becomes the recorder's listener and gets audio in onGetRecordData.
     */
    private int startRecord(boolean recordMode) {
        int ret = 0;
        mRecord.stop();
        if (recordMode) {
            mRecord.setListener(this);
            ret = mRecord.start();
        }
        return ret;
    }

    // 去除特殊字符；逗号,、回车\n、空格都替换为|。
    private static String trimInvalid(String param) {
        // Null or empty input returns null, not an empty string.
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        // Example: "HSPA+, 3G" becomes "HSPA+||3G", because the comma and the space are each
        // replaced by a bar.
        return param.replaceAll("[,\n ]", "|");
    }
    
    /**
     * Halts the recorder and detaches this session as its listener before sessionStop, so recorder
     * data no longer reaches appendAudioData.
     */
    public synchronized int stop() {
        int ret = 0;
        if (sr_session_id == null) {
            debug(TAG, "stop return ISS_ERROR_INVALID_CALL");
            ret = 10000;
        } else {
            mRecord.stop();
            mRecord.setListener(null);

            ret = srSolution.sessionStop(sr_session_id);
            debug(TAG, "stop return " + ret);
        }
        return ret;
    }

    /**
     * Passes both ids to releaseSession, then nulls the session id so later session calls return
     * 10000. It also clears sInstance, so the next getInstance constructs a new session.
     */
    public synchronized int release() {
        int ret = 0;
        if (sr_session_id == null) {
            debug(TAG, "release return ISS_ERROR_INVALID_CALL");
            ret = 10000;
        } else {
            ret = srSolution.releaseSession(sr_session_id, mId);
            sr_session_id = null;
            // Uses the same class lock as the creation step in getInstance.
            synchronized (TrSession.class) {
                sInstance = null;
            }
            debug(TAG, "release return " + ret);
        }
        return ret;
    }

    public static final int ISS_TR_CMD_SEMANTIC_RESULT = SemanticOnlineInterface
            .AISDK_CMD_SEMANTIC_RESULT;
    public static final int ISS_TR_CMD_MEDIA_SEMANTIC_RESULT = SemanticOnlineInterface
            .AISDK_CMD_MEDIA_SEMANTIC_RESULT;

    public static final int ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT = SemanticOnlineInterface
            .AISDK_CMD_COMPLEX_SEMANTIC_RESULT;
    public static final int ISS_TR_REQ_TYPE_TEXT = SemanticOnlineInterface.AISDK_SEMANTIC_REQ_TYPE_TEXT;
    public static final int ISS_TR_REQ_TYPE_SEMANTIC = SemanticOnlineInterface.AISDK_SEMANTIC_REQ_TYPE_SEMANTIC;

    /**
     * A null trSemantic becomes an empty string, which passes the null check in the String
     * overload instead of returning 10106.
     */
    public synchronized int reqWithComplexSemantic(TrSemantic trSemantic, boolean needUpload, int type, Object userdata) {
        return reqWithComplexSemantic(trSemantic != null ? trSemantic.toJson() : "", needUpload, type, userdata);
    }

    /**
     * Returns 10000 without a session and 10106 only for a null string; an empty string is
     * forwarded. The boolean goes unchanged to sendComplexSemantic, and the TrSemantic overload
     * calls it needUpload.
     */
    @Deprecated
    public synchronized int reqWithComplexSemantic(String semanticJson_p, boolean isForeground_p,int type, Object userdata) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "session id error");
            ret = 10000;
        } else if (semanticJson_p == null) {
            ret = 10106;
        } else {
            ret = srSolution
                    .sendComplexSemantic(sr_session_id, mId, semanticJson_p, isForeground_p,
                    		type, userdata);
        }
        return ret;
    }

    /**
     * Uses type 0.
     */
    public synchronized int reqWithComplexSemantic(TrSemantic trSemantic, boolean needUpload,  Object userdata) {
        return reqWithComplexSemantic(trSemantic, needUpload, 0, userdata);
    }

    /**
     * Uses type 0.
     */
    @Deprecated
    public synchronized int reqWithComplexSemantic(String semanticJson_p, boolean isForeground_p,Object userdata) {
        return reqWithComplexSemantic(semanticJson_p, isForeground_p, 0, userdata);
    }
    
    /**
     * Sends the JSON of trSemantic, or null when it is absent, and passes type as the String
     * overload's fourth argument, which that overload forwards to sendOnlineTextSemantic.
     */
    public synchronized int sendOnlineText2SemanticEx(String text,
            TrSemantic trSemantic, AISDKExtContent[] extContents, int type, Object userdata) {
        return sendOnlineText2SemanticEx(text,
        		trSemantic == null? null : trSemantic.toJson(), extContents, type, userdata);
    }
    
    /**
     * Besides the session check, a missing solution returns 20002. text, semantic and extContents
     * are forwarded without null checks.
     */
    @Deprecated
    public synchronized int sendOnlineText2SemanticEx(String text,
            String semantic, AISDKExtContent[] extContents, int extContentsNum,
            Object userdata) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "session id error");
            ret = 10000;
        } else if (srSolution == null) {
            ret = 20002;
        } else {
            ret = srSolution
                    .sendOnlineTextSemantic(sr_session_id, mId, text, semantic, extContents,
                    		extContentsNum, userdata);
        }
        return ret;
    }

    /**
     * Uses type 0.
     */
    public synchronized int appendTextString(String text,
            boolean isTextFormASR, Object userdata) {
        return appendTextString(text, isTextFormASR, 0, userdata);
    }
    
    /**
     * Maps the boolean to a textType code: true gives 0 and false gives 1.
     */
    public synchronized int appendTextString(String text,
            boolean isTextFormASR, int type, Object userdata) {
        return appendTextString(isTextFormASR? 0:1, text, type, userdata);
    }

    /**
     * Uses type 0.
     */
    public synchronized int appendTextString(int textType, String textString, Object userdata) {
        return appendTextString(textType, textString, 0, userdata);
    }
    
    /**
     * Refreshes the same network parameters as start before sending, even when the text is then
     * rejected as null or empty with 10106.
     */
    public synchronized int appendTextString(int textType, String textString,
            int type, Object userdata) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "session id error");
            ret = 10000;
        } else {
            if (mContext == null) {
                srSolution.setParam(this, sr_session_id, "wap_proxy", "none");
            } else {
                ConnectivityManager conMan = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo == null) {
                    srSolution.setParam(this, sr_session_id, "wap_proxy", "none");
                } else {
                    srSolution.setParam(this, sr_session_id, "wap_proxy",
                            NetworkUtil.getProxyType(netInfo));
                    String subType = NetworkUtil.getSubtypeName(netInfo);
                    srSolution.setParam(this, sr_session_id, "net_subtype",
                            trimInvalid(subType));
                }
            }

            if (TextUtils.isEmpty(textString)) {
                ret = 10106;
            } else {
                ret = srSolution
                        .sendText(textType, sr_session_id, mId, textString, type, userdata);
            }
        }
        return ret;
    }

    /**
     * Called directly by clients after a start without recording, and by onGetRecordData with each
     * recorder buffer. A null buffer returns 10106, and dataLen is passed on without comparing it
     * to the array length.
     */
    public synchronized int appendAudioData(byte[] audioData, int dataLen) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "session id error");
            ret = 10000;
        } else {
            if (audioData == null) {
                ret = 10106;
            } else {
                ret = srSolution.appendAudioData(sr_session_id, audioData,
                        dataLen);
            }
        }
        return ret;
    }

    /**
     * Stops and detaches the recorder like stop, but then calls endAudioDataFor instead of
     * sessionStop.
     */
    public synchronized int endAudioData() {
        int ret = 0;
        if (sr_session_id == null) {
            debug(TAG, "endAudioData return ISS_ERROR_INVALID_CALL");
            ret = 10000;
        } else {
            mRecord.stop();
            mRecord.setListener(null);

            ret = srSolution.endAudioDataFor(sr_session_id);
            debug(TAG, "endAudioData return " + ret);
        }
        return ret;
    }

    public static final String ASR_GENERNAL_DOMAIN = "10";
    public static final String ASR_CAR_DOMAIN = "90";
    public static final String ASR_SPEAKER_DOMAIN = "80";
    /**
     * Defaults to the general domain code "10".
     */
    public static final String AISDK_CONFIG_ASR_DOMAIN = String
            .valueOf(ASR_GENERNAL_DOMAIN);
    public static String AISDK_CONFIG_AUDIO_FORMAT = String
            .valueOf(3);
    public static String AIAUDIOFORMATTYPE_PCM = "1";
    public static String AIAUDIOFORMATTYPE_WAV = "2";
    public static String AIAUDIOFORMATTYPE_SPEEX = "4";
    public static String AIAUDIOFORMATTYPE_AMR = "5";
    /**
     * String.valueOf on a String returns it unchanged, so this is "500".
     */
    public static String AISDK_CONFIG_VOICE_VAD_SILENT_MAX = String
            .valueOf("500");
    /**
     * Zero, the flag that the shorter start overloads pass.
     */
    public static int AISDK_FLAG_SEMANTIC_NOMAL_SESSION = 0x00000000;
    public static int AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION = SemanticOnlineInterface.AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION;
    public static int AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION = SemanticOnlineInterface.AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION;
    public static int AISDK_FLAG_SEMANTIC_NOT_ASR = SemanticOnlineInterface.AISDK_FLAG_SEMANTIC_NOT_ASR;
    public static int AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION = SemanticOnlineInterface.AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION;
    public static int AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION = SemanticOnlineInterface.AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION;

    /**
     * Message codes for the listener callbacks. This class itself sends
     * ISS_TR_MSG_VoiceRecordStates and ISS_TR_MSG_Error from the recorder callbacks.
     */
    public static final int ISS_TR_MSG_Error = 20008;
    public static final int ISS_TR_MSG_SpeechStart = 20005;
    public static final int ISS_TR_MSG_SpeechEnd = 20007;
    public static final int ISS_TR_MSG_ProcessResult = 20013;
    public static final int ISS_TR_MSG_UpLoadDictToLocalStatus = 20001;
    public static final int ISS_TR_MSG_UpLoadDictToCloudStatus = 20002;
    public static final int ISS_TR_MSG_VoiceResult = 20012;
    public static final int ISS_TR_MSG_SpeechTimeout = 20006;
    public static final int ISS_TR_MSG_Result = 20009;
    public static final int ISS_TR_MSG_VolumeLevel = 20003;
    public static final String ISS_TR_PARAM_VOICE_TYPE = "voice_type";
    public static final String ISS_TR_PARAM_VOICE_TYPE_RSP_ALL = "voice_type_all";
    public static final String ISS_TR_PARAM_VOICE_TYPE_RSP_VOICE = "voice_type_voice";
    public static final int ISS_TR_MSG_VoiceRecordStates = 20014;

    public static final int ISS_TR_MODE_CLOUD_REC = 0;
    public static final int ISS_TR_MODE_LOCAL_REC = 1;
    public static final int ISS_TR_MODE_MIX_REC = 2;

    /**
     * Builds a music semantic from category and msg and sends it as a complex semantic with the
     * upload flag set to true.
     */
    public synchronized int reqMusic(String msg,String category, int type,
			Object userdata) {
	    return reqWithComplexSemantic(TrSemantic.buildMusicSemantic(category, msg), true, type, userdata);
	}

	public synchronized int reqMusic(String msg, String category, Object userdata) {
	    return reqMusic(msg, category, 0, userdata);
	}
    
    /**
     * Requires a session. It passes msg to the solution's reqMusic with null userdata.
     */
    public synchronized int reqMusic(String msg, String source) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "reqMusic return ISS_ERROR_INVALID_CALL");
            ret = 10000;
        } else {
            ret = srSolution.reqMusic(sr_session_id, mId, msg, null);
            debug(TAG, "reqMusic return " + ret);
        }
        return ret;
    }

    /**
     * Returns 10000 without a session; otherwise it forwards msg, type and userdata together with
     * both ids.
     */
    public synchronized int reqFM(String msg, int type, Object userdata) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "reqFM return ISS_ERROR_INVALID_CALL");
            ret = 10000;
        } else {
            ret = srSolution.reqFM(sr_session_id, mId, msg, type, userdata);
            debug(TAG, "reqFM return " + ret);
        }
        return ret;
    }
    /**
     * Same as the userdata overload, but it always passes null userdata.
     */
    public synchronized int reqFM(String msg, int type, String source) {
		int ret;
		if (sr_session_id == null) {
			debug(TAG, "reqFM return ISS_ERROR_INVALID_CALL");
			ret = 10000;
		} else {
			ret = srSolution.reqFM(sr_session_id, mId, msg, type, null);
			debug(TAG, "reqFM return " + ret);
		}
		return ret;
	}

    public static final String DICT_CONTACT_TYPE = "contact";
    public static final String DICT_MUSIC_TYPE = "music";
    public static final String DICT_KEYWORD_TYPE = "keyword";

    /**
     * Requires a session, then forwards the dictionary string and the int type with both ids.
     */
    public synchronized int uploadDict(String dictestr, int dictType) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "uploadDict return ISS_ERROR_INVALID_CALL");
            ret = 10000;
        } else {
            ret = srSolution.uploadDict(sr_session_id, mId, dictestr, dictType);
            debug(TAG, "uploadDict return " + ret);
        }
        return ret;
    }

    /**
     * Passes this session as the first argument, as start and appendTextString do for network
     * parameters. key and value are not validated here.
     */
    public synchronized int setParam(String key, String value) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "ISS_ERROR_INVALID_CALL");
            ret = 10000;
        } else {
            ret = srSolution.setParam(this, sr_session_id, key, value);
            debug(TAG, "setParam return " + ret);
        }
        return ret;
    }

    /**
     * Only checks that a session exists. setSilenceTimeout receives the milliseconds without any
     * session id.
     */
    public synchronized int setSlientTimeout(int ms) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "ISS_ERROR_INVALID_CALL");
            ret = 10000;
        } else {
            ret = srSolution.setSilenceTimeout(ms);
        }
        return ret;
    }

    /**
     * Registered with the solution in initService or initServiceEx to receive its callbacks; the
     * recorder callbacks below also push messages through it.
     */
    private TrAidlListener isrAidlListener = new TrEventAdapter(this);

    /**
     * Recorder callback: each buffer goes to appendAudioData, which takes this session's lock, and
     * its return code is discarded.
     */
    @Override
    public void onGetRecordData(byte[] buffer, int len) {
        appendAudioData(buffer, len);
    }

    /**
     * Turns a recorder state change into an ISS_TR_MSG_VoiceRecordStates message, with the state
     * in the oper slot and the session's callback object from the solution as userdata.
     */
    @Override
    public void onGetRecordState(int state) {
        isrAidlListener.onMessage(ISS_TR_MSG_VoiceRecordStates, state, "",
                srSolution.getCallback(sr_session_id));

    }

    /**
     * Reports a recorder error as an ISS_TR_MSG_Error failure message, with the error code in the
     * oper slot.
     */
    @Override
    public void onGetError(int error) {
        isrAidlListener.onMessageFailed(ISS_TR_MSG_Error, error, "",
                srSolution.getCallback(sr_session_id));
    }

    /**
     * Requires a session; env goes to the solution's setProxyEnabled.
     */
    public synchronized int setVoiceRecognitionEnv(boolean env) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "setVoiceRecognitionEnv");
            ret = 10000;
        } else {
            ret = srSolution.setProxyEnabled(env);
        }
        return ret;
    }

    /**
     * Requires a session; env goes to the solution's setEnvType.
     */
    public synchronized int setSemanticRecognitionEnv(boolean env) {
        int ret;
        if (sr_session_id == null) {
            debug(TAG, "setSemanticRecognitionEnv");
            ret = 10000;
        } else {
            ret = srSolution.setEnvType(env);
        }
        return ret;
    }

	/**
	 * A null chatBot returns 10000, the same code as a missing session, rather than 10106.
	 */
	public synchronized int setChatBot(ChatBot chatBot) {
	    int ret = 0;
	    if (sr_session_id == null || chatBot == null) {
	        debug(TAG, "session id error");
	        ret = 10000;
	    } else {
	        ret = srSolution.setBotConfig(sr_session_id, chatBot);
	    }
	    return ret;
	}
}
