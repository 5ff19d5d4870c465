/*
 * Public entry point that forwards synthesis, playback control and parameter calls to the
 * process-wide TtsSolution singleton. The constructor keeps the application context and resource
 * directory, then runs initService, which reports its outcome through the ITtsInitListener from a
 * worker thread rather than as a return value. Every forwarding method fetches the singleton
 * lazily if none is held, so calls made without successful initialization still reach TtsSolution,
 * whose own readiness check decides the result. Most methods synchronize on the session, while
 * initialization work is serialized on a separate private lock.
 */
package com.tencent.ai.sdk.tts;

import android.content.Context;

import com.tencent.ai.sdk.BaseValidator;
import com.tencent.ai.sdk.utils.LogUtils;

/**
 * 
 * 文本合成单次流程的call会话。
 * 
 * <p>
 * 该类是获取语音合成SDK的句柄，提供相关合成的业务（合成、停止、释放、设置音量等）、属性设置的接口。
 * 
 *
 */
public class TtsSession extends BaseValidator {

    // ////////////////////////////合成模式定义//////////////////
    /**
     * 在线模式。
     */
    public static final int TTS_MODE_CLOUD = 0;
    /**
     * 离线模式。
     */
    public static final int TTS_MODE_LOCAL = 1;
    /**
     * 混合模式，优先使用在线，网络不可用时使用离线模式。
     */
    public static final int TTS_MODE_MIX = 2;

    public static final int TYPE_TTS_PARAM = 2;

    /**
     * Key for setParam: value TTS_PLAYING or TTS_NO_PLAYING sets TtsSolution's isPlaying flag, and
     * any other value leaves it unchanged.
     */
    public static final int TYPE_TTS_PLAYING = 10001;

    /**
     * 用于合成音频格式为mp3。
     */
    public static String CONFIG_VALUE_TTS_TYPE_MP3 = "0";
    /**
     * 用于合成音频格式为wav。
     */
    public static String CONFIG_VALUE_TTS_TYPE_WAV = "1";
    /**
     * 用于合成音频格式为amr。
     */
    public static String CONFIG_VALUE_TTS_TYPE_AMR = "2";

    /**
     * 设置TTS播放操作，无播放。
     * 
     * @see #setParam(int,int)
     */
    public static int TTS_NO_PLAYING = 0;

    /**
     * 设置TTS播放操作，正在播放。
     */
    public static int TTS_PLAYING = 1;

    private static final String TAG = "TtsSession";

    /**
     * The shared singleton, so every session in the process drives the same engines and playback
     * state.
     */
    private TtsSolution mTtsSolution;

    /**
     * Held by each InitTask for its whole run, so tasks started by repeated initService calls
     * execute one at a time and their listener callbacks never overlap.
     */
    private final Object lock = new Object();
    private final Context mContext;
    private final ITtsInitListener iTtsInitListener;
    private final String mResDir;


    /**
     * 初始化SDK及创建一个合成SDK对象。
     * 
     * @param context android.content上下文，不能为空。
     * @param iTtsInitListener 初始化回调。
     * @param resDir 配置文件根目录。
     * 
     * @see #initService()
     */
    public TtsSession(Context context, ITtsInitListener iTtsInitListener, String resDir) {
        // Only the application context is kept, so the session does not hold a reference to the
        // caller's context.
        mContext = context.getApplicationContext();
        this.iTtsInitListener = iTtsInitListener;
        mResDir = resDir;
        initService();
    }
    
    /**
     * 
     * 初始化合成SDK对象。
     * 
     * @see #TtsSession(Context,ITtsInitListener,String)
     * @see #release()
     */
    public synchronized void initService() {

        LogUtils.debug(TAG, "initService");
        // A solution is already held, so success with 21000 is reported again without
        // reinitializing. Every exit path reports through a new thread, so the listener is always
        // called asynchronously.
        if (mTtsSolution != null) {
            LogUtils.debug(TAG, "Already inited. jdoe test");
            new Thread(new InitTask(false, true, 21000)).start();
            return;
        }
        // A missing context or resource directory reports failure with 10106 and leaves
        // mTtsSolution null.
        if (mContext == null) {
            LogUtils.debug(TAG, "initService: mContext == null.");
            new Thread(new InitTask(false, false, 10106)).start();
            return;
        }

        if (mResDir == null) {
            LogUtils.debug(TAG, "initService: mResDir == null.");
            new Thread(new InitTask(false, false, 10106)).start();
            return;

        }
        // Only this path asks the task to call TtsSolution.initialize; the true and 21000 passed
        // here are replaced if initialize returns anything other than 21000.
        mTtsSolution = TtsSolution.getInstance();
        new Thread(new InitTask(true, true, 21000)).start();

    }

    /**
     * Carries one initialization outcome onto its own thread: doInit decides whether initialize is
     * called, and success and resultCode are what gets reported.
     */
    private class InitTask implements Runnable {
        public boolean doInit;
        public boolean success;
        public int resultCode;

        public InitTask(boolean doInit, boolean success, int resultCode) {
            this.doInit = doInit;
            this.success = success;
            this.resultCode = resultCode;
        }

        @Override
        public void run() {
            synchronized (lock) {
                try {
                    Thread.currentThread();
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Example: initialize returning 20000 flips success to false, so the listener gets
                // onTtsInited(false, 20000); a return of 21000 keeps success true.
                if (doInit && mTtsSolution != null) {
                    resultCode = mTtsSolution.initialize(mResDir);
                    if (resultCode != 21000) {
                        success = false;
                    }
                }

                castInitState(success, resultCode);
            }
        }
    }

