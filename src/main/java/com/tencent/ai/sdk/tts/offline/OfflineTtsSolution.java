/*
 * Drives a native offline speech synthesis engine and streams the audio it returns to the player
 * from SpeechPlayer.getInstance. create registers this object as a SpeechManager callback handler
 * and starts the engine. Only after create returns 0 do the gated calls (synthesize, cancel,
 * setSpeaker, release, getVolume, getSpeed) do anything other than return 20002. synthesize stores
 * the listener under a fresh message id, and results later arrive through handleMessage keyed by
 * that id. Each audio chunk is appended to a per-message cache file and passed to the player, and
 * the end chunk drops the listener. The ready and speaking flags, the sequence counter and the
 * cache file are shared by the call side and the callback side, and only the listener map is
 * synchronized.
 */
package com.tencent.ai.sdk.tts.offline;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.BaseValidator;
import com.tencent.ai.sdk.player.SpeechPlayer;
import com.tencent.ai.sdk.player.SpeechRequest;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.TTSOfflineInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsMessage;
import com.tencent.ai.sdk.tts.TtsSolution;
import com.tencent.ai.sdk.utils.CacheFileUtil;
import com.tencent.ai.sdk.utils.LogUtils;

import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Offline TTS implement.
 */
public class OfflineTtsSolution extends BaseValidator implements Handler.Callback {

    /**
     * Supplies the request config: synthesize creates it with createConfig, and callbacks compare
     * their key against getConfig().msgId so that only the current request is played or cancelled.
     */
    private final TtsSolution ttsSession;
    /**
     * Pending cache file.
     */
    private PendingFile cacheFile;
    /**
     * Pending callback map.
     */
    private final SparseArray<ITtsListener> listeners = new SparseArray<>();
    /**
     * Is speaking flag.
     */
    private boolean speaking = false;
    /**
     * Msg sequence.
     */
    private int sequence = 1;
    /**
     * Ready flag.
     */
    private boolean ready = false;
    /**
     * Cache enabled flag.
     */
    private boolean cacheEnabled = true;

    /**
     * Built in the constructor so isAvailable works before create; each gated method checks
     * isLoadSuccess before any native call.
     */
    private TTSOfflineInterface offlineInterface;

    /**
     * Offline TTS implement.
     *
     * @param tts tts session
     */
    public OfflineTtsSolution(TtsSolution tts) {
        assertNULL(tts);
        this.ttsSession = tts;
        this.offlineInterface = new TTSOfflineInterface();
    }

    /**
     * Create offline TTS.
     *
     * @param resFilePath res root path
     *
     * @return 0 on success, otherwise an error code
     */
    public int create(String resFilePath) {
        int errCode;
        // Every public entry point that reaches the native library repeats this library-loaded
        // check, so a failed native load always yields 20002 instead of a native call.
        if (!offlineInterface.isLoadSuccess()) {
            errCode = 20002;
        } else {
            // The key depends only on the class, not on the instance, and release removes the
            // handler by the same key.
            SpeechManager.getInstance().addCallback(OfflineTtsSolution.class.hashCode(), this);
            errCode = offlineInterface.aisdkTTSCreate(resFilePath, SpeechManager.getInstance().getTVSCallback());
            // ready is set only on success, so a failed create leaves every gated call returning
            // 20002.
            if (errCode == 0) {
                this.ready = true;
            }
        }
        return errCode;
    }

