package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.cards.BaseCardHolder;
import com.tencent.ai.dobby.chatlistview.cards.CardViewHolderFactory;
import com.tencent.ai.voiceservice.scenes.SceneController;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The train form card's "from" field opens the train station picker; the picked station (not a
 * letter header) goes back into the form card and the picker closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainStationPickerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static SceneData trainForm() throws Exception {
        ConversationDataManager conversation = ConversationDataManager.getInstance();
        for (int i = 0; i < 250; i++) {
            for (int j = conversation.getItemCount() - 1; j >= 0; j--) {
                if (conversation.getItem(j).dataType == 140) {
                    return conversation.getItem(j);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("no train form");
    }

    @Test
    public void pickedStationFillsTheTrainForm() throws Exception {
        SceneController scenes = SceneController.getInstance();
        scenes.processScene(scenes.parseResponse("{\"rc\":0,\"service\":\"train\",\"operation\":\"search_ticket\","
                + "\"session\":false,\"semantic\":{\"slots\":[]},\"tips\":\"从哪里出发\"}", false), false);
        SceneData form = trainForm();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView chatList = new RecyclerView(chat);
        chatList.setLayoutManager(new LinearLayoutManager(chat));
        BaseCardHolder card = CardViewHolderFactory.createViewHolder(chatList, 140);
        card.bindData(form);

        card.itemView.findViewById(R.id.from_edittext).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectTrainStationActivity.class.getName(), intent.getComponent().getClassName());
        SelectTrainStationActivity picker = Robolectric.buildActivity(SelectTrainStationActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.train_station_name_listview);
        int header = Arrays.asList(app.getResources().getStringArray(R.array.trainstationname)).indexOf("B");
        list.performItemClick(null, header, header);
        assertFalse(picker.isFinishing());
        list.performItemClick(null, header + 2, header + 2);

        assertTrue(picker.isFinishing());
        assertEquals("北京南", form.result.extras.get("from"));
    }
}
