package com.tencent.voice.service.layer.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.core.command.ResultCommand;
import com.tencent.ai.voiceservice.scenes.SceneController;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.tts.StateManager;
import com.tencent.voice.service.layer.assistants.AssistantService;
import com.tencent.voice.service.layer.location.LocationManager;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;
import com.tencent.voice.service.layer.translate.TranslateManager;
import com.tencent.voice.service.layer.wakeup.WakeUpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The voice layer's jobs, each reached from SpeechLayerApi.init as the application starts it: the
 * layer's managers tell the UI handler what happens (message codes of RecordUiManager), play
 * prompts, set the volume, open the translation, hand the location on and open WeChat for the
 * accessibility assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechLayerJobsTest {
    private final List<Message> ui = new ArrayList<>();
    private Application app;

    @Before
    public void startLayer() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every sound file the phone is asked to play (prompts, songs, alarms) plays for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 10));
        // A typed request of an earlier test in this process may have turned speaking off.
        StateManager.getInstance().setEnabled(true);
        SpeechLayerApi.getInstance().startUp(app, app.getPackageName());
        SpeechLayerApi.getInstance().init(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ui.add(Message.obtain(msg));
            }
        }, null);
        // The speech SDK's own test releases the voice service's recognition session; it is made again.
        AIRecordManager.getInstance().initRecord();
    }

    @After
    public void stopListening() {
        // The voice service and the layer's managers live on in the process for the next test.
        WakeUpManager.getInstance().stopRecognizeByUser2();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the UI handler got a message with this code (20 s at most). */
    private Message awaitUi(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Message message : ui) {
                if (message.what == what) {
                    return message;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("UI never told " + what + "; got " + ui);
    }

    @Test
    public void answerIsSpoken() throws Exception {
        SpeechEngine.setSpeech("你好", new byte[3200]);
        TVSApi.getInstance().speak("你好");
        assertEquals("你好", awaitUi(20002).getData().getString("extra_data"));
        awaitUi(20011);
        awaitUi(20009);
    }

    @Test
    public void recognitionStartsAndStops() throws Exception {
        SpeechEngine.setHeardText("今天天气怎么样");
        WakeUpManager.getInstance().startRecognizeBySource(app, 1);
        awaitUi(10002);
        WakeUpManager.getInstance().stopRecognizeByUser2();
        awaitUi(10004);
    }

    @Test
    public void wakeWordStartsRecognition() throws Exception {
        // Recognition's end (SpeechRecognizeManager.onTimeout) starts wake-up listening this way.
        WakeUpManager.getInstance().startWakeUpListener(app, true);
        long end = System.currentTimeMillis() + 10000;
        while (!SpeechEngine.hearWakeupWord("叮当叮当")) {
            assertTrue("wake-up never listened", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        awaitUi(10002);
    }

    @Test
    public void wakeUpPlaysItsPrompt() throws Exception {
        WakeUpManager.getInstance().startRecognizeBySource(app, 1);
        long end = System.currentTimeMillis() + 20000;
        while (!VoiceMusicPlayer.getInstance().isPlaying("play_prompt")) {
            assertTrue("no prompt played", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static void answer(String json) {
        SceneController scenes = SceneController.getInstance();
        scenes.processScene(scenes.parseResponse(json, false), false);
    }

    @Test
    public void volumeIsTurnedUp() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        answer("{\"rc\":0,\"service\":\"globalctrl\",\"operation\":\"turn_up\",\"session\":true,\"content_type\":3}");
        long end = System.currentTimeMillis() + 20000;
        while (audio.getStreamVolume(AudioManager.STREAM_MUSIC) <= 5) {
            assertTrue("volume never went up", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void typedSentenceIsTranslated() throws Exception {
        SpeechEngine.setSemantic("我爱你用英语怎么说", "{\"rc\":0,\"service\":\"translate\",\"operation\":\"Chinese2English\","
                + "\"session\":true,\"query\":\"我爱你用英语怎么说\",\"noscreen_answer\":\"I love you\"}");
        TVSEvent typed = new TVSEvent();
        typed.serviceId = 14;
        typed.eventType = 14000;
        typed.extra = new Bundle();
        typed.extra.putString("EXTRA_KEY_INPUT_TEXT", "我爱你用英语怎么说");
        TVSApi.getInstance().sendEvent(typed);
        // A typed request is shown, not spoken; the translation screen opens in Chinese-to-English.
        long end = System.currentTimeMillis() + 20000;
        while (TranslateManager.getInstance().getMode() != 1) {
            assertTrue("translation never entered", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("com.tencent.ai.dingdang.action.START_TRANSLATE", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(String.valueOf(awaitUi(30001).obj).contains("I love you"));
    }

    @Test
    public void locationIsHandedToTheRecogniser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager phoneLocation =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(phoneLocation).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        LocationManager.getInstance(app).start();
        Location here = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLongitude(113.9);
        here.setLatitude(22.5);
        long end = System.currentTimeMillis() + 20000;
        while (!"113.9|22.5".equals(SpeechEngine.getConfig(9))) {
            assertTrue("location never reached the recogniser", System.currentTimeMillis() < end);
            shadowOf(phoneLocation).simulateLocation(here);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void redPacketRequestOpensWeChatForTheAssistant() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AssistantService.class.getCanonicalName());
        TVSApi.getInstance().sendCommand(new ResultCommand(Json2JceHelper.parseJce("{\"rc\":0,\"service\":\"wechat\","
                + "\"operation\":\"send_wechat_redpacket\",\"session\":true,\"semantic\":{\"slots\":[{\"name\":\"name\","
                + "\"slot_struct\":1,\"values\":[{\"original_text\":\"张三\",\"text\":\"张三\"}]}]}}")));
        long end = System.currentTimeMillis() + 20000;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) == null) {
            assertTrue("nothing opened", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), started.getComponent());
        assertTrue(AssistantService.pendingNames.contains("张三"));
    }
}
