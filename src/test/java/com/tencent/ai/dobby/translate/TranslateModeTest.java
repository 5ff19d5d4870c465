package com.tencent.ai.dobby.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.TranslateActivity;
import com.tencent.ai.dobby.bluetooth.BluetoothCmdDispatcher;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.core.command.ServiceCommand;
import com.tencent.ai.voiceservice.scenes.translate.TranslateInfo;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.voice.service.layer.translate.TranslateManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Translate mode: the voice service's translate answer opens the translate screen
 * (START_TRANSLATE), later answers are listed there, closing leaves the mode; a headset wake-up
 * opens the conversation, or the translate screen while translating (WAKEUP_TRANSLATE), only when
 * signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateModeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TranslateManager.getInstance().setMode3(0);
    }

    private static void translate(String source, String translation) {
        TranslateInfo info = new TranslateInfo();
        info.setAction("Chinese2English");
        info.setSourceText(source);
        info.setTranslationText(translation);
        ServiceCommand command = new ServiceCommand();
        command.action = 1;
        command.serviceInfo = new SessionContext(1, 1);
        command.sceneInfo = info;
        TVSApi.getInstance().sendCommand(command);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private Intent startedActivity() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private Class<?> screenFor(Intent intent) throws Exception {
        return Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void translateAnswerOpensScreenThatListsLaterAnswersUntilClosed() throws Exception {
        translate("你好", "Hello");
        Intent start = startedActivity();
        assertEquals("com.tencent.ai.dingdang.action.START_TRANSLATE", start.getAction());
        assertEquals(TranslateActivity.class, screenFor(start));
        TranslateActivity screen = Robolectric.buildActivity(TranslateActivity.class, start).setup().get();
        assertTrue(TranslateManager.getInstance().isTranslating());

        translate("谢谢", "Thanks");
        RecyclerView list = screen.findViewById(R.id.translate_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Thanks", ((TextView) list.getChildAt(0).findViewById(R.id.translate_translation_text)).getText().toString());

        screen.findViewById(R.id.translate_close).performClick();
        waitFor(screen::isFinishing);
        assertFalse(TranslateManager.getInstance().isTranslating());
        assertEquals(0, TranslateDataManager.getInstance().getCount());
    }

    @Test
    public void headsetWakeUpOpensScreenOnlyWhenSignedIn() throws Exception {
        BluetoothCmdDispatcher.getInstance().onWakeUpEvent();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.getSharedPreferences("tokendata", 0).edit().putString("wx_refreshtoken", "refresh-1").commit();
        BluetoothCmdDispatcher.getInstance().onWakeUpEvent();
        assertEquals("com.tencent.ai.dingdang.action.HEADSET_WAKEUP", shadowOf(app).getNextStartedActivity().getAction());

        TranslateManager.getInstance().setMode3(1);
        BluetoothCmdDispatcher.getInstance().onWakeUpEvent();
        Intent wakeup = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.ai.dingdang.action.WAKEUP_TRANSLATE", wakeup.getAction());
        assertEquals(TranslateActivity.class, screenFor(wakeup));
    }
}