    /**
     * Synthesize the text to speech.
     *
     * @param text the content
     * @param listener synthesis callback
     *
     * @return 0 on success, otherwise an error code
     */
    public int synthesize(String text, ITtsListener listener) {
        int errCode;
        if (!offlineInterface.isLoadSuccess() || !ready) {
            errCode = 20002;
        } else if (cancel() != 21000) {
            errCode = 20000;
        } else {
            // The id keys the listener and is passed to the native call, which returns it as the
            // decimal callback key parsed in handleMessage.
            final int msgId = nextVersionNumber();
            synchronized (listeners) {
                listeners.put(msgId, listener);
            }
            // Callbacks play audio only when their key matches this config's msgId as returned by
            // getConfig, so msgId must be set before the native call.
            SpeechRequest config = ttsSession.createConfig();
            config.msgId = msgId;
            config.text = text;
            config.listener = listener;
            errCode = offlineInterface.aisdkTTSSynthesize(text, config.msgId);
            // speaking is set only on success, so cancel asks the engine to stop only when a
            // synthesis was actually started.
            if (errCode == 0) {
                speaking = true;
            }
        }
        return errCode;
    }

    /**
     * Get audio volume.
     *
     * @return the player's volume
     */
    public int getVolume() {
        if (!offlineInterface.isLoadSuccess() || !ready) {
            return 20002;
        }
        return SpeechPlayer.getInstance(SpeechManager.getApplication()).getVolume();
    }

    /**
     * Get audio speech speed.
     *
     * @return audio speech speed
     */
    public int getSpeed() {
        if (!offlineInterface.isLoadSuccess() || !ready) {
            return 20002;
        }
        return SpeechPlayer.getInstance(SpeechManager.getApplication()).getSpeed();
    }

    /**
     * Pauses the current playback.
     */
    public void pausePlayback() {
        SpeechPlayer.getInstance(SpeechManager.getApplication()).pause();
    }

    /**
     * Resumes the paused playback.
     */
    public void resumePlayback() {
        SpeechPlayer.getInstance(SpeechManager.getApplication()).resume();
    }

    /**
     * Cancel a session.
     *
     * @return the player's stop result, or an error code
     */
    public int cancel() {
        int errCode;
        if (!offlineInterface.isLoadSuccess() || !ready) {
            errCode = 20002;
        } else if (speaking) {
            // A non-zero native cancel result is reported as -1, and in that case sequence and the
            // player are left untouched.
            errCode = offlineInterface.aisdkTTSCancel();
            if (errCode != 0) {
                errCode = -1;
            } else {
                // Resetting sequence makes the next message's first chunk trigger notifyPlayBegin
                // again.
                sequence = 1;
                errCode = SpeechPlayer.getInstance(SpeechManager.getApplication()).stop();
            }
        } else {
            // With nothing being synthesized, only the player is stopped and the native cancel is
            // skipped.
            sequence = 1;
            errCode = SpeechPlayer.getInstance(SpeechManager.getApplication()).stop();
        }
        return errCode;
    }

    /**
     * Set audio speaker.
     *
     * @param speakerType speaker type
     *
     * @return 0 on success, otherwise an error code
     */
    public int setSpeaker(int speakerType) {
        if (!offlineInterface.isLoadSuccess() || !ready) {
            return 20002;
        }
        return offlineInterface.aisdkTTSSetSpeaker(speakerType);
    }

    /**
     * Release the offline session.
     *
     * @return 0 on success, otherwise an error code
     */
    public int release() {
        int errCode;
        if (!offlineInterface.isLoadSuccess() || !ready) {
            errCode = 20002;
        } else {
            // Clearing the listeners first makes any late callback find no listener, so
            // dispatchCallback drops it.
            synchronized (listeners) {
                listeners.clear();
            }

            int resultCode = offlineInterface.aisdkTTSCancel();
            if (resultCode != 0) {
                errCode = 10000;
            } else {
                errCode =
                    SpeechPlayer.getInstance(SpeechManager.getApplication()).release();
                if (errCode == 0) {
                    // The handler is unregistered only when both the native cancel and the player
                    // release succeeded; otherwise 10000 is returned and it stays registered.
                    SpeechManager.getInstance().removeCallback(OfflineTtsSolution.class.hashCode());
                } else {
                    errCode = 10000;
                }
            }
        }
        return errCode;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == -999 carries engine data; every message is reported as handled.
        switch (msg.what) {
            default:
                break;
            case -999:
                TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;
                if (msgData != null) {
                    // The key is the decimal msgId given to aisdkTTSSynthesize, parsed back to the
                    // int used in the listener map.
                    dispatchCallback(
                        msgData.cmd, Integer.parseInt(msgData.key), msgData.result, msgData.extra);
                }
                break;
        }
        return true;
    }

