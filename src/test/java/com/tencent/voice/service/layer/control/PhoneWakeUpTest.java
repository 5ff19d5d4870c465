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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The phone wake-up engine, chosen in the app's settings, from the application's start: once a
 * session has ended the app listens for the wake word, which opens listening with its prompt. A
 * class of its own: the chosen engine stays with the voice layer for the rest of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneWakeUpTest {

    @Test
    public void wakeWordOpensListeningWithItsPrompt() throws Exception {
        phoneWithMicrophone();
        SettingItemView engine = Robolectric.buildActivity(SpeakerSettingActivity.class).setup().get()
                .findViewById(R.id.setting_engine);
        engine.getSwitchView().performClick();
        // A first session hears nothing; its end, at the record timeout, starts listening for the
        // wake word.
        openListening();
        await("never listened", () -> AIRecordManager.getInstance().isListening());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await("the first session never ended", () -> !AIRecordManager.getInstance().isListening());
        // The wake word: its prompt plays, then listening opens.
        SpeechEngine.setHeardWakeupWord("你好小助");
        await("no wake-up prompt", () -> VoiceMusicPlayer.getInstance().isPlaying("play_prompt"));
        await("the wake word never opened listening", () -> AIRecordManager.getInstance().isListening());
    }
}
