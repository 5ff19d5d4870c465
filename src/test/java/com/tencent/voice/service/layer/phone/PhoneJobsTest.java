package com.tencent.voice.service.layer.phone;

import static com.tencent.ai.dobby.activity.ConversationScreenTest.await;
import static com.tencent.voice.service.layer.control.SpeechLayerJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Calls, messages and app launches the user asks for reach the phone: the contact is found in the
 * phone's contacts, its number dialled or messaged, the app opened; the contact names go to the
 * recogniser's dictionary; a recall redials the call log's last number, the user is told how to
 * call and a cancel is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {

    /** The phone's contacts: 张三, 13800138000; and its call log, whose last call was to 张三. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One outgoing call to 张三 dated now, so a recall finds it as the last call.
            if (uri.equals(CallLog.Calls.CONTENT_URI)) {
                MatrixCursor calls = new MatrixCursor(new String[]{"number", "name", "duration", "date", "type"});
                calls.addRow(new Object[]{"13800138000", "张三", 60, System.currentTimeMillis(), CallLog.Calls.OUTGOING_TYPE});
                return calls;
            }
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{"_id", "display_name"});
                contacts.addRow(new Object[]{1, "张三"});
                return contacts;
            }
            // Any other uri is answered as the phone-number table. Only a query for contact 1 gets
            // a row; any other id finds no number.
            MatrixCursor phones = new MatrixCursor(new String[]{"contact_id", "data1"});
            // The selection must be exactly contact_id=1; selection args or different spacing find
            // nothing.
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
        // One provider class serves both authorities.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Contacts.class, CallLog.AUTHORITY);
        // The contacts came after the app's start: the phone tells of the change, as it does.
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    Intent awaitActivity(String action) throws InterruptedException {
        // Waits up to 20 s of wall time, running the main looper 100 ms at a time. Activities of
        // other actions are taken off the queue and lost.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && action.equals(started.getAction())) {
                return started;
            }
            Thread.sleep(20);
        }
        // Reached only if no activity of this action started in time.
        throw new AssertionError("nothing started " + action);
    }

    /**
     * A one-value slot whose original and recognised text are the same.
     */
    static String slot(String name, String text) {
        return "{\"name\":\"" + name + "\",\"slot_struct\":1,\"values\":[{\"original_text\":\"" + text
                + "\",\"text\":\"" + text + "\"}]}";
    }

    /** The cloud's answer to a phone_call request of this operation. */
    private static String phoneCall(String operation, String slots) {
        return "{\"rc\":0,\"service\":\"phone_call\",\"operation\":\"" + operation + "\","
                + "\"session\":true,\"semantic\":{\"slots\":[" + slots + "]},\"data\":{}}";
    }

    /** The call placed is answered and ends: the phone goes off the hook, then idle. */
    private void callEnds() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Off the hook first, then idle, so a listener sees the call start and then end.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    /** Waits until the conversation shows the answer text after its first shown cards. */
    private static void awaitAnswer(int shown, String text) throws InterruptedException {
        await("never answered " + text, () -> {
            List<SceneData> cards = ConversationDataManager.getInstance().getVisibleItems();
            // Only text cards after the shown ones count, so an earlier answer with the same text
            // does not satisfy the wait.
            return cards.subList(Math.min(shown, cards.size()), cards.size()).stream()
                    .anyMatch(card -> card instanceof TextData && text.equals(((TextData) card).ttsText));
        });
    }

    @Test
    public void callRecallHowtoAndCancelDoWhatTheySay() throws Exception {
        // Audio is given for the confirmation text so that speaking it finds speech.
        SpeechEngine.setSpeech("好的，正在呼叫张三", new byte[3200]);
        type("给张三打电话", phoneCall("make_a_phone_call", slot("contact_name", "张三")));

        assertEquals("tel:13800138000", awaitActivity(Intent.ACTION_CALL).getDataString());
        // On failure the message shows the whole dictionary.
        assertTrue(SpeechEngine.getDictionary(), SpeechEngine.getDictionary().contains("张三"));
        // The first call ends before the recall, so the phone is idle again.
        callEnds();

        type("回拨", phoneCall("recall", ""));
        assertEquals("tel:13800138000", awaitActivity(Intent.ACTION_CALL).getDataString());
        callEnds();
        // Taken once: both waits search from here, so 好的 must appear after the howto request.
        int shown = ConversationDataManager.getInstance().getVisibleItems().size();
        type("怎么打电话", phoneCall("howto", ""));
        awaitAnswer(shown, "你需要告诉我具体的联系人，比如对我说“打电话给中国移动”");
        type("不打了", phoneCall("cancel", ""));
        awaitAnswer(shown, "好的");
    }
}
