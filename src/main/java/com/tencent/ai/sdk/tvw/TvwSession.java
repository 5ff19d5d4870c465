/*
 * Public entry point for the wakeup engine. It forwards start, audio, threshold, keyword, scene
 * and parameter calls to a shared TvwSolution and returns 10000 when no solution was obtained. The
 * constructor calls initService, which obtains the solution only when the context and listener are
 * both non-null and reports the init result through ITvwListener.onTvwInited from a "TVW_INIT"
 * thread. Engine callbacks reach the listener through TvwListenerAdapter. getInstance keeps one
 * lazily created session until a release returns 0.
 */
package com.tencent.ai.sdk.tvw;

import android.content.Context;

import com.tencent.ai.sdk.utils.LogUtils;

public class TvwSession {

    /**
     * Each scene id is a single bit: 1, 2, 4 and 8. SceneKeywordManager seeds exactly these four
     * scenes.
     */
    public static final int ISS_TVW_SCENE_GLOBAL = 0x00000001;
    public static final int ISS_TVW_SCENE_CONFIRM = 0x00000002;
    public static final int ISS_TVW_SCENE_SELECT = 0x00000004;
    public static final int ISS_TVW_SCENE_ANSWER_CALL = 0x00000008;
    public static final int ISS_TVW_MSG_SetKeywordsSuccess = 20000;
    public static final int ISS_TVW_MSG_SetKeywordsFailed = 20001;
    private static final String TAG = "TvwSession";
    /**
     * Created by getInstance and cleared by release only when the solution's release returns 0.
     */
    private static TvwSession sInstance;
    /**
     * Every InitTask holds this lock for its whole run, so init calls and their reports never
     * overlap.
     */
    private final Object lock = new Object();
    private final Context mContext;
    final ITvwListener mITvwListener;
    private final String resDir;
    private TvwSolution mTvwSolution;
    /**
     * Handed to TvwSolution.init so that engine callbacks reach mITvwListener.
     */
    private TvwAidlListener mvwAidlListener = new TvwListenerAdapter(this);

    public TvwSession(Context context, ITvwListener listener,
                      String resDir) {
        this.mContext = context;
        this.mITvwListener = listener;
        this.resDir = resDir;
        initService();
    }

    /**
     * Once a session exists, later calls return it and ignore their arguments.
     */
    public static TvwSession getInstance(Context context, ITvwListener listener,
                                         String dir) {
        if (sInstance == null) {
            synchronized (TvwSession.class) {
                if (sInstance == null) {
                    sInstance = new TvwSession(context, listener, dir);
                }
            }
        }

        return sInstance;
    }

    /**
     * Each branch reports on a new thread, never to the caller directly. With a solution already
     * present it reports success without calling init again. A null context or listener reports
     * failure with 10106, but with a null listener that report reaches nobody. Otherwise it
     * obtains the solution and has the task call init.
     */
    public void initService() {
        LogUtils.debug(TAG, "initService");
        if (mTvwSolution != null) {
            LogUtils.debug(TAG, "Already inited.");
            new Thread(new InitTask(true, 0, false), "TVW_INIT").start();
        } else {
            if (mContext == null || mITvwListener == null) {
                LogUtils.debug(TAG, "Context or mvwListener is null");
                new Thread(new InitTask(false, 10106, false), "TVW_INIT")
                        .start();
            } else {
                mTvwSolution = TvwSolution.getInstance();
                new Thread(new InitTask(true, 0, true), "TVW_INIT").start();
            }
        }
    }

    /**
     * 单次识别开始
     *
     * @param sceneId
     *            Specify the scene ID.
     * @return success or failed
     */
    public synchronized int start(int sceneId) {
        int ret = 10000;
        if (mTvwSolution == null) {
            LogUtils.debug(TAG, "start mIMVW is null");
        } else {
            ret = mTvwSolution.start2(sceneId);
            // 10000 from the solution counts as success
            if (ret == 10000) {
                ret = 0;
            }
            LogUtils.debug(TAG, "start return " + ret);
        }
        return ret;
    }

