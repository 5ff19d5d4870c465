/*
 * Drives the voice service end to end under Robolectric. Input enters either through a TVSApi
 * event or command, or as semantic JSON handed to the scene controller. The tests check what the
 * host proxy of VoiceServiceHarness receives, or which activity gets started. Each test gets a
 * fresh harness in setUp, and tearDown cancels the recording and stops all work so the next test
 * starts clean. Host calls are read by index from the recorded arrays, where index 0 is the method
 * name.
 */
package com.tencent.ai.voiceservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.AlarmClock;

import android.app.Application;
import android.os.Bundle;

import com.tencent.ai.dobby.host.PhoneHost;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.core.command.ObjectCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.scenes.SceneController;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From an event or a semantic answer through the voice service to what the host speaks and shows. */
@RunWith(RobolectricTestRunner.class)
public class VoiceServicePipelineTest {

    private VoiceServiceHarness host;

    @Before
    public void setUp() {
        host = new VoiceServiceHarness();
    }

    @After
    public void tearDown() throws Exception {
        // The engine's recognition is left to the engine by the service; it is ended here so the
        // next test finds the engine free.
        AIRecordManager.getInstance().cancelRecord();
        host.stopAll();
    }

    /**
     * Builds an event with the given ids and extra; extra may be null, as the wake-up test sends
     * it.
     */
    private static TVSEvent event(int serviceId, int eventType, Bundle extra) {
        TVSEvent event = new TVSEvent();
        event.serviceId = serviceId;
        event.eventType = eventType;
        event.extra = extra;
        return event;
    }

    @Test
    public void wakeUpStartsRecognition() throws Exception {
        TVSApi.getInstance().sendEvent(event(1, 1000, null));
        // Passes once the host's toggle handler is called; its arguments are not checked.
        host.await("handleToggle");
    }

    @Test
    public void typedTextIsAnsweredThroughItsScene() throws Exception {
        // Registers the semantic JSON the engine gives for this text, so the typed-text event
        // below yields a weather answer.
        SpeechEngine.setSemantic("深圳天气", "{\"rc\":0,\"service\":\"weather\",\"operation\":\"general_search\","
                + "\"session\":true,\"semantic\":{\"slots\":[]},"
                + "\"data\":{\"iRet\":0,\"vecCityWeatherInfo\":[{\"sDisplayTips\":\"晴，\"}]}}");
        Bundle extra = new Bundle();
        extra.putString("EXTRA_KEY_INPUT_TEXT", "深圳天气");
        TVSApi.getInstance().sendEvent(event(14, 14000, extra));
        // The spoken text is the display tips "晴，" without its trailing full-width comma, and the
        // shown scene data must have type 119.
        assertEquals("晴", host.await("onTextAudio")[3]);
        assertEquals(119, ((SceneData) host.await("onIntentSceneParseFinished")[1]).dataType);
    }

    @Test
    public void answerWithoutSceneSpeaksItsTips() throws Exception {
        SceneController scenes = SceneController.getInstance();
        // An answer whose service matches no scene; when speak_tips is present it is spoken
        // instead of answer.
        scenes.processScene(scenes.parseResponse("{\"rc\":0,\"service\":\"no_such_service\",\"session\":true,"
                + "\"answer\":\"答案\",\"speak_tips\":\"提示\"}", false), false);
        assertEquals("提示", host.await("onTextAudio")[3]);
        // Without speak_tips, the answer text itself is spoken.
        scenes.processScene(scenes.parseResponse("{\"rc\":0,\"service\":\"no_such_service\",\"session\":true,"
                + "\"answer\":\"答案\"}", false), false);
        assertEquals("答案", host.await("onTextAudio")[3]);
    }

    /**
     * Sends the JSON straight into the scene controller, bypassing TVSApi.
     */
    private static void answer(String json) {
        SceneController scenes = SceneController.getInstance();
        scenes.processScene(scenes.parseResponse(json, false), false);
    }

    /**
     * A global-control answer for one operation, in the same shape that stopAll() sends for
     * "stop".
     */
    private static String control(String operation) {
        return "{\"rc\":0,\"service\":\"globalctrl\",\"operation\":\"" + operation + "\",\"session\":true,"
                + "\"content_type\":3}";
    }

