/*
 * Types a red-packet request while the accessibility assistant is not enabled, waits for the
 * system's accessibility settings screen to be started, then types a weather request and waits for
 * its card in the conversation. Both requests use the shared type helper and both waits use the
 * shared polling await, so the settings intent is read before the second request is sent.
 */
package com.tencent.voice.service.layer.accessibility;

import static com.tencent.ai.dobby.activity.ConversationScreenTest.await;
import static com.tencent.voice.service.layer.control.SpeechLayerJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The accessibility assistant's skill, asked for from the app's start by the user's typed requests. */
@RunWith(RobolectricTestRunner.class)
public class AssistantSkillTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void redPacketWithTheAssistantOffOpensItsSettingsAndTheNextRequestIsAnswered() throws Exception {
        // A one-element array lets the awaited lambda keep the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        type("给张三发红包", "{\"rc\":0,\"service\":\"wechat_on_board\",\"operation\":\"send_wechat_redpacket\",\"session\":true,"
                + "\"semantic\":{\"slots\":[{\"name\":\"name\",\"slot_struct\":1,\"values\":[{\"text\":\"张三\"}]}]}}");
        // Each poll takes the next started activity off Robolectric's queue, so the one found is
        // stored at once.
        await("nothing opened", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started[0].getAction());

        type("深圳天气", "{\"rc\":0,\"service\":\"weather\",\"operation\":\"general_search\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]},\"data\":{\"iRet\":0,\"vecCityWeatherInfo\":[{\"sDisplayTips\":\"晴，\"}]}}");
        await("the weather card never showed", () -> {
            for (SceneData item : ConversationDataManager.getInstance().getVisibleItems()) {
                if (item.dataType == 119) {
                    return true;
                }
            }
            return false;
        });
    }
}
