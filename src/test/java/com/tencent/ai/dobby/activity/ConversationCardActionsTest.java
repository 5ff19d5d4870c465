package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.cards.BaseCardHolder;
import com.tencent.ai.dobby.chatlistview.cards.CardViewHolderFactory;
import com.tencent.ai.voiceservice.scenes.base.data.CardData;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.scenes.SceneController;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the user does on a chat card: each card is made from a scene's answer, bound as the list
 * binds it, then tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationCardActionsTest {

    private final Application app = RuntimeEnvironment.getApplication();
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

    private static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** The last conversation item of the code, waiting for it up to 5 s. */
    private static SceneData item(int code) throws Exception {
        ConversationDataManager conversation = ConversationDataManager.getInstance();
        for (int i = 0; i < 250; i++) {
            for (int j = conversation.getItemCount() - 1; j >= 0; j--) {
                if (conversation.getItem(j).dataType == code) {
                    return conversation.getItem(j);
                }
            }
            idle();
        }
        throw new AssertionError("no card " + code);
    }

    /** The card a semantic answer gives, bound to its data. */
    private BaseCardHolder card(String json, int code) throws Exception {
        SceneController scenes = SceneController.getInstance();
        scenes.processScene(scenes.parseResponse(json, false), false);
        return bind(item(code));
    }

    private BaseCardHolder bind(SceneData data) {
        BaseCardHolder card = CardViewHolderFactory.createViewHolder(list, data.dataType);
        card.bindData(data);
        card.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return card;
    }

    private Intent started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().endsWith("Service")) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void newsItemOpensItsUrl() throws Exception {
        BaseCardHolder card = card("{\"rc\":0,\"service\":\"news\",\"operation\":\"search\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]},\"answer\":\"新闻\",\"data\":{\"newsdataObjs\":[{\"newsId\":\"n1\","
                + "\"title\":\"标题\",\"source\":\"http://127.0.0.1/n1\"}]}}", 115);
        card.itemView.findViewById(R.id.news_content_area).performClick();
        Intent intent = started();
        assertEquals(TMSWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/n1", intent.getStringExtra("url"));
    }

    @Test
    public void longPressCopiesTheAnswer() {
        BaseCardHolder card = bind(AnswerSpeaker.createTtsData("复制这句"));
        card.itemView.findViewById(R.id.tv_answer).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制这句", clipboard.getText().toString());
    }

    @Test
    public void jokeCandidateAsksAgain() throws Exception {
        BaseCardHolder card = card("{\"rc\":0,\"service\":\"joke\",\"operation\":\"tell\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]},\"data\":{\"jokeText\":\"一个笑话\"},\"candidate_semantic\":[{"
                + "\"bubble_transform_query\":\"再来一个\",\"domain\":\"joke\",\"intent\":\"tell\",\"query\":\"再来一个\","
                + "\"session_complete\":\"true\"}]}", 122);
        Button candidate = (Button) ((android.view.ViewGroup) card.itemView.findViewById(R.id.candidate_layout)).getChildAt(0);
        assertEquals("再来一个", candidate.getText().toString());
        candidate.performClick();
        ConversationDataManager conversation = ConversationDataManager.getInstance();
        for (int i = 0; i < 250 && !asked(conversation, "再来一个"); i++) {
            idle();
        }
        assertTrue(asked(conversation, "再来一个"));
    }

    private static boolean asked(ConversationDataManager conversation, String query) {
        for (int j = 0; j < conversation.getItemCount(); j++) {
            SceneData data = conversation.getItem(j);
            if (data instanceof CardData && query.equals(((CardData) data).cardText)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void expressFormScansTheParcelNumber() throws Exception {
        BaseCardHolder card = card("{\"rc\":0,\"service\":\"express\",\"operation\":\"search\",\"session\":false,"
                + "\"noscreen_answer\":\"单号是多少\",\"semantic\":{\"slots\":[]}}", 136);
        card.itemView.findViewById(R.id.scan_image).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ScanQRCodeViewActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void albumCardOpensTheAlbum() throws Exception {
        BaseCardHolder card = card("{\"rc\":0,\"service\":\"music\",\"operation\":\"play\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]},\"data\":{\"eDisplayFormat\":3,\"sSpeak\":\"这些专辑\",\"stMedia\":{"
                + "\"vActionList\":[{\"eActionType\":4,\"vMediaDataList\":[{\"sMediaId\":\"m1\",\"sMedia\":\"歌\","
                + "\"sAlbum\":\"专辑\",\"sUrl\":\"http://127.0.0.1/a.mp3\"}]}]}}}", 148);
        card.itemView.findViewById(R.id.abs_page__more).performClick();
        Intent intent = started();
        assertEquals(DingdangAlbumListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getParcelableArrayListExtra("extra_album_data").size());
    }
}