    @Test
    public void globalControlDrivesPlayback() throws Exception {
        answer("{\"rc\":0,\"service\":\"music\",\"operation\":\"play\",\"session\":true,\"semantic\":{\"slots\":[]},"
                + "\"data\":{\"eDisplayFormat\":1,\"stMedia\":{\"vActionList\":[{\"eActionType\":4,\"vMediaDataList\":["
                + "{\"sMediaId\":\"m1\",\"sMedia\":\"一\",\"sUrl\":\"http://127.0.0.1/1.mp3\"},"
                + "{\"sMediaId\":\"m2\",\"sMedia\":\"二\",\"sUrl\":\"http://127.0.0.1/2.mp3\"}]}]}}}");
        // Of the two media items only the first URL is prepared, and it arrives at index 3. The
        // harness replies with a started event, so playback is running before the controls are
        // sent.
        assertEquals("http://127.0.0.1/1.mp3", host.await("onPrepareAudio")[3]);
        answer(control("pause"));
        // Each control is confirmed by speech. The harness ends every speech at once, so the next
        // control finds speech idle.
        assertEquals("好的，已暂停", host.await("onTextAudio")[3]);
        answer(control("resume"));
        assertEquals("好的，已开始播放", host.await("onTextAudio")[3]);
        answer(control("next"));
        assertEquals("好的，已切换", host.await("onTextAudio")[3]);
    }

    @Test
    public void openAppAnswersShowTheirCards() throws Exception {
        // Pairs of app operation and the data type its card must have.
        String[][] intents = {{"run", "143"}, {"call", "144"}, {"message", "145"}, {"album_search", "205"}};
        for (String[] intent : intents) {
            ObjectCommand command = new ObjectCommand(Json2JceHelper.parseJce("{\"rc\":0,\"service\":\"app\","
                    + "\"operation\":\"" + intent[0] + "\",\"session\":true,\"semantic\":{\"slots\":[]}}"));
            TVSApi.getInstance().sendCommand(command);
            // The operation is the assertion message, so a failure names the intent that showed
            // the wrong card. Each await consumes one call, so cards are matched in the order the
            // commands were sent.
            assertEquals(intent[0], Integer.parseInt(intent[1]), ((SceneData) host.await("onIntentSceneParseFinished")[1]).dataType);
        }
    }

    @Test
    public void reminderSetsALocalAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first, because an ACTION_SET_ALARM intent requires this permission on Android.
        PhoneHost.grantAtInstall(app, Manifest.permission.SET_ALARM);
        // The datetime slot is itself an escaped JSON string carrying hour 7 and min 30.
        answer("{\"rc\":0,\"service\":\"reminder\",\"operation\":\"new\",\"session\":true,\"semantic\":{\"slots\":[]},"
                + "\"data\":{\"semantic\":{\"slots\":[{\"slot_struct\":0,\"name\":\"datetime\",\"slot_string\":"
                + "\"{\\\"datetime\\\":{\\\"week\\\":-1,\\\"mon\\\":-1,\\\"year\\\":-1,\\\"calendar_type_of_text\\\":0,"
                + "\\\"date\\\":\\\"\\\",\\\"day\\\":-1,\\\"express_type\\\":0,\\\"hour\\\":7,\\\"min\\\":30,"
                + "\\\"original_text\\\":\\\"七点半\\\",\\\"period_of_day\\\":0},\\\"repeat\\\":{\\\"repeat_datetime_type\\\":0}}\"}]}}}");
        // The alarm is an intent started on the application and read back from Robolectric's
        // record; the 7:30 in the slot must come out as EXTRA_HOUR 7 and EXTRA_MINUTES 30.
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
    }

    @Test
    public void cancelAllBreaksSpeech() throws Exception {
        // Keeps the speech unfinished so that cancelAll meets it while it is still running.
        host.speechEnds = false;
        TextCommand command = new TextCommand();
        command.text = "很长的一段话";
        TVSApi.getInstance().sendCommand(command);
        host.await("onTextAudio");
        TVSApi.getInstance().cancelAll();
        // Cancelling a speech in progress must make the service call the host's onClose.
        host.await("onClose");
    }
}
