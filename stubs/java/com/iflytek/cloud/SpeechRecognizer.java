package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.voice.Utterance;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek dictation engine and its cloud (not had here): it keeps its parameters
 * and, while listening, records from the microphone by itself (16 kHz, 16-bit mono). It recognises
 * nothing: it hears only the utterance set up with standin.voice.Utterance. Speech begins with the
 * first audio after it is set up, and after the utterance's audio (Utterance.BYTES) the speech
 * ends and the text comes as one last result piece ({"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}).
 * With nothing set up it hears silence and, after the vad_bos time of audio, ends with error 10118
 * (no speech). Stopped, it ends the speech and gives the text, or error 10118 when nothing was set
 * up; cancelled, it ends without an answer. The listener is called on the main thread.
 */
public class SpeechRecognizer {

    private static final int SAMPLE_RATE = 16000;
    /** Audio bytes per millisecond at 16 kHz, 16-bit mono. */
    private static final int BYTES_PER_MS = 32;
    private static final int FRAME_BYTES = 1280;

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
        return recognizer;
    }

    public synchronized boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public synchronized String getParameter(String key) {
        return parameters.get(key);
    }

    public synchronized int startListening(final RecognizerListener recognizerListener) {
        listener = recognizerListener;
        // vad_bos: the milliseconds of silence before speech that end the dictation (5000 unless set).
        String bos = parameters.get(SpeechConstant.VAD_BOS);
        final long silenceBytes = (long) BYTES_PER_MS * (bos == null ? 5000 : Integer.parseInt(bos));
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(recognizerListener, silenceBytes);
            }
        }, "iat-record").start();
        return ErrorCode.SUCCESS;
    }

    public synchronized boolean isListening() {
        return listener != null;
    }

    public synchronized void stopListening() {
        RecognizerListener stopped = listener;
        listener = null;
        if (stopped != null) {
            end(stopped, Utterance.take());
        }
    }

    public synchronized void cancel() {
        listener = null;
    }

    /** Records for one session until it ends: by the utterance, silence, a stop or a cancel. */
    private void record(final RecognizerListener session, long silenceBytes) {
        AudioRecord microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(FRAME_BYTES,
                        AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        microphone.startRecording();
        byte[] frame = new byte[FRAME_BYTES];
        boolean speaking = false;
        long heard = 0;
        while (true) {
            int read = microphone.read(frame, 0, frame.length);
            synchronized (this) {
                if (listener != session) {
                    break;
                }
                if (read < 0) {
                    listener = null;
                    post(session, new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "record failed: " + read));
                    break;
                }
                if (!speaking && Utterance.peek() != null) {
                    speaking = true;
                    heard = 0;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            session.onBeginOfSpeech();
                        }
                    });
                }
                heard += read;
                if (speaking && heard >= Utterance.BYTES) {
                    listener = null;
                    end(session, Utterance.take());
                    break;
                }
                if (!speaking && heard >= silenceBytes) {
                    listener = null;
                    end(session, null);
                    break;
                }
            }
        }
        microphone.stop();
        microphone.release();
    }

    /** The end of speech and the heard text, or the no-speech error when nothing was heard. */
    private void end(final RecognizerListener session, final String text) {
        if (text == null) {
            post(session, new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "no speech"));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray words = new JSONArray().put(new JSONObject().put("cw",
                            new JSONArray().put(new JSONObject().put("w", text))));
                    JSONObject piece = new JSONObject().put("sn", 1).put("ls", true).put("ws", words);
                    session.onEndOfSpeech();
                    session.onResult(new RecognizerResult(piece.toString()), true);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private void post(final RecognizerListener session, final SpeechError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                session.onError(error);
            }
        });
    }
}
