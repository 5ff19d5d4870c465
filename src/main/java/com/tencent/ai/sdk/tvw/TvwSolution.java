/*
 * Drives offline keyword spotting. A singleton wraps the shared OfflineVoiceManager and feeds it
 * audio under one fixed id, then matches the recognized text against scene keywords held by a
 * SceneKeywordManager. init must return 0 or 4 before the control methods do any work; until then
 * they return ISS_ERROR_NOT_INIT. start2 opens a numbered session, and appendAudioData streams
 * audio until state reaches 2. Recognizer callbacks check the session number, report matches to
 * the TvwAidlListener and call start2 again, so listening continues. Scene edits arrive through
 * onSceneChanged and are handled on a new thread.
 */
package com.tencent.ai.sdk.tvw;

import android.text.TextUtils;

import com.tencent.ai.sdk.config.ModeMessage;
import com.tencent.ai.sdk.recognition.NlpSolution;
import com.tencent.ai.sdk.recognition.OfflineResultListener;
import com.tencent.ai.sdk.recognition.OfflineVoiceManager;
import com.tencent.ai.sdk.utils.ISSErrors;
import com.tencent.ai.sdk.utils.LogUtils;

import java.util.List;

class TvwSolution implements OfflineResultListener, SceneKeywordManager.SceneListener {

    /**
     * Hash of the literal "keywords", passed as the id to every tsrClient call, so init, start,
     * append and stop all address the same id.
     */
    private final static int keywordsHash = "keywords".hashCode();
    private static TvwSolution instance;
    private static int sessionCounter = 0;
    OfflineVoiceManager tsrClient;
    SceneKeywordManager engine;
    /**
     * Set to 0 by start2 and to 1 once audio is appended. It becomes 2 after stop, after release,
     * or after a streamed match. At 2, appendAudioData drops audio until start2 sets it back to 0.
     */
    private int state = 0;
    private int retryCount = 0;
    /**
     * Number of the active session, compared against each callback's message in isSessionValid.
     * Setting it to -1 ends the session, so later callbacks tagged with an earlier id are ignored.
     */
    private int sessionId;
    /**
     * Set only when initOffline returns 0 or 4, and cleared by release.
     */
    private boolean initialized = false;
    private TvwAidlListener listener;
    private String resourcePath;

    public TvwSolution() {
        this.tsrClient = OfflineVoiceManager.getInstance();
    }

    /**
     * A double-checked lock on TvwSolution.class builds the instance on first use. After release
     * clears it, the next call builds a fresh one.
     */
    public static TvwSolution getInstance() {
        if (instance == null) {
            synchronized (TvwSolution.class) {
                if (instance == null) {
                    instance = new TvwSolution();
                }
            }
        }
        return instance;
    }

    public int init(String path, TvwAidlListener listener) {
        LogUtils.debug("TvwSolution", "initTvw");
        this.listener = listener;
        // Strips one trailing slash: "/data/res/" becomes "/data/res". A bare "/" becomes empty
        // and takes the file-not-found branch.
        if (path != null)
            path = path.replaceFirst("/$", "");
        int ret;
        if (TextUtils.isEmpty(path)) {
            ret = ISSErrors.ISS_ERROR_FILE_NOT_FOUND;
        } else {
            this.resourcePath = path;
            // Only 0 or 4 marks the solution initialized; any other code goes back to the caller
            // with initialized left false.
            ret = this.tsrClient.initOffline(keywordsHash, this.resourcePath, this);
            if (ret == 0 || ret == 4)
                this.initialized = true;
            // The engine is built from the stripped path whether or not initOffline succeeded.
            this.engine = new SceneKeywordManager(path, this);
        }
        return ret;
    }

    public int start2(int keywordId) {
        if (!this.initialized) {
            return ISSErrors.ISS_ERROR_NOT_INIT;
        } else {
            LogUtils.debug("TvwSolution", "startTvw");
            // Each start gets a new id, written into the message so callbacks can be tied to this
            // session.
            this.sessionId = nextSessionId();

            ModeMessage nativeMsg = new ModeMessage(0, keywordsHash, String.valueOf(this.sessionId));

            int ret = this.tsrClient.startRecognize(keywordsHash, "keywords", true, nativeMsg);
            // The scene is applied only after recognition started. A non-zero startRecognize code
            // skips setSceneId and is returned unchanged.
            if (ret == 0) {
                ret = this.engine.setSceneId(keywordId);
            }

            // State and retry count are reset even when ret is non-zero.
            this.retryCount = 0;
            this.state = 0;
            return ret;
        }
    }

