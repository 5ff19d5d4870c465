package com.tencent.voice.service.layer.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.tts.StateManager;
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
 * layer's managers tell the UI handler what happens (message codes of RecordUiManager).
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
}
