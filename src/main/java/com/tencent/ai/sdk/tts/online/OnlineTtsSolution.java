/*
 * Sends text to an online speech synthesis service through a native interface and plays the audio
 * it streams back through the player from SpeechPlayer.getInstance. initialize registers this
 * object with SpeechManager. synthesize cancels any running synthesis, stops playback, records a
 * new SpeechRequest in currentRequest and starts synthesis. handleMessage later delivers results
 * whose key rebuilds a TtsMessage, and its msgId selects the listener. While the session reports
 * playing, the text is split into chunks queued on the request, and each chunk's completion sends
 * the next one, so the message ends only after its last chunk. Only the listener map is
 * synchronized; currentRequest and sequence are shared unguarded between callers and callbacks.
 */
package com.tencent.ai.sdk.tts.online;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.BaseValidator;
import com.tencent.ai.sdk.player.SpeechPlayer;
import com.tencent.ai.sdk.player.SpeechRequest;
import com.tencent.ai.sdk.player.TextChunk;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.TtsOnlineInterface;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsMessage;
import com.tencent.ai.sdk.tts.TtsSolution;
import com.tencent.ai.sdk.tts.buffer.TextSplitter;
import com.tencent.ai.sdk.utils.LogUtils;

import java.util.Vector;

import org.json.JSONObject;

/**
 * Online TTS implement.
 */
public class OnlineTtsSolution extends BaseValidator implements Handler.Callback {

    /**
     * Supplies the audio type and the isPlaying switch that chooses between chunked and
     * single-shot synthesis and gates playback.
     */
    private final TtsSolution ttsSession;
    private final TtsOnlineInterface onlineInterface;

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
     * Replaced on each synthesize. Callbacks for older msgIds still reach their listener but skip
     * playback and chunk chaining.
     */
    public SpeechRequest currentRequest = null;

    /**
     * Online TTS implement.
     *
     * @param tts tts session
     */
    public OnlineTtsSolution(TtsSolution tts) {
        this.ttsSession = tts;
        this.onlineInterface = new TtsOnlineInterface();
    }

    /**
     * Registers this solution for native callbacks.
     *
     * @return always 0
     */
    public int initialize() {
        // Keyed by the hash of the class name, which release removes; no native setup happens
        // here.
        SpeechManager.getInstance().addCallback(OnlineTtsSolution.class.getName().hashCode(), this);
        return 0;
    }

    /**
     * Synthesize the text to speech.
     *
     * @param text the content
     * @param listener synthesis callback
     *
     * @return 21000 on success, 10000 on failure
     */
    public int synthesize(String text, ITtsListener listener) {
        // Any running synthesis and playback are stopped before the new request exists, and
        // stopPlayback also resets sequence.
        onlineInterface.aisdkCancelText2Speech();
        stopPlayback();
        speaking = true;

        // The listener is stored before the native call so that any callback for this id can find
        // it.
        final int msgId = nextVersionNumber();
        synchronized (listeners) {
            listeners.put(msgId, listener);
        }
        // start a session
        currentRequest = new SpeechRequest();
        currentRequest.msgId = msgId;
        currentRequest.audioType = ttsSession.getAudioType();
        currentRequest.text = text;
        currentRequest.listener = listener;

        // Unlike the offline path, success is reported as 21000 rather than 0.
        int errCode = startSynthesis(text);
        return errCode;
    }

    private int startSynthesis(String text) {
        int errCode;
        // Each chunk shares the request's msgId, gets its own taskId, and only the last one has
        // end true. For three pieces the end flags are false, false, true; the first is sent now
        // and the rest by checkNextChunk.
        if (ttsSession.isPlaying()) {
            Vector<String> items = TextSplitter.split(text, 2);
            for (int i = 0; i < items.size(); i++) {
                TextChunk chunk = new TextChunk();
                chunk.text = items.elementAt(i);
                chunk.msgId = currentRequest.msgId;
                chunk.taskId = nextVersionNumber();
                chunk.end = i + 1 == items.size();
                currentRequest.addChunk(chunk, true);
            }
            TextChunk chunk = currentRequest.pollChunk(true);
            if (null != chunk) {
                errCode = onlineInterface.aisdkText2Speech(
                    chunk.text,
                    new TtsMessage(chunk.msgId, chunk.taskId, chunk.text, chunk.end).toJson());
            } else {
                // If splitting produced no chunk, the result becomes 10000.
                errCode = -1;
            }
            if (errCode == 0) {
                errCode = 21000;
            } else {
                errCode = 10000;
            }
        } else {
            // Single-shot mode sends the whole text as one message with a fresh task id and end
            // true.
            errCode = onlineInterface.aisdkText2Speech(
                text,
                new TtsMessage(currentRequest.msgId, nextVersionNumber(), text, true).toJson());
            if (errCode == 0) {
                errCode = 21000;
            } else {
                errCode = 10000;
            }
        }
        return errCode;
    }

