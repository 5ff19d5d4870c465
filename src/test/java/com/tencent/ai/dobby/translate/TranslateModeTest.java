/*
 * Tests combine helpers shared with other tests (phoneWithMicrophone, openListening, type, await)
 * with SpeechEngine's heard text and semantic replies to follow a translate request, reading each
 * started intent from the shadow application. The first test goes from the conversation into
 * TranslateActivity, lists a spoken sentence's translation and closes the screen. The second
 * connects a headset through the system broadcast and writes press frames into its RFCOMM socket's
 * input. It checks the action each press starts as sign-in and translate mode change.
 */
package com.tencent.ai.dobby.translate;

import static com.tencent.ai.dobby.activity.ConversationScreenTest.await;
import static com.tencent.voice.service.layer.control.SpeechLayerJobsTest.openListening;
import static com.tencent.voice.service.layer.control.SpeechLayerJobsTest.phoneWithMicrophone;
import static com.tencent.voice.service.layer.control.SpeechLayerJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.TranslateActivity;
import com.tencent.ai.sdk.recognition.TrSemantic;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.CommandManager;
import com.tencent.voice.service.layer.translate.TranslateManager;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Translate mode: a translation the user asks for opens the translate screen (START_TRANSLATE),
 * the sentences spoken there are listed, closing leaves the mode; a press on the headset opens the
 * conversation, or the translate screen while translating (WAKEUP_TRANSLATE), only when signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateModeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The mode is the process's: it would outlive this test's app into the next test.
        TranslateManager.getInstance().setMode(0);
    }

    /** The semantic cloud's answer for the text: its English translation. */
    private static String translation(String text, String english) {
        // Built by concatenation without escaping, so text and english must not contain quotes or
        // backslashes; translation("谢谢", "Thanks") gives a reply whose query is 谢谢 and whose
        // noscreen_answer is Thanks.
        return "{\"rc\":0,\"service\":\"translate\",\"operation\":\"Chinese2English\",\"session\":true,"
                + "\"query\":\"" + text + "\",\"noscreen_answer\":\"" + english + "\"}";
    }

    private Intent startedActivity() throws Exception {
        // Peeks while waiting so the wait itself consumes nothing, then pops the recorded intent.
        await("nothing started", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private Class<?> screenFor(Intent intent) throws Exception {
        // Resolved through the package manager, so the intent's action must map to a screen; a
        // failed resolve ends in a NullPointerException.
        return Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void translateAnswerOpensScreenThatListsLaterAnswersUntilClosed() throws Exception {
        phoneWithMicrophone();
        // The user asks on the conversation screen.
        SpeechEngine.setHeardText("你好用英语怎么说");
        // The reply is keyed by the text the engine is set to hear.
        SpeechEngine.setSemantic("你好用英语怎么说", translation("你好用英语怎么说", "Hello"));
        openListening();
        Intent start = startedActivity();
        assertEquals("com.tencent.ai.dingdang.action.START_TRANSLATE", start.getAction());
        assertEquals(TranslateActivity.class, screenFor(start));
        TranslateActivity screen = Robolectric.buildActivity(TranslateActivity.class, start).setup().get();
        // Building the screen from the start intent is enough to enter translate mode.
        assertTrue(TranslateManager.getInstance().isTranslating());

        // There the user taps Chinese-to-English and says the next sentence; in translate mode the
        // app asks the cloud for its translation.
        SpeechEngine.setHeardText("谢谢");
        // In translate mode the cloud request is keyed by this TrSemantic JSON rather than by the
        // raw heard text, so the reply is registered under that key.
        SpeechEngine.setSemantic(new TrSemantic("translate", "Chinese2English", "谢谢", null, true).toJson(),
                translation("谢谢", "Thanks"));
        screen.findViewById(R.id.chinese_to_english_button).performClick();
        RecyclerView list = screen.findViewById(R.id.translate_list);
        // Both the adapter count and the laid-out children are awaited, so getChildAt(0) below is
        // not null.
        await("the translation never listed", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Thanks", ((TextView) list.getChildAt(0).findViewById(R.id.translate_translation_text)).getText().toString());

        screen.findViewById(R.id.translate_close).performClick();
        await("the screen never closed", screen::isFinishing);
        assertFalse(TranslateManager.getInstance().isTranslating());
        // Closing also empties the listed translations.
        assertEquals(0, TranslateDataManager.getInstance().getCount());
    }

    @Test
    public void headsetWakeUpOpensScreenOnlyWhenSignedIn() throws Exception {
        // The headset connects, and the phone says so; its socket knows the device it leads to.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothSocket socket = headset.createRfcommSocketToServiceRecord(CommandManager.SPP_UUID);
        ReflectionHelpers.setField(socket, "mDevice", headset);
        // Counted down in onDeviceReady, which the await below takes as the sign that a press
        // reached the pipe.
        CountDownLatch heard = new CountDownLatch(1);
        BluetoothPipe.getInstance().addObserver(new BluetoothPipe.PipeObserver() {
            @Override
            public void onDeviceReady(BluetoothDevice device) {
                heard.countDown();
            }
        });
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        // A press on the headset: it sends the frame "TDDH", version 1, length 8, item 1 (wake up).
        byte[] press = {'T', 'D', 'D', 'H', 1, 8, 1, 0};

        // This first press comes before any refresh token is stored, so no screen should start.
        shadowOf(socket).getInputStreamFeeder().write(press);
        await("the press never arrived", () -> heard.getCount() == 0);
        // Null means no activity start was recorded for that press.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Signed in: the app keeps the sign-in's refresh token.
        app.getSharedPreferences("tokendata", 0).edit().putString("wx_refreshtoken", "refresh-1").commit();
        shadowOf(socket).getInputStreamFeeder().write(press);
        // With the token stored, the same frame starts HEADSET_WAKEUP.
        assertEquals("com.tencent.ai.dingdang.action.HEADSET_WAKEUP", startedActivity().getAction());

        // The user asks for a translation: translate mode.
        type("你好用英语怎么说", translation("你好用英语怎么说", "Hello"));
        assertEquals("com.tencent.ai.dingdang.action.START_TRANSLATE", startedActivity().getAction());
        // The same frame again, now in translate mode, starts WAKEUP_TRANSLATE, which resolves to
        // TranslateActivity.
        shadowOf(socket).getInputStreamFeeder().write(press);
        Intent wakeup = startedActivity();
        assertEquals("com.tencent.ai.dingdang.action.WAKEUP_TRANSLATE", wakeup.getAction());
        assertEquals(TranslateActivity.class, screenFor(wakeup));
    }
}
