package com.tencent.ai.voiceservice.synthesis;

import com.tencent.ai.sdk.tts.ITtsInitListener;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsSession;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.control.SpeechLayerApi;

import java.util.concurrent.CountDownLatch;

/**
 * Turns a text into speech audio through the speech SDK's TTS session and hands the audio on
 * chunk by chunk, with the caller's bound object, for the app's own player to play.
 */
public class TtsSynthesizer {

    public interface SynthesisCallback {
        /**
         * One chunk of audio; offset is the chunk's index in the text's audio, isEnd marks the last.
         */
        void onStreamData(String text, Object bindObj, byte[] data, int offset, boolean isEnd);

        void onTextFailed(String text, Object bindObj);
    }

    private static TtsSession session;
    /** Opens when the session's init is done: until then the engine's answers reach no one. */
    private static final CountDownLatch inited = new CountDownLatch(1);

    /**
     * Every caller waits until onTtsInited has run once, success or not; the wait is under the
     * class lock, so later callers queue behind the first.
     */
    private static synchronized TtsSession getSession() {
        // One session for the whole process, shared by all synthesizers.
        if (session == null) {
            session = new TtsSession(AppContext.getContext(), new ITtsInitListener() {
                @Override
                public void onTtsInited(boolean success, int resultCode) {
                    Logger.info("TtsSynthesizer", "onTtsInited success: " + success + ", code: " + resultCode);
                    inited.countDown();
                }
            }, SpeechLayerApi.aiFileDir);
            // The app's own player plays the audio; the SDK's player stays silent.
            session.setParam(TtsSession.TYPE_TTS_PLAYING, TtsSession.TTS_NO_PLAYING);
        }
        try {
            inited.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the session is returned, possibly before its
            // init finished.
            Thread.currentThread().interrupt();
        }
        return session;
    }

    public void synthesize(final String text, final Object bindObj, final SynthesisCallback callback) {
        int code = getSession().startSpeak(text, new ITtsListener() {
            // A new listener per text, so offsets start at 0 for each: three chunks come as 0, 1,
            // 2, with isEnd on 2.
            private int chunkIndex = 0;

            @Override
            public void onProgressReturn(int progress, int beginIndex) {
            }

            @Override
            public void onProgressRuturnData(byte[] data, boolean end) {
                callback.onStreamData(text, bindObj, data, chunkIndex++, end);
            }

            // The SDK plays nothing (TTS_NO_PLAYING), so the playback events are left empty.
            @Override
            public void onPlayBegin() {
            }

            @Override
            public void onPlayCompleted() {
            }

            @Override
            public void onPlayInterrupted() {
            }

            @Override
            public void onError(int errId, String errMsg) {
                Logger.w("TtsSynthesizer", "synthesis failed " + errId + ": " + errMsg);
                callback.onTextFailed(text, bindObj);
            }
        });
        // 21000 is the SDK's success code; any other code means the text was not queued.
        if (code != 21000) {
            Logger.w("TtsSynthesizer", "startSpeak returned " + code);
            callback.onTextFailed(text, bindObj);
        }
    }
}