    /**
     * 开始合成流程。
     * 
     * @return 返回错误码。
     * 
     * @see #sessionStop()
     * @see #TtsSession(Context, ITtsInitListener, String) 
     */
    public synchronized int sessionStart(int mode) {
        // Because the singleton is fetched here, this works even if initService bailed out;
        // TtsSolution then returns 21004 unless it is initialized or the network is available.
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        int errCode = mTtsSolution.startSession(mode);
        return errCode;
    }

    /**
     * 停止合成流程。
     * 
     * @return 返回错误码。
     * 
     * @see #sessionStart(int)
     * @see #TtsSession(Context, ITtsInitListener, String) 
     */
    public synchronized int sessionStop() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        int errCode = mTtsSolution.stopSession();
        return errCode;
    }

    /**
     * 
     * 以混合模式开始合成。
     * 
     * @param ttsString 合成文本内容。
     * @param ttsListener 合成回调，可以为空。
     * 
     * @return 返回错误码。
     * 
     * @see #startSpeak(int,String,ITtsListener)
     * @see #stopSpeak()
     * @see ITtsListener#onProgressReturn(int,int)
     * @see ITtsListener#onProgressRuturnData(byte[],boolean)
     */
    public synchronized int startSpeak(String ttsString, ITtsListener ttsListener) {

        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }

        /**
         * invalid parameter
         * */
        if (ttsString == null || ttsString.length() == 0) {
            return 10106;
        }

        // A return of 21000 means the request was queued; synthesis in mix mode runs later on
        // TtsSolution's send thread and replaces any request still waiting there.
        return mTtsSolution.queueSpeak(TTS_MODE_MIX, ttsString, ttsListener);
    }

    /**
     * 设置音频焦点类型。
     * 
     * @param audioStreamType 音频焦点类型。
     */
    public void setAudioFocusType(int audioStreamType) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }

        mTtsSolution.setAudioFocusType(audioStreamType);
    }

    /**
     * 设置播放的音频流类型。
     * 
     * @param audioStreamType 音频流类型。
     */
    public void setStreamType(int audioStreamType) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }

        mTtsSolution.setStreamType(audioStreamType);
    }


    /**
     * 指定合成模式进行文本合成。
     * 
     * @param ttsMode 合成模式，见{@link #TTS_MODE_CLOUD}、{@link #TTS_MODE_LOCAL}、{@link #TTS_MODE_MIX}。
     * @param ttsString 合成文本内容。
     * @param ttsListener 合成回调，可以为空。
     * 
     * @return 返回错误码。
     */
    public synchronized int startSpeak(int ttsMode, String ttsString,
            ITtsListener ttsListener) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        if (ttsString == null || ttsString.length() == 0) {
            return 10106;
        }
        // The mode is passed through unchecked; values other than the three mode constants fall
        // back to localEngine in TtsSolution.speakWithMode.
        return mTtsSolution.queueSpeak(ttsMode, ttsString, ttsListener);
    }

    /**
     * 
     * 释放TTS合成资源。
     * 
     * @return 返回错误码。
     */
    public synchronized int release() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        int errCode = mTtsSolution.release();
        return errCode;
    }

    /**
     * 停止合成/播放。
     * 
     * @return 返回错误码。
     * 
     * @see #startSpeak(int,String,ITtsListener)
     */
    public synchronized int stopSpeak() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        // Stop, pause and resume are only posted to the send thread, so they take effect after any
        // speak request queued before them; the returned code does not confirm that playback
        // changed.
        return mTtsSolution.stopSpeak();
    }

    /**
     * 暂停合成/播放。
     * 
     * @return 返回错误码。
     * 
     * @see #resumeSpeak()
     */
    public synchronized int pauseSpeak() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }

        return mTtsSolution.pauseSpeak();
    }

    /**
     * 恢复合成/播放。
     * 
     * @return 返回错误码。
     * 
     * @see #pauseSpeak()
     */
    public synchronized int resumeSpeak() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }

        return mTtsSolution.resumeSpeak();
    }

    /**
     * 设置语音合成的属性。
     * 
     * @param code 语音合成属性。
     * @param value 语音合成属性值。
     * 
     * @return 返回错误码。
     */
    public synchronized int setParam(int code, int value) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.setIntParam(code, value);
    }

    /**
     * 
     * 基于字符串设置参数。
     * 
     * @param code 设置的code属性值。
     * @param value 设置的值。
     * 
     * @return 总是返回成功码。
     */
    public synchronized int setParamEx(int code, String value) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        // The result of setStringParam, including 21004 when the solution is not ready, is
        // discarded.
        mTtsSolution.setStringParam(code, value);
        return 21000;
    }

    /**
     * 通过初始化回调通知初始化结果。
     * 
     * @param success 是否成功。
     * @param resultCode 结果码。
     */
    private void castInitState(boolean success, int resultCode) {
        // Runs on the InitTask thread while it holds the lock, so onTtsInited is called off the
        // caller's thread; with no listener the result is dropped.
        if (iTtsInitListener != null) {
            LogUtils.debug(TAG, "castInitState(" + success + ", " + resultCode
                    + ")");
            iTtsInitListener.onTtsInited(success, resultCode);
        }
    }

    /**
     * 设置合成环境参数。
     * 
     * @param mix 开关值。
     * 
     * @return 返回错误码。
     */
    public synchronized int setTTSSynthesisEnv(boolean mix) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        int errCode = mTtsSolution.setSynthesisEnv(mix);
        return errCode;
    }

    /**
     * 设置合成播放音量。
     * 
     * @param volum 音量。
     * 
     * @return 返回错误码。
     */

    public synchronized int setTTSPlayVolum(int volum) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }

        // Forwarded as SDK config 4001, with the volume as a decimal string and no range check.
        int errCode = mTtsSolution.setPlayVolume(volum);
        return errCode;
    }
}
