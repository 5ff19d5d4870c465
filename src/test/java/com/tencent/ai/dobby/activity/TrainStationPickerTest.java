/*
 * Drives the conversation screen to a train answer so that its form card shows, then clicks the
 * card's departure field and checks that the click starts the station picker. The picker is built
 * from that same started intent, so it gets the extras the card put in it. A letter header row is
 * clicked first and must leave the picker open; then a station row two below it is clicked and
 * must close the picker. The form card, looked up again in the chat list, must show the picked
 * station. The shared conversation data is cleared before and after, so cards from other tests
 * neither show up here nor leak out.
 */
package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.cards.TrainTicketViewHolder;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The train form card's "from" field opens the train station picker; the picked station (not a
 * letter header) goes back into the form card and the picker closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainStationPickerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedStationFillsTheTrainForm() throws Exception {
        // The conversation of earlier tests in this process is gone, as in a new process.
        ConversationDataManager.getInstance().clearData();
        // setup() runs create, start and resume, so the chat list is laid out and can bind answer
        // cards.
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class).setup();
        RecyclerView chatList = chat.get().findViewById(R.id.chatlist);
        // The answer is a train search_ticket result with an empty slot list, and the test expects
        // it to show as a TrainTicketViewHolder form card.
        ConversationAnswerCardsTest.ask("买火车票", "{\"rc\":0,\"service\":\"train\",\"operation\":\"search_ticket\","
                + "\"session\":false,\"semantic\":{\"slots\":[]},\"tips\":\"从哪里出发\"}");
        TrainTicketViewHolder card = ConversationAnswerCardsTest.shown(chatList, TrainTicketViewHolder.class);

        card.itemView.findViewById(R.id.from_edittext).performClick();
        // Robolectric only records the start, so the picker is built by hand from this intent
        // below.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectTrainStationActivity.class.getName(), intent.getComponent().getClassName());
        SelectTrainStationActivity picker = Robolectric.buildActivity(SelectTrainStationActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.train_station_name_listview);
        // The header's position is the index of "B" in the same array resource the list shows, so
        // the list rows are expected to follow the array's order one to one.
        int header = Arrays.asList(app.getResources().getStringArray(R.array.trainstationname)).indexOf("B");
        list.performItemClick(null, header, header);
        assertFalse(picker.isFinishing());
        // For example, if "B" sits at index 10, position 12 is clicked, two rows below that
        // header, and that row must hold the name asserted below.
        list.performItemClick(null, header + 2, header + 2);

        assertTrue(picker.isFinishing());
        // The holder is found again rather than reused, so the check reads the card as the list
        // shows it now.
        card = ConversationAnswerCardsTest.shown(chatList, TrainTicketViewHolder.class);
        assertEquals("北京南", ((TextView) card.itemView.findViewById(R.id.from_edittext)).getText().toString());
        // Tearing the screen down and clearing the singleton data keeps later tests in this
        // process from seeing this conversation.
        chat.pause().stop().destroy();
        ConversationDataManager.getInstance().clearData();
    }
}