    public int appendAudioData(byte[] data, byte[] data1, int length) {
        int ret = 0;
        if (!this.initialized) {
            LogUtils.debug("TvwSolution", "appendAudioData !isInit");
            ret = ISSErrors.ISS_ERROR_NOT_INIT;
        } else if (this.state != 2) {
            this.state = 1;
            ret = this.tsrClient.appendAudio(keywordsHash, data, length, false);
        } else {
            LogUtils.debug("TvwSolution", "识别已经处于解码过程中，不需要继续接受语音流");
        }
        return ret;
    }

    public int setThreshold(int val1, int val2, int val3) {
        int ret;
        if (!this.initialized) {
            ret = ISSErrors.ISS_ERROR_NOT_INIT;
        } else {
            LogUtils.debug("TvwSolution", "setThreshold");
            ret = this.engine.checkScene(val1, val2, val3);
        }
        return ret;
    }

    public int stop() {
        int ret;
        if (!this.initialized) {
            ret = ISSErrors.ISS_ERROR_NOT_INIT;
        } else {
            // Setting state 2 before stopRecognize makes appendAudioData drop any audio that
            // arrives during the stop.
            this.state = 2;
            ret = this.tsrClient.stopRecognize(keywordsHash);
        }
        return ret;
    }

    public int release() {
        int ret;
        if (!this.initialized) {
            ret = ISSErrors.ISS_ERROR_NOT_INIT;
        } else {
            LogUtils.debug("TvwSolution", "release mvw");
            // Because initialized is cleared first, any onFinalResult that follows calls start2,
            // which just returns ISS_ERROR_NOT_INIT instead of restarting.
            this.initialized = false;
            this.state = 2;
            this.sessionId = -1;
            this.tsrClient.stopRecognize(keywordsHash);
            // Stops recognition and clears the static reference; the engine and tsrClient objects
            // are kept. The lock taken is NlpSolution.class, not the lock used in getInstance.
            if (instance != null) {
                synchronized (NlpSolution.class) {
                    if (instance != null) {
                        instance = null;
                    }
                }
            }
            ret = 0;
        }
        return ret;
    }

    public int setMvwKeyWords(int sceneId, String keywords) {
        int ret;
        if (!this.initialized) {
            ret = ISSErrors.ISS_ERROR_NOT_INIT;
        } else {
            LogUtils.debug("TvwSolution", "setMvwKeyWords");

            // Replaces the scene's keywords. setTvwCoverKeyWords below appends to them instead,
            // and setTvwDefaultKeyWords resets the scene.
            ret = this.engine.replaceKeywords(sceneId, keywords);
        }
        return ret;
    }

    public int setTvwCoverKeyWords(int sceneId, String keywords) {
        int ret;
        if (!this.initialized) {
            ret = ISSErrors.ISS_ERROR_NOT_INIT;
        } else {
            LogUtils.debug("TvwSolution", "setTvwCoverKeyWords");

            ret = this.engine.appendKeywords(sceneId, keywords);
        }
        return ret;
    }

    public int setTvwDefaultKeyWords(int sceneId) {
        int ret;
        if (!this.initialized) {
            ret = ISSErrors.ISS_ERROR_NOT_INIT;
        } else {
            LogUtils.debug("TvwSolution", "setTvwDefaultKeyWords");

            ret = this.engine.resetScene(sceneId);
        }
        return ret;
    }

    public int setParam(String key, String param) {
        int ret;
        if (!this.initialized) {
            ret = ISSErrors.ISS_ERROR_NOT_INIT;
        } else {
            LogUtils.debug("TvwSolution", "setParam");

            ret = 0;
        }
        return ret;
    }

    /**
     * 获取配置的场景内容
     */
    public String getSceneContent(int sceneId) {
        String result;
        // Yields an empty string, not null, before init; otherwise it returns the engine's JSON
        // for the scene.
        if (!this.initialized) {
            result = "";
        } else {
            LogUtils.debug("TvwSolution", "getSceneContent");

            result = this.engine.sceneToJson(sceneId);
        }
        return result;
    }