    /**
     * Routes cmd 3000 to result handling and cmd 3001 to error handling; other commands, and refs
     * whose listener is already removed or cleared, are ignored.
     */
    private void dispatchCallback(int cmd, int ref, String result, byte[] extra) {
        LogUtils.debug("TtsOfflineSolution", "cmd is " + cmd + "__key is " + ref + "__result is " + result);
        ITtsListener currentListener;

        synchronized (listeners) {
            currentListener = listeners.get(ref);
        }
        if (currentListener != null) {
            if (cmd == 3000) {
                handleSynthesisResult(ref, currentListener, result, extra);
            } else if (cmd == 3001) {
                speaking = false;
                handleError(ref, currentListener, result);
            }
        }
    }

    /**
     * For rc 0, result.code 1 is an audio chunk and 2 is the end. For message 5 with chunks code
     * 1, code 1, code 2: the first chunk opens a cache file, each chunk is appended, and code 2
     * closes it, clears speaking, plays with end true and removes listener 5. Parse failures are
     * swallowed.
     */
    private void handleSynthesisResult(int ref, ITtsListener currentListener, String result, byte[] vecSpeechData) {
        try {
            boolean end = false;
            LogUtils.debug("TtsOfflineSolution", "handleTTSCallback result is " + result);
            JSONObject resultJson = new JSONObject(result);
            int resultCode = resultJson.optInt("rc");
            int dataType;
            if (0 == resultCode) {
                JSONObject synthesisResult = resultJson.getJSONObject("result");
                dataType = synthesisResult.optInt("code");
                String ttsText = synthesisResult.optString("data");
                // An empty data field falls back to the ref as text, for example ref 7 gives "7",
                // as the name passed to openCacheFile.
                ttsText = TextUtils.isEmpty(ttsText) ? String.valueOf(ref) : ttsText;

                if (dataType == 1) {
                    // audio data: append it to the cache file of this message
                    if (cacheEnabled) {
                        // A file still open for another message is finished with the last argument
                        // true and dropped, so a new file is opened for this ref.
                        if (cacheFile != null && cacheFile.msgId != ref) {
                            CacheFileUtil.writeCacheFile(cacheFile.stream, vecSpeechData, true);
                            cacheFile = null;
                        }
                        if (cacheFile == null) {
                            cacheFile = new PendingFile(ref, CacheFileUtil.openCacheFile("tts", ttsText));
                        }
                        // Appending uses false so the file stays open for later chunks of the same
                        // message.
                        if (cacheFile != null && vecSpeechData != null && ref == cacheFile.msgId) {
                            CacheFileUtil.writeCacheFile(cacheFile.stream, vecSpeechData, false);
                        }
                    }
                } else if (dataType == 2) {
                    // synthesis finished: close the cache file
                    if (cacheEnabled && cacheFile != null) {
                        // Passing null data with true closes the file at the end of the message.
                        CacheFileUtil.writeCacheFile(cacheFile.stream, null, true);
                        cacheFile = null;
                    }
                    speaking = false;
                    end = true;
                }
                // Playback is attempted for every rc 0 callback, with end true only for code 2.
                onPlaySpeech(ref, vecSpeechData, end);
                if (end) {
                    synchronized (listeners) {
                        listeners.remove(ref);
                    }
                }
            } else {
                // Unlike handleError, this path delivers no onError and leaves speaking unchanged;
                // it only interrupts the listener and drops it.
                JSONObject error = resultJson.getJSONObject("error");
                dataType = error.optInt("code");
                String errMsg = error.optString("message");
                currentListener.onPlayInterrupted();
                synchronized (listeners) {
                    listeners.remove(ref);
                }
                LogUtils.errorWithThrowable(
                    "TtsOfflineSolution", "tts speech error, errCode = " + dataType + "--errMsg = " + errMsg, null);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The order is: stop the engine and player if ref is the current request, report cmd 3001 with
     * the raw result, signal interruption, then forget the listener.
     */
    private void handleError(int ref, ITtsListener currentListener, String result) {
        cancelIfCurrent(ref);
        currentListener.onError(3001, result);
        currentListener.onPlayInterrupted();
        synchronized (listeners) {
            listeners.remove(ref);
        }
    }

    /**
     * Only the request held by the session is cancelled, so an error for an older message does not
     * stop newer playback.
     */
    private void cancelIfCurrent(final int ref) {
        SpeechRequest config = ttsSession.getConfig();
        if (null != config && ref == config.msgId) {
            cancel();
        }
    }

    /**
     * Play speech.
     */
    private void onPlaySpeech(int ref, byte[] vecSpeechData, boolean end) {
        LogUtils.debug("TtsOfflineSolution", "onPlaySpeech, " + ref);
        SpeechRequest config = ttsSession.getConfig();
        if (null != config) {
            if (ref == config.msgId) {
                LogUtils.debug("TtsOfflineSolution", "onPlaySpeech, sMsgId " + config.msgId);
                // streamStarted is read and then cleared, so at most one chunk per set passes true
                // to the player.
                boolean streamStarted = config.streamStarted;
                config.streamStarted = false;
                // The sample rate is always 0 on this path.
                onTextToSpeechSuccess(
                    streamStarted, ref, config.text, vecSpeechData, 0, end);
            }
        }
    }

    private void onTextToSpeechSuccess(boolean streamStarted, int ref, String text,
        byte[] vecSpeechData, int sampleRate, boolean end) {
        LogUtils.debug("TtsOfflineSolution", "onTextToSpeechSuccess text: " + text);
        if (null != vecSpeechData) {
            onTextToSpeechStreamMode(streamStarted, ref, text, vecSpeechData, sampleRate, end);
        }
    }

    private void onTextToSpeechStreamMode(boolean streamStarted, int ref, String text,
        byte[] vecSpeechData, int sampleRate, boolean end) {
        if (null == vecSpeechData) {
            LogUtils.debug("TtsOfflineSolution", "onTextToSpeechStreamMode null == vecSpeechData");
        } else {
            // sequence 1 marks a message's first chunk. For chunks A, B and end C: A sees 1, so
            // play-begin is notified and sequence becomes 2; B makes it 3; C resets it to 1.
            if (sequence == 1) {
                SpeechRequest config = ttsSession.getConfig();
                if (null != config && config.msgId == ref) {
                    SpeechPlayer player = SpeechPlayer.getInstance(SpeechManager.getApplication());
                    ITtsListener callback = config.listener;
                    player.notifyPlayBegin(callback);
                }
            }
            if (!end) {
                sequence++;
            } else {
                sequence = 1;
            }

            // The message object always carries task id -1 and end flag true; the real end of
            // stream is the separate end argument.
            SpeechPlayer.getInstance(SpeechManager.getApplication()).play(
                new TtsMessage(ref, -1, text, true),
                streamStarted, vecSpeechData, sampleRate, end);
        }
    }

    /**
     * @return true if the native offline library was loaded
     */
    public boolean isAvailable() {
        // Reports only the native library load, not whether create has succeeded.
        return offlineInterface.isLoadSuccess();
    }

    /**
     * Cache file being written for a message.
     */
    class PendingFile {

        /**
         * Ties the open stream to the message whose chunks it receives, so chunks of another
         * message finish the file instead of being appended to it.
         */
        public final int msgId;
        public final FileOutputStream stream;

        public PendingFile(int msgId, FileOutputStream stream) {
            this.msgId = msgId;
            this.stream = stream;
        }
    }

}
