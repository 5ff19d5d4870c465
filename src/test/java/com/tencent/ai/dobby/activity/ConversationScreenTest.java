package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.cards.ChatAskViewHolder;
import com.tencent.ai.dobby.chatlistview.cards.TextAnswerHolder;
import com.tencent.ai.dobby.manager.RecordUiManager;
import com.tencent.ai.voiceservice.scenes.SceneRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The conversation screen: the user's typed text becomes an ask card, the answer a text card; a
 * tap on the record button or a headset wake-up starts listening.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreenTest {
    private ActivityController<ConversationActivity> controller;
    private RecyclerView list;

    @Before
    public void openScreen() {
        controller = Robolectric.buildActivity(ConversationActivity.class).setup();
        list = (RecyclerView) controller.get().findViewById(R.id.chatlist);
    }

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
        ConversationDataManager.getInstance().clearData();
    }

    /** The newest card: the list ends with a blank spacer after it. */
    private View newestCard() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 2).itemView;
    }

    @Test
    public void typedTextShowsAskCardThenAnswerCard() {
        RecordUiManager.getInstance().postTextMessage("明天天气怎么样");
        View ask = newestCard();
        assertTrue(list.getChildViewHolder(ask) instanceof ChatAskViewHolder);
        assertEquals("明天天气怎么样", ((TextView) ask.findViewById(R.id.tv_ask)).getText().toString());

        Message answer = RecordUiManager.getInstance().getHandler().obtainMessage(10011, new SceneRequest());
        Bundle extras = new Bundle();
        extras.putString("extra_data", "明天晴，二十度");
        answer.setData(extras);
        answer.sendToTarget();
        View text = newestCard();
        assertTrue(list.getChildViewHolder(text) instanceof TextAnswerHolder);
        assertEquals("明天晴，二十度", ((TextView) text.findViewById(R.id.tv_answer)).getText().toString());
    }

    @Test
    public void askCardComesBackFromHistoryAfterRestart() throws Exception {
        RecordUiManager.getInstance().postTextMessage("几点了");
        newestCard();
        // Wait for the save on the manager's work thread.
        android.database.sqlite.SQLiteDatabase db = com.tencent.ai.dobby.cache.DingDangDbHelper
                .getInstance(controller.get()).getReadableDatabase();
        for (int tries = 0; tries < 300 && android.database.DatabaseUtils.queryNumEntries(db, "conversation_data") == 0; tries++) {
            Thread.sleep(10);
        }
        closeScreen();
        // A new process: the conversation manager is made again and reads the stored history.
        java.lang.reflect.Field instance = ConversationDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        openScreen();
        boolean restored = false;
        for (int tries = 0; tries < 300 && !restored; tries++) {
            Thread.sleep(10);
            newestCard();
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                restored |= list.getChildViewHolder(card) instanceof ChatAskViewHolder
                        && "几点了".equals(((TextView) card.findViewById(R.id.tv_ask)).getText().toString());
            }
        }
        assertTrue(restored);
    }

    @Test
    public void recordButtonTapStartsListening() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the tap throttle
        controller.get().findViewById(R.id.record_view).performClick();
        // The screen asked the voice layer to recognise (status 2 until a stop).
        assertEquals(2, com.tencent.d.a.VoiceRecordManager.getInstance().getStatus());
        com.tencent.voice.service.layer.wakeup.WakeUpManager.getInstance().stopRecognizeByUser2();
    }

    @Test
    public void headsetWakeUpOpensScreenListening() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("tokendata", 0).edit().putString("wx_refreshtoken", "refresh-1").commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        com.tencent.ai.dobby.bluetooth.BluetoothCmdDispatcher.getInstance().onWakeUpEvent();
        android.content.Intent wakeup = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(wakeup, 0).activityInfo.name);

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the tap throttle
        Robolectric.buildActivity(ConversationActivity.class, wakeup).setup();
        // The screen asked the voice layer to recognise (status 2 until a stop).
        assertEquals(2, com.tencent.d.a.VoiceRecordManager.getInstance().getStatus());
        com.tencent.voice.service.layer.wakeup.WakeUpManager.getInstance().stopRecognizeByUser2();
    }
}