    /**
     * @return the player's volume
     */
    public int getVolume() {
        return SpeechPlayer.getInstance(SpeechManager.getApplication()).getVolume();
    }

    /**
     * @return the player's speech speed
     */
    public int getSpeed() {
        return SpeechPlayer.getInstance(SpeechManager.getApplication()).getSpeed();
    }

    /**
     * Stops the current playback.
     *
     * @return the player's stop result
     */
    public int stopPlayback() {
        // Resetting sequence makes the next audio trigger notifyPlayBegin again.
        sequence = 1;
        return SpeechPlayer.getInstance(SpeechManager.getApplication()).stop();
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

    public int release() {
        int errCode;
        // Listeners are cleared first, so late callbacks are dropped by dispatchCallback.
        synchronized (listeners) {
            listeners.clear();
        }
        int resultCode = SpeechPlayer.getInstance(SpeechManager.getApplication()).release();
        if (resultCode != 0) {
            errCode = 10000;
        } else {
            int cmdCode = onlineInterface.aisdkCancelText2Speech();
            // Once the player is released, the handler is unregistered whatever the cancel result,
            // while the return value still reflects that result.
            SpeechManager.getInstance().removeCallback(OnlineTtsSolution.class.getName().hashCode());

            if (cmdCode != 0) {
                errCode = 10000;
            } else {
                errCode = 21000;
            }
        }
        return errCode;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Here the key is handed over as a string, not parsed as a number.
        if (msg.what == -999) {
            TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;
            if (msgData != null) {
                dispatchCallback(msgData.cmd, msgData.key, msgData.result, msgData.extra);
            }
        }
        return true;
    }

    private void dispatchCallback(int cmd, String key, String result, byte[] vecSpeechData) {
        LogUtils.debug("OnlineTtsSolution", "cmd is " + cmd + "__key is " + key + "__result is " + result);
        // The message rebuilt from the key gives the msgId that selects the listener and the end
        // flag used by checkNextChunk.
        TtsMessage message = new TtsMessage(key);
        ITtsListener currentListener;

        synchronized (listeners) {
            currentListener = listeners.get(message.msgId);
        }
        if (currentListener != null) {
            // cmd 4000 carries results and 4001 errors; other commands and unknown ids are
            // ignored.
            if (cmd == 4000) {
                handleResult(message, currentListener, result, vecSpeechData);
            } else if (cmd == 4001) {
                handleError(message, currentListener, result);
            }
        }
    }

    /**
     * Playback stops before the listener is told, and the error code defaults to -1 with an empty
     * message when the result lacks an error object or fails to parse.
     */
    private void handleError(TtsMessage message, ITtsListener currentListener, String result) {
        cancelIfCurrent(message.msgId);
        currentListener.onPlayInterrupted();

        int errCode = -1;
        String errMsg = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("error")) {
                JSONObject error = jsonObject.getJSONObject("error");
                errCode = error.optInt("code");
                errMsg = error.optString("message");
            }
        } catch (Exception ex) {
            LogUtils.errorWithThrowable("OnlineTtsSolution", "Error on parse result", ex);
        }
        currentListener.onError(errCode, errMsg);
        synchronized (listeners) {
            listeners.remove(message.msgId);
        }
    }

    /**
     * The listener receives the raw audio on every rc 0 callback, before playback, at sample rate
     * 1.
     */
    private void handleResult(TtsMessage message, ITtsListener currentListener, String result, byte[] vecSpeechData) {
        try {
            LogUtils.debug("OnlineTtsSolution", "result is " + result);
            JSONObject resultJson = new JSONObject(result);
            int resultCode = resultJson.optInt("rc");
            boolean end = false;
            if (0 == resultCode) {
                JSONObject synthesisResult = resultJson.getJSONObject("result");
                int errCode = synthesisResult.optInt("code");
                synthesisResult.optString("data");
                // A non-zero result.code marks the end of the current chunk, not necessarily of
                // the whole message.
                end = errCode != 0;

                end = checkNextChunk(message, end);

                currentListener.onProgressRuturnData(vecSpeechData, end);
                onPlaySpeech(message, vecSpeechData,
                    1, end);
                if (end) {
                    synchronized (listeners) {
                        listeners.remove(message.msgId);
                    }
                }
            } else {
                JSONObject error = resultJson.getJSONObject("error");
                int errCode = error.optInt("code");
                String errMsg = error.optString("message");
                currentListener.onPlayInterrupted();
                // This path passes the whole result JSON to onError rather than the extracted
                // message.
                currentListener.onError(errCode, result);
                synchronized (listeners) {
                    listeners.remove(message.msgId);
                }
                LogUtils.errorWithThrowable(
                    "OnlineTtsSolution", "tts speech error, errCode = " + errCode + "--errMsg = " + errMsg, null);
            }
        } catch (Exception ex) {
            // On a parse failure the listener stays registered.
            ex.printStackTrace();
        }
    }

    /**
     * Sends the next queued chunk once the current one is finished.
     *
     * @return true if the whole message has ended or the next chunk could not be sent
     */
    private boolean checkNextChunk(TtsMessage message, boolean end) {
        // With chunks ending false, false, true: when the first finishes, the second is sent and
        // false is returned if sending succeeded, so the message continues. When the last
        // finishes, the queue is empty and end && message.end gives true. A failed send returns
        // true and ends the message.
        if (end && currentRequest != null && currentRequest.msgId == message.msgId) {
            if (currentRequest.hasMoreChunks(true)) {
                TextChunk chunk = currentRequest.pollChunk(true);
                if (null != chunk && !TextUtils.isEmpty(chunk.text)) {
                    int errCode = this.onlineInterface.aisdkText2Speech(
                        chunk.text,
                        new TtsMessage(chunk.msgId, chunk.taskId, chunk.text, chunk.end).toJson());
                    return errCode != 0;
                }
            }
        }
        return end && message.end;
    }

    /**
     * Play speech.
     */
    private void onPlaySpeech(TtsMessage message, byte[] vecSpeechData, int sampleRate, boolean end) {
        // Audio is played only while the session reports playing and only for the current request.
        if (ttsSession.isPlaying()) {
            LogUtils.debug("OnlineTtsSolution", "onPlaySpeech, " + message.msgId);
            if (currentRequest != null && message.msgId == currentRequest.msgId) {
                boolean streamStarted = currentRequest.streamStarted;
                currentRequest.streamStarted = false;
                onTextToSpeechSuccess(
                    streamStarted, message, currentRequest.text, vecSpeechData, sampleRate, end);
            }
        }
    }

    /**
     * Forwards directly to the player without any readiness check; the other setters below do the
     * same.
     */
    public void setVolume(int volumes) {
        SpeechPlayer.getInstance(SpeechManager.getApplication()).setVolume(volumes);
    }

    public void setSpeed(int speed) {
        SpeechPlayer.getInstance(SpeechManager.getApplication()).setSpeed(speed);
    }

    public void setAudioFocusType(int focusType) {
        SpeechPlayer.getInstance(SpeechManager.getApplication()).setAudioFocusType(focusType);
    }

    public void setStreamType(int streamType) {
        SpeechPlayer.getInstance(SpeechManager.getApplication()).setStreamType(streamType);
    }

    /**
     * Unlike the offline version, this only stops playback and leaves native synthesis running.
     */
    private void cancelIfCurrent(int msgId) {
        if (ttsSession.isPlaying()) {
            if (currentRequest != null && msgId == currentRequest.msgId) {
                stopPlayback();
            }
        }
    }

    private void onTextToSpeechSuccess(boolean streamStarted, TtsMessage message, String text,
        byte[] vecSpeechData, int sampleRate, boolean end) {
        LogUtils.debug("OnlineTtsSolution", "onTextToSpeechSuccess text: " + text);
        if (null != vecSpeechData) {
            onTextToSpeechStreamMode(streamStarted, message, text, vecSpeechData, sampleRate, end);
        }
    }

    private void onTextToSpeechStreamMode(boolean streamStarted, TtsMessage message, String text,
        byte[] vecSpeechData, int sampleRate, boolean end) {
        if (null == vecSpeechData) {
            LogUtils.debug("OnlineTtsSolution", "onTextToSpeechStreamMode null == vecSpeechData");
        } else {
            // Same first-chunk rule as the offline path: play-begin fires when sequence is 1, and
            // sequence counts up until end resets it.
            if (sequence == 1) {
                if (null != currentRequest && currentRequest.msgId == message.msgId) {
                    SpeechPlayer player = SpeechPlayer.getInstance(SpeechManager.getApplication());
                    ITtsListener callback = currentRequest.listener;
                    player.notifyPlayBegin(callback);
                }
            }
            if (!end) {
                sequence++;
            } else {
                sequence = 1;
            }
            // The callback's own message is passed through, so its task id and end flag reach the
            // player.
            SpeechPlayer.getInstance(SpeechManager.getApplication()).play(
                message, streamStarted, vecSpeechData, sampleRate, end);
        }
    }
}