    @Override
    public void onSessionEvent(ModeMessage nativeMsg) {
        this.retryCount = 0;
    }

    @Override
    public void onCommand(int opt, ModeMessage nativeMsg) {
        // 重启识别，失败时继续重试
        int tries = 0;
        // Makes at most three start2 calls with the current scene. Results -1, -1, 0 stop after
        // the third call; three failures end the loop with no report.
        while (tries < 3 && this.start2(this.engine.getSceneId()) != 0) {
            tries++;
        }
    }

    @Override
    public void onSemanticResult(int resId, String resReq, String resResult, ModeMessage nativeMsg) {
        // Only this result code is acted on. Its log reports a silence timeout, and a new session
        // is started with the current scene.
        if (resId == 5007) {
            LogUtils.debug("TvwSolution", "静音超时,需要重新启动");
            this.start2(this.engine.getSceneId());
        }
    }

    @Override
    public void onVoiceResult(String sessionId, OfflineVoiceManager.RecognitionResult res, ModeMessage nativeMsg) {
        if (res != null) {
            LogUtils.debug("TvwSolution", "onTsrReturnStream, " + res.text + "__siltim = " + res.silenceTime);
            // Partial text is matched only when its message carries the current session number.
            if (this.isSessionValid(nativeMsg) && res != null) {
                if (!TextUtils.isEmpty(res.text)) {
                    SceneKeywordManager.MatchResult matchResult = this.engine.matchKeyword(res.text);
                    if (matchResult != null) {
                        LogUtils.debug("TvwSolution", "免唤醒成功");
                        // On a streamed match, state 2 makes further audio drop and sessionId -1
                        // voids this session's later callbacks. Then the listener is told and
                        // start2 opens a new session.
                        state = 2;
                        this.sessionId = -1;
                        tsrClient.stopRecognize(keywordsHash);
                        this.notifyResult(matchResult.sceneId, matchResult.keyword.getKeywordId(), matchResult.keyword.toString());        // 回调返回免唤醒识别结果
                        // 重新进入识别
                        this.start2(this.engine.getSceneId());
                    }

                }
            }
        }
    }

    @Override
    public void onFinalResult(String sessionId, OfflineVoiceManager.RecognitionResult res, ModeMessage nativeMsg) {
        if (res != null) {
            LogUtils.debug("TvwSolution", "onTsrReturnResult, " + res.text);
            // Matched the same way as partial text, but unlike onVoiceResult no stop or session
            // reset happens here.
            if (this.isSessionValid(nativeMsg) && res != null) {
                if (!TextUtils.isEmpty(res.text)) {
                    SceneKeywordManager.MatchResult matchResult = this.engine.matchKeyword(res.text);
                    if (matchResult != null) {
                        LogUtils.debug("TvwSolution", "免唤醒成功");
                        this.notifyResult(matchResult.sceneId, matchResult.keyword.getKeywordId(), matchResult.keyword.toString());        // 回调返回免唤醒识别结果
                    }
                }

            }
        }
        // Runs after every final callback, including null, empty or stale ones, so listening
        // resumes after each pass.
        this.start2(this.engine.getSceneId());
    }

    @Override
    public void onSceneChanged(int action, List<String> sceneIds, SceneKeywordManager.Scene
            scene, SceneKeywordManager.Scene newer, boolean fromTvw) {
        // 启动一个线程去做事
        Thread t = new Thread(new KeywordsChangeTask(this, sceneIds, action, newer, fromTvw, scene), "KeywordsChange");
        t.start();
    }

    public void notifyListener(long action, String each) {
        // Calls are dropped while no listener is set.
        if (this.listener != null)
            this.listener.onAidlSetKeyword(action, each);
    }

    private void notifyResult(int type, int id, String text) {
        if (this.listener != null)
            this.listener.onAidlWakeup(type, id, 500, text);
    }

    /**
     * The class-level lock keeps ids distinct across concurrent starts; the first call returns 1.
     */
    public static synchronized int nextSessionId() {
        return ++sessionCounter;
    }

    //当前session是否有效 , true是有效
    private boolean isSessionValid(ModeMessage nativeMsg) {
        // extraMsg must hold the decimal id written by start2. Equality means the callback belongs
        // to the active session.
        return nativeMsg != null && Integer.parseInt(nativeMsg.extraMsg) == this.sessionId;
    }
}
