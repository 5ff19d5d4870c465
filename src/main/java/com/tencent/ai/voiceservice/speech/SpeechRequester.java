package com.tencent.ai.voiceservice.speech;

import com.tencent.ai.voiceservice.synthesis.TtsSynthesizer;

/**
 * Synthesizes one text at a time ahead of playback (for the TTS cache): the audio goes to the
 * callback, and the listener hears when the request starts and ends.
 */
public class SpeechRequester {

    public interface Callback {
        void onStreamData(String text, Object seq, byte[] data, int pos, boolean end);

        void onTextFailed(String text, Object seq);
    }

    public interface Listener {
        void onRequestStart();

        void onRequestEnd();
    }

    private final TtsSynthesizer synthesizer = new TtsSynthesizer();
    private Callback callback;
    private volatile boolean requesting;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * A failed text is reported through the callback only; a finished one through the callback's
     * last chunk and then the listener's onRequestEnd.
     */
    public void request(String text, final Listener listener) {
        // Set before onRequestStart, so isRequesting is already true inside it.
        requesting = true;
        // The listener must not be null.
        listener.onRequestStart();
        // No bound object is given, so seq reaches the callback as null.
        synthesizer.synthesize(text, null, new TtsSynthesizer.SynthesisCallback() {
            @Override
            public void onStreamData(String text, Object bindObj, byte[] data, int offset, boolean isEnd) {
                if (isEnd) {
                    // Cleared before the callback and onRequestEnd run, so either of them can
                    // start the next request.
                    requesting = false;
                }
                // The callback is read per chunk, so setCallback takes effect from the next chunk.
                if (callback != null) {
                    callback.onStreamData(text, bindObj, data, offset, isEnd);
                }
                if (isEnd) {
                    listener.onRequestEnd();
                }
            }

            @Override
            public void onTextFailed(String text, Object bindObj) {
                requesting = false;
                if (callback != null) {
                    callback.onTextFailed(text, bindObj);
                }
            }
        });
    }
}
