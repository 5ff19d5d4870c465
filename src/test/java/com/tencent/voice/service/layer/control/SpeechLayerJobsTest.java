package com.tencent.voice.service.layer.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tencent.ai.dobby.activity.ConversationScreenTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.provider.Settings;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.ConversationActivity;
import com.tencent.ai.dobby.activity.ConversationAnswerCardsTest;
import com.tencent.ai.dobby.activity.ConversationScreenTest;
import com.tencent.ai.dobby.cache.DingDangDbHelper;
import com.tencent.ai.dobby.activity.DingDangMainActivity;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.ai.voiceservice.scenes.base.data.CardData;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.tts.StateManager;
import com.tencent.voice.service.layer.assistants.AssistantService;
import com.tencent.voice.service.layer.translate.TranslateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The voice layer's jobs, each from the application's start (which starts the speech SDK and the
 * layer): questions asked in a row, spoken and typed, are answered on the conversation screen and
 * each answer is spoken once, in order; silence ends in the record timeout, and the layer sets the
 * volume, opens the translation, hands the location on and opens WeChat for the accessibility
 * assistant, each asked for as the user does. The wake word is in PhoneWakeUpTest. Its helpers
 * are the user's acts for other job tests.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechLayerJobsTest {
    private Application app;

    @Before
    public void phone() {
        // Runs before every test, so each test's application gets the microphone again.
        app = phoneWithMicrophone();
        // A typed request of an earlier test in this process may have turned speaking off.
        StateManager.getInstance().setEnabled(true);
    }

    /**
     * The phone: the user lets the app use the microphone, which records silence as fast as a
     * microphone does (16 kHz, 16-bit mono); a sound file on it plays for half a second, a missing
     * one can't be opened.
     */
    public static Application phoneWithMicrophone() {
        ConversationScreenTest.microphone(0);
        return RuntimeEnvironment.getApplication();
    }

    /** The conversation's cards after the first ones shown: "ask: text" and "answer: text". */
    private static List<String> cards(int shown) {
        List<String> cards = new ArrayList<>();
        for (SceneData card : ConversationDataManager.getInstance().getVisibleItems()) {
            // Only type 124 CardData and type 123 TextData are listed; other cards are left out.
            // Offsets passed in must therefore come from cards(), not from getVisibleItems().
            if (card instanceof CardData && card.dataType == 124) {
                cards.add("ask: " + ((CardData) card).cardText);
            } else if (card instanceof TextData && card.dataType == 123) {
                cards.add("answer: " + ((TextData) card).ttsText);
            }
        }
        // Math.min keeps the offset in range: an offset past the end gives an empty list, not an
        // exception.
        return cards.subList(Math.min(shown, cards.size()), cards.size());
    }

    /** The user opens the conversation screen and taps its record button. */
    public static void openListening() {
        // Each call builds a fresh conversation screen before tapping its record button.
        ConversationScreenTest.tap(Robolectric.buildActivity(ConversationActivity.class).setup().get().findViewById(R.id.record_view));
    }

    /**
     * The user opens the conversation screen and types text there: its JavaScript hands the text
     * to the app module. The semantic cloud answers it with json.
     */
    public static void type(String text, String json) {
        // The screen is set up before ask() hands the text on through it.
        Robolectric.buildActivity(ConversationActivity.class).setup();
        ConversationAnswerCardsTest.ask(text, json);
    }

    @Test
    public void questionsInARowAreAnsweredAndEachSpokenOnceInOrder() throws Exception {
        // What the phone plays, write by write: the answer's number (its audio's bytes) and length.
        List<String> played = new CopyOnWriteArrayList<>();
        // Each answer's audio is filled with its own number, so an entry of 3:3200 means the third
        // answer played in one 3200-byte write.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.add(audio[0] + ":" + audio.length));
        List<String> spoken = new ArrayList<>();
        // Six rounds, three spoken (odd n) and three typed (even n).
        for (int n = 1; n <= 6; n++) {
            String question = "第" + n + "个问题", answer = "第" + n + "个回答";
            byte[] audio = new byte[3200];
            Arrays.fill(audio, (byte) n);
            SpeechEngine.setSpeech(answer, audio);
            String json = "{\"rc\":0,\"service\":\"no_such_service\",\"session\":true,\"answer\":\"" + answer + "\"}";
            // Taken before asking, so the wait only looks at cards added for this question.
            int shown = cards(0).size();
            // The user says the odd questions and types the even ones.
            if (n % 2 == 1) {
                // Set before listening opens, so the session finds them when it starts.
                SpeechEngine.setHeardText(question);
                SpeechEngine.setSemantic(question, json);
                openListening();
            } else {
                type(question, json);
            }
            await(question + " not answered", () -> cards(shown).contains("answer: " + answer));
            // The expected list grows by one each round. Waiting for the played list to catch up
            // before the next question keeps the answers' order fixed.
            spoken.add(n + ":3200");
            await(answer + " never spoken", () -> played.size() >= spoken.size());
        }
        // Two more seconds let any late or repeated write arrive; an answer played twice would
        // then show in the comparison.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Whole-list equality: every answer played exactly once, in order, in a single write.
        assertEquals(spoken, played);
    }

    @Test
    public void silenceEndsInTheRecordTimeout() throws Exception {
        int shown = cards(0).size();
        openListening();
        await("never listened", () -> AIRecordManager.getInstance().isListening());
        // Ten seconds of silence on the main looper; the record timeout has to fall within them.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await("the record timeout never ended listening", () -> !AIRecordManager.getInstance().isListening());
        await("no timeout answer", () -> cards(shown).contains("answer: 没有听清，请再说一遍"));
    }

    @Test
    public void volumeIsTurnedUp() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5, so any rise shows the turn_up request was carried out.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        type("大声点", "{\"rc\":0,\"service\":\"globalctrl\",\"operation\":\"turn_up\",\"session\":true,\"content_type\":3}");
        await("volume never went up", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);
    }

    @Test
    public void typedSentenceIsTranslated() throws Exception {
        type("我爱你用英语怎么说", "{\"rc\":0,\"service\":\"translate\",\"operation\":\"Chinese2English\","
                + "\"session\":true,\"query\":\"我爱你用英语怎么说\",\"noscreen_answer\":\"I love you\"}");
        // The translation screen opens in Chinese-to-English.
        await("translation never entered", () -> TranslateManager.getInstance().getMode() == 1);
        // getNextStartedActivity takes the intent off the queue, so this reads the first activity
        // started since the queue was last read.
        assertEquals("com.tencent.ai.dingdang.action.START_TRANSLATE", shadowOf(app).getNextStartedActivity().getAction());
        await("no translation card", () -> String.valueOf(ConversationDataManager.getInstance().getVisibleItems()).contains("I love you"));
    }

    @Test
    public void locationIsHandedToTheRecogniser() throws Exception {
        // Both permissions are granted before the main screen is set up, because it starts
        // locating then.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager phoneLocation =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is the one simulated below, so it has to be enabled.
        shadowOf(phoneLocation).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        // The main screen starts locating once its stored cards (the help card) are loaded.
        CardInfo help = new CardInfo();
        // With this id, type, valid flag and json, the card is loaded by the main screen from the
        // database.
        help.setItemId("-3");
        help.setCardType("tutorial");
        help.setValid(1);
        help.setJsonData("[{\"welcomeText\":\"help\"}]");
        DingDangDbHelper.getInstance(app).insertCard(help);
        Robolectric.buildActivity(DingDangMainActivity.class).setup();
        Location here = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLongitude(113.9);
        here.setLatitude(22.5);
        // Polls for up to 20 s of wall time. The location is simulated again on each round because
        // locating may start only after the cards load.
        long end = System.currentTimeMillis() + 20000;
        // The expected value is the longitude, then the latitude, joined by '|'.
        while (!"113.9|22.5".equals(SpeechEngine.getConfig(9))) {
            assertTrue("location never reached the recogniser", System.currentTimeMillis() < end);
            shadowOf(phoneLocation).simulateLocation(here);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The sleep gives other threads time between runs of the main looper.
            Thread.sleep(50);
        }
    }

    @Test
    public void redPacketRequestOpensWeChatForTheAssistant() throws Exception {
        // Accessibility is switched on, with this app's AssistantService listed in the setting's
        // package/class form.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AssistantService.class.getCanonicalName());
        type("给张三发红包", "{\"rc\":0,\"service\":\"wechat_on_board\",\"operation\":\"send_wechat_redpacket\",\"session\":true,"
                + "\"semantic\":{\"slots\":[{\"name\":\"name\",\"slot_struct\":1,\"values\":[{\"original_text\":\"张三\",\"text\":\"张三\"}]}]}}");
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it took, since reading it removes it from the
        // queue.
        await("nothing opened", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), started[0].getComponent());
        assertTrue(AssistantService.pendingNames.contains("张三"));
    }
}
