package com.tencent.voice.service.layer.control;

import static com.tencent.ai.dobby.activity.ConversationScreenTest.await;
import static com.tencent.voice.service.layer.control.SpeechLayerJobsTest.openListening;
import static com.tencent.voice.service.layer.control.SpeechLayerJobsTest.phoneWithMicrophone;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.SpeakerSettingActivity;
import com.tencent.ai.dobby.widget.SettingItemView;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backup recognition engine, chosen in the app's settings, from the application's start: it
 * hears a question asked by a tap on the record button; once that session has ended the app
 * listens for the wake word on the phone, which opens listening with its prompt, and the backup
 * engine hears the question asked then. A class of its own: the chosen engine stays with the voice
 * layer for the rest of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneWakeUpTest {

    /** The user says the question; the cloud answers it, spoken as this many bytes of audio. */
    private static void say(String question, String answer, int audio) {
        // Heard text, semantic answer and speech are set together, so one listening session runs
        // from the words heard to the audio played.
        SpeechEngine.setHeardText(question);
        SpeechEngine.setSemantic(question, "{\"rc\":0,\"service\":\"no_such_service\",\"session\":true,"
                + "\"answer\":\"" + answer + "\"}");
        // Only the audio's length matters here: the listener in the test adds up the bytes played.
        SpeechEngine.setSpeech(answer, new byte[audio]);
    }

    @Test
    public void backupEngineHearsQuestionsAskedByTapAndAfterTheWakeWord() throws Exception {
        phoneWithMicrophone();
        AtomicInteger played = new AtomicInteger();
        // Counts every byte written to any audio track, so the totals are cumulative: 3200 after
        // the first answer, 3200 + 4800 = 8000 after the second.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.addAndGet(audio.length));
        SettingItemView engine = Robolectric.buildActivity(SpeakerSettingActivity.class).setup().get()
                .findViewById(R.id.setting_engine);
        // One click flips the engine switch. It must come before the first question, because the
        // chosen engine stays with the layer for the rest of the process.
        engine.getSwitchView().performClick();
        say("明天天气怎么样", "明天晴", 3200);
        openListening();
        await("the tapped question was never answered", () -> played.get() >= 3200);
        // The session's end starts listening for the wake word: its prompt plays, then listening opens.
        SpeechEngine.setHeardWakeupWord("你好小助");
        await("no wake-up prompt", () -> VoiceMusicPlayer.getInstance().isPlaying("play_prompt"));
        await("the wake word never opened listening", () -> AIRecordManager.getInstance().isListening());
        // Set only once listening has opened after the wake word, so this session hears the second
        // question.
        say("几点了", "十点", 4800);
        await("the question after the wake word was never answered", () -> played.get() >= 8000);
    }
}