    public synchronized int appendAudioData(byte[] audioBuffer, int bufferLength) {
        int ret = 10000;
        if (mTvwSolution == null) {
            ret = 10000;
        } else {
            // A null buffer counts as success (0) and nothing is forwarded; bufferLength is
            // ignored in that case.
            if (audioBuffer == null) {
                ret =  0;
                LogUtils.debug(TAG, "appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
                return ret;
            }
            // Plain audio is sent with null reference data. appendAudioDataByAec uses the same
            // call with a reference buffer.
            ret = mTvwSolution.appendAudioData(audioBuffer, null, bufferLength);
        }

        return ret;
    }

    public synchronized int appendAudioDataByAec(byte[] speechData, byte[] refData,
                                                 int dataLen) {
        int ret = 10000;
        if (mTvwSolution == null) {
            ret = 10000;
        } else {
            // Only the speech buffer is checked for null; refData is forwarded as given.
            if (speechData == null) {
                ret =  0;
                LogUtils.debug(TAG, "appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
                return ret;
            }

            ret = mTvwSolution.appendAudioData(speechData, refData, dataLen);
        }

        return ret;
    }

    public int setThreshold(int sceneId, int uStrId, int threshold) {
        int ret = 10000;
        if (mTvwSolution == null) {
            ret = 10000;
        } else {
            ret = mTvwSolution.setThreshold(sceneId, uStrId, threshold);
            LogUtils.debug(TAG, "setThreshold return " + ret);
        }
        return ret;
    }

    /**
     * 单次识别结束。
     */
    public int stop() {
        int ret = 10000;
        if (mTvwSolution == null) {
            ret = 10000;
        } else {
            ret = mTvwSolution.stop();
            LogUtils.debug(TAG, "stop return " + ret);
        }
        return ret;
    }

    public String getSceneContent(int keywordSceneId) {
        String result = "";
        // Returns an empty string when there is no solution.
        if (mTvwSolution == null) {
            result = "";
        } else {
            result = mTvwSolution.getSceneContent(keywordSceneId);
        }

        return result;
    }

    public int release() {
        int result = 10000;
        if (mTvwSolution == null) {
            result = 10000;
        } else {
            result = mTvwSolution.release();
            if (result == 0 && sInstance != null) {
                synchronized (TvwSession.class) {
                    if (sInstance != null) {
                        sInstance = null;
                    }
                }
            }
        }
        return result;
    }

    public int setTvwKeyWords(int sceneId, String keyWords) {
        LogUtils.debug(TAG, "setMvwKeyWords");
        return mTvwSolution == null ? 10000
                : mTvwSolution.setMvwKeyWords(sceneId, keyWords);
    }

    public int setTvwCoverKeyWords(int sceneId, String keyWords) {
        LogUtils.debug(TAG, "setMvwKeyWords");
        return mTvwSolution == null ? 10000
                : mTvwSolution.setTvwCoverKeyWords(sceneId, keyWords);
    }

    /**
     * 恢复成默认值
     */
    public int setTvwDefaultKeyWords(int sceneId) {
        int ret = 10000;
        if (mTvwSolution == null) {
            ret = 10000;
        } else {
            ret = mTvwSolution.setTvwDefaultKeyWords(sceneId);

            LogUtils.debug(TAG, "setMvwDefaultKeyWords return " + ret);
        }

        return ret;
    }

    /**
     * 设置AI唤醒的一些参数
     */
    public synchronized int setParam(String param, String value) {
        int ret = 10000;
        if (mTvwSolution == null) {
            ret = 10000;
        } else {
            ret = mTvwSolution.setParam(param, value);
            LogUtils.debug(TAG, "setParam return " + ret);
        }
        return ret;
    }

    /**
     * Does nothing when no listener was given.
     */
    private void castInitState(boolean status, int error) {
        if (mITvwListener == null) {
        } else {
            mITvwListener.onTvwInited(status, error);
        }
    }

    /**
     * The success and error values supplied by initService are reported as given, unless needInit
     * is set, in which case the init result replaces them.
     */
    private class InitTask implements Runnable {

        public boolean success;
        public int errorCode;
        public boolean needInit;

        public InitTask(boolean success, int errorCode, boolean needInit) {
            this.success = success;
            this.errorCode = errorCode;
            this.needInit = needInit;
        }

        @Override
        public void run() {
            synchronized (lock) {
                try {
                    // An interrupted sleep is printed and ignored, and the task still goes on to
                    // init or report.
                    Thread.currentThread().sleep(5l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (needInit) {
                    // Only a return of 0 counts as success; any other code is reported as the
                    // error code.
                    errorCode = mTvwSolution.init(resDir, mvwAidlListener);
                    success = errorCode == 0;
                }

                castInitState(success, errorCode);
            }
        }

    }

}
