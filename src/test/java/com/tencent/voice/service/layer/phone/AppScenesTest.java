/*
 * Sends voice-service answers straight to the app scenes and waits for the activity each one
 * launches. The phone helper from PhoneJobsTest starts the app before each test and watches
 * launched activities. appAnswer builds the service's JSON answer, turns it into a command and
 * hands it to the voice API.
 */
package com.tencent.voice.service.layer.phone;

import static com.tencent.voice.service.layer.phone.PhoneJobsTest.slot;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;

import com.tencent.ai.dobby.activity.DingDangMainActivity;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.core.command.ObjectCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app scenes open an app, call and message a contact of the phone's. A class of its own: the
 * contact list is made once per process and watches the first test's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScenesTest {

    /**
     * Reused for its startApp and awaitActivity, so both tests in this package share one way of
     * starting the app and waiting for launches.
     */
    private final PhoneJobsTest phone = new PhoneJobsTest();

    @Before
    public void startApp() {
        phone.startApp();
    }

    /**
     * What the voice service hands the app scenes (OpenAppService) for an answer of this operation.
     * Handed on here: in the app no scene makes it (AnswerScene, which would, is registered under
     * no service name), so no typed or spoken request reaches these scenes.
     */
    static void appAnswer(String operation, String slots) {
        // The operation and slot strings are pasted into the JSON unescaped: slots must already be
        // JSON objects, such as slot(...) returns, joined by commas.
        TVSApi.getInstance().sendCommand(new ObjectCommand(Json2JceHelper.parseJce("{\"rc\":0,\"service\":\"app\","
                + "\"operation\":\"" + operation + "\",\"session\":true,\"semantic\":{\"slots\":[" + slots + "]}}")));
    }

    @Test
    public void appScenesOpenAnAppCallAndMessage() throws Exception {
        // The launcher's apps are read at the app's start: this app itself is one of them.
        appAnswer("run", slot("app_name", "语音助手"));
        // Opening the app is expected as an ACTION_MAIN launch of this app's main activity.
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), DingDangMainActivity.class), phone.awaitActivity(Intent.ACTION_MAIN).getComponent());
        appAnswer("call", slot("contact_name", "张三"));
        // Calling the contact is expected as ACTION_CALL with a tel: URI of the contact's number,
        // and messaging as ACTION_SENDTO with smsto: of the same number.
        assertEquals("tel:13800138000", phone.awaitActivity(Intent.ACTION_CALL).getDataString());
        appAnswer("message", slot("contact_name", "张三"));
        assertEquals("smsto:13800138000", phone.awaitActivity(Intent.ACTION_SENDTO).getDataString());
    }
}
