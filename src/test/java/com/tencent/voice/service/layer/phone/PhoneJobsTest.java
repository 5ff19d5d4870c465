package com.tencent.voice.service.layer.phone;

import static com.tencent.voice.service.layer.control.SpeechLayerJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.tencent.ai.dobby.activity.DingDangMainActivity;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.core.command.ObjectCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Calls, messages and app launches the user asks for reach the phone: the contact is found in the
 * phone's contacts, its number dialled or messaged, the app opened; the contact names go to the
 * recogniser's dictionary.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {

    /** The phone's contacts: 张三, 13800138000. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{"_id", "display_name"});
                contacts.addRow(new Object[]{1, "张三"});
                return contacts;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{"contact_id", "data1"});
            if ("contact_id=1".equals(selection)) {
                phones.addRow(new Object[]{1, "13800138000"});
            }
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The contacts came after the app's start: the phone tells of the change, as it does.
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    private Intent awaitActivity(String action) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && action.equals(started.getAction())) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started " + action);
    }

    private static String slot(String name, String text) {
        return "{\"name\":\"" + name + "\",\"slot_struct\":1,\"values\":[{\"original_text\":\"" + text
                + "\",\"text\":\"" + text + "\"}]}";
    }

    @Test
    public void callFindsTheContactDialsAndFillsTheDictionary() throws Exception {
        SpeechEngine.setSpeech("好的，正在呼叫张三", new byte[3200]);
        type("给张三打电话", "{\"rc\":0,\"service\":\"phone_call\",\"operation\":\"make_a_phone_call\","
                + "\"session\":true,\"semantic\":{\"slots\":[" + slot("contact_name", "张三") + "]},\"data\":{}}");

        assertEquals("tel:13800138000", awaitActivity(Intent.ACTION_CALL).getDataString());
        assertTrue(SpeechEngine.getDictionary(), SpeechEngine.getDictionary().contains("张三"));
    }

    /**
     * What the voice service hands the app scenes (OpenAppService) for an answer of this operation.
     * Handed on here: in the app no scene makes it (AnswerScene, which would, is registered under
     * no service name), so no typed or spoken request reaches these scenes.
     */
    private static void appAnswer(String operation, String slots) {
        TVSApi.getInstance().sendCommand(new ObjectCommand(Json2JceHelper.parseJce("{\"rc\":0,\"service\":\"app\","
                + "\"operation\":\"" + operation + "\",\"session\":true,\"semantic\":{\"slots\":[" + slots + "]}}")));
    }

    @Test
    public void appScenesOpenAnAppCallAndMessage() throws Exception {
        // The launcher's apps are read at the app's start: this app itself is one of them.
        appAnswer("run", slot("app_name", "语音助手"));
        assertEquals(new ComponentName(app, DingDangMainActivity.class), awaitActivity(Intent.ACTION_MAIN).getComponent());
        appAnswer("call", slot("contact_name", "张三"));
        assertEquals("tel:13800138000", awaitActivity(Intent.ACTION_CALL).getDataString());
        appAnswer("message", slot("contact_name", "张三"));
        assertEquals("smsto:13800138000", awaitActivity(Intent.ACTION_SENDTO).getDataString());
    }
}
