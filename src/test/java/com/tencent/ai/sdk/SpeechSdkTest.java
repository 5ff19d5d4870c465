/*
 * Exercises the speech SDK through its sessions: TrSession for text and voice understanding,
 * TtsSession for speech synthesis and AtwSession for wake-up words, plus JceCodec for semantic
 * structures. Before a session is used, SpeechEngine's static setters script what the engine hears
 * and what it answers. Every listener callback is turned into a string on the shared events queue,
 * and next() takes them one at a time, so each test asserts both the order and the content of the
 * callbacks. openSession must run before any TrSession call, and releaseSession frees that session
 * after each test.
 */
package com.tencent.ai.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import DalvaNix.Semantic;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotEntity;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.sdk.atw.AtwSession;
import com.tencent.ai.sdk.atw.IAtwListener;
import com.tencent.ai.sdk.atw.WakeupRsp;
import com.tencent.ai.sdk.config.AppConfig;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.recognition.ITrListener;
import com.tencent.ai.sdk.recognition.TrSemantic;
import com.tencent.ai.sdk.recognition.TrSession;
import com.tencent.ai.sdk.tts.ITtsInitListener;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsSession;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.ai.voiceservice.session.AIRecordManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpeechSdkTest {
    /**
     * Filled from SDK callback threads and drained by the test thread; the blocking queue lets
     * next() wait until a callback arrives.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private Application app;
    /**
     * Set only by openSession; tests that never open one leave it null and releaseSession skips
     * it.
     */
    private TrSession session;

    /** The application's start has started the SDK. */
    @Before
    public void phone() {
        // Only the application is kept; its files directory serves as the working path handed to
        // each session.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void releaseSession() {
        if (session != null) {
            session.release();
        }
    }

    private String next() throws InterruptedException {
        // poll gives null after 20 s with nothing queued; the assert turns that into a failure
        // with a message instead of a null compared later.
        String event = events.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer from the SDK", event);
        return event;
    }

    private void openSession() throws InterruptedException {
        // TrSession is one per process; the voice service's session, made at the application's
        // start, is released first so this one gets its own listener.
        if (AIRecordManager.trSession != null) {
            AIRecordManager.trSession.release();
            // Clearing the static field after release keeps a later openSession from releasing the
            // same session twice.
            AIRecordManager.trSession = null;
        }
        session = TrSession.getInstance(app, new ITrListener() {
            @Override
            public void onTrInited(boolean isInitSucc, int errCode) {
                events.add("inited " + isInitSucc + " " + errCode);
            }

            @Override
            public void onTrVoiceMsgProc(long uMsg, long wParam, String lParam, Object extraMsg) {
                // Only voice-result messages are queued, so the queue holds just the recognised
                // text and not the other voice messages.
                if (uMsg == TrSession.ISS_TR_MSG_VoiceResult) {
                    events.add("voice " + lParam + " " + extraMsg);
                }
            }

            @Override
            public void onTrVoiceErrMsgProc(long uMsg, long errCode, String lParam, Object extraMsg) {
                events.add("voice error " + uMsg + " " + errCode);
            }

            @Override
            public void onTrSemanticMsgProc(long uMsg, long wParam, int cmd, String result, Object extraMsg) {
                // The event joins message id, command, result and extraMsg, which is the tag
                // passed to the call ("ask" or "talk"), so one string comparison checks all of
                // them.
                events.add("semantic " + uMsg + " " + cmd + " " + result + " " + extraMsg);
            }

            @Override
            public void onTrSemanticErrMsgProc(long uMsg, long errCode, int cmd, String lParam, Object extraMsg) {
                events.add("semantic error " + uMsg + " " + errCode + " " + extraMsg);
            }
        }, TrSession.ISS_TR_MODE_CLOUD_REC, app.getFilesDir().getPath(), "imei", "");
        // Every TrSession test must first see a successful init (true, error 0); otherwise the
        // queue would be out of step with the assertions that follow.
        assertEquals("inited true 0", next());
    }

    @Test
    public void startUpConfiguresTheSdk() {
        // Checks values already in place from the application's start: the app key and engine
        // config entry 6004.
        assertEquals("YOUR_APP_KEY", AppConfig.getAppKey());
        assertEquals("1", SpeechEngine.getConfig(6004));
    }

    @Test
    public void typedTextGivesItsSemanticResult() throws Exception {
        // Scripts the engine's answer for exactly this text; the JSON comes back unchanged in the
        // semantic callback.
        SpeechEngine.setSemantic("明天天气", "{\"rc\":0,\"semantic\":{\"domain\":\"weather\"}}");
        openSession();
        // The call itself is expected to return 0, and the answer arrives later through
        // onTrSemanticMsgProc with "ask" as its extra object.
        assertEquals(0, session.appendTextString("明天天气", false, "ask"));
        assertEquals("semantic 20009 2000 {\"rc\":0,\"semantic\":{\"domain\":\"weather\"}} ask", next());
    }

    @Test
    public void textWithoutAnswerGivesSemanticError() throws Exception {
        openSession();
        // No semantic was scripted for this text, so the error callback is expected instead:
        // message 20008, code 10, the same "ask" tag.
        assertEquals(0, session.appendTextString("随便说说", false, "ask"));
        assertEquals("semantic error 20008 10 ask", next());
    }

    @Test
    public void recognitionGivesItsTextThenSemantic() throws Exception {
        // What recognition produces is scripted here, and the semantic for that text is scripted
        // on the next line.
        SpeechEngine.setHeardText("讲个笑话");
        SpeechEngine.setSemantic("讲个笑话", "{\"rc\":0,\"semantic\":{\"domain\":\"joke\"}}");
        openSession();
        // With this voice type set, the test expects the recognised text first and then its
        // semantic, both tagged "talk".
        session.setParam(TrSession.ISS_TR_PARAM_VOICE_TYPE, TrSession.ISS_TR_PARAM_VOICE_TYPE_RSP_ALL);
        assertEquals(0, session.start(TrSession.ISS_TR_MODE_CLOUD_REC, false, "talk"));
        // The engine hears the utterance out by itself: one second of audio.
        assertEquals(0, session.appendAudioData(new byte[32000], 32000));
        assertEquals("voice 讲个笑话 talk", next());
        assertEquals("semantic 20009 2000 {\"rc\":0,\"semantic\":{\"domain\":\"joke\"}} talk", next());
    }

    @Test
    public void recognitionHearingNothingTimesOut() throws Exception {
        openSession();
        assertEquals(0, session.start(TrSession.ISS_TR_MODE_CLOUD_REC, false, "talk"));
        // Ended by the app (as a long press's release ends it) before anything was said.
        session.endAudioData();
        // Nothing was scripted or appended before the end, so the voice error callback is expected
        // with message 20006 and code 4.
        assertEquals("voice error 20006 4", next());
    }

    @Test
    public void ttsGivesTheAudioOfEachPieceOfALongText() throws Exception {
        // The long text below is expected to be split into these two pieces, each returned through
        // onProgressRuturnData with its scripted bytes.
        SpeechEngine.setSpeech("你好。今天晴。", new byte[] {1, 2});
        SpeechEngine.setSpeech("明天下雨。", new byte[] {3, 4});
        // Holds the byte arrays in callback order, so each can be matched against the event that
        // reports it.
        final BlockingQueue<byte[]> data = new LinkedBlockingQueue<>();
        TtsSession tts = new TtsSession(app, new ITtsInitListener() {
            @Override
            public void onTtsInited(boolean success, int errCode) {
                events.add("tts inited " + success + " " + errCode);
            }
        }, app.getFilesDir().getPath());
        // This session's init code for success is 21000, not 0, and startSpeak is expected to
        // return the same value.
        assertEquals("tts inited true 21000", next());
        tts.setAudioFocusType(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        tts.setStreamType(AudioManager.STREAM_NOTIFICATION);
        final List<Integer> streams = new CopyOnWriteArrayList<>();
        // Records the volume-control stream of every AudioTrack that receives data; the list is
        // copy-on-write so the listener can add while the test reads it.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> streams.add(track.getAudioAttributes().getVolumeControlStream()));
        assertEquals(21000, tts.startSpeak("你好。今天晴。明天下雨。", new ITtsListener() {
            @Override
            public void onProgressReturn(int progress, int beginIndex) {
            }

            @Override
            public void onProgressRuturnData(byte[] bytes, boolean end) {
                data.add(bytes);
                events.add("data end=" + end);
            }

            @Override
            public void onPlayBegin() {
            }

            @Override
            public void onPlayCompleted() {
                events.add("completed");
            }

            @Override
            public void onPlayInterrupted() {
            }

            @Override
            public void onError(int errId, String errMsg) {
                events.add("error " + errId);
            }
        }));
        // Expected order is the first piece with end=false, the second with end=true, then
        // completed; data.poll needs no wait because each array is queued before its event.
        assertEquals("data end=false", next());
        assertArrayEquals(new byte[] {1, 2}, data.poll());
        assertEquals("data end=true", next());
        assertArrayEquals(new byte[] {3, 4}, data.poll());
        assertEquals("completed", next());
        // The speech took the audio focus of the type asked for (from the phone's audio service
        // as the SDK, started once per process, sees it).
        AudioManager audio = (AudioManager) SpeechManager.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // getLastAudioFocusRequest holds only the most recent request, so this checks the focus
        // the speech asked for.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        // It played on the stream asked for.
        assertEquals(Arrays.asList(AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_NOTIFICATION), streams);
    }

    @Test
    public void wakeupWordReachesTheListenerEachTimeItIsSaid() throws Exception {
        AtwSession atw = new AtwSession(app, app.getFilesDir().getPath(), new IAtwListener() {
            @Override
            public void onAtwInited(boolean success, int code) {
                events.add("atw inited " + success);
            }

            @Override
            public void onAtwWakeup(WakeupRsp rsp) {
                events.add("wakeup " + rsp.sText);
            }
        });
        assertEquals("atw inited true", next());
        // A return of 0 from start is required before audio is fed.
        assertTrue(atw.start() == 0);
        SpeechEngine.setHeardWakeupWord("你好小助");
        // One second of audio with the word scripted yields the first wakeup callback.
        assertEquals(0, atw.appendAudioData(new byte[32000], 32000));
        assertEquals("wakeup 你好小助", next());
        // The microphone goes on feeding the engine; the word is said a second time.
        SpeechEngine.setHeardWakeupWord("你好小助");
        String heard = null;
        // Feeds 3200-byte chunks up to 50 times, polling 100 ms after each, so roughly 5 s; if the
        // word is not reported again heard stays null and the assert fails.
        for (int i = 0; i < 50 && heard == null; i++) {
            atw.appendAudioData(new byte[3200], 3200);
            heard = events.poll(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("wakeup 你好小助", heard);
        atw.release();
    }

    @Test
    public void slotStructRoundTripsThroughJceCodec() throws Exception {
        // slot_struct is set to 1 alongside values that hold encoded SlotEntity bytes rather than
        // plain strings.
        SemanticSlot slot = new SemanticSlot();
        slot.name = "song";
        slot.slot_struct = 1;
        slot.values = new ArrayList<>();
        slot.values.add(JceCodec.encode(new SlotEntity("晴天", "晴天吧")));
        Semantic semantic = new Semantic();
        semantic.domain = "music";
        semantic.intent = "play";
        semantic.slots = new ArrayList<>();
        semantic.slots.add(slot);
        // Encoding and decoding the whole Semantic checks that the nested slot bytes survive the
        // round trip.
        Semantic decoded = JceCodec.decode(Semantic.class, JceCodec.encode(semantic));

        // The JSON is expected to carry the domain as "service" and each slot value as an object
        // with the SlotEntity's text and original_text.
        JSONObject json = new JSONObject(new TrSemantic(decoded).toJson());
        assertEquals("music", json.getString("service"));
        JSONObject value = json.getJSONArray("slots").getJSONObject(0).getJSONArray("values").getJSONObject(0);
        assertEquals("晴天", value.getString("text"));
        assertEquals("晴天吧", value.getString("original_text"));
    }
}
