/*
 * Exercises what tapping, long pressing or picking on chat cards does in ConversationActivity
 * under Robolectric. Most tests get their card by typing a question with a prepared cloud answer:
 * card reuses ConversationAnswerCardsTest.ask and shown. The contact test instead binds a detached
 * holder to phone service data with bind. After the action, each test reads the outcome from one
 * of several places: the next started intent (started), the clipboard, the items in
 * ConversationDataManager (item, asked), a MediaData's play state (await) or a picker dialog. Taps
 * on throttled views go through tap, which moves the looper clock forward before clicking.
 */
package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.cards.AlbumListHolder;
import com.tencent.ai.dobby.chatlistview.cards.BaseCardHolder;
import com.tencent.ai.dobby.chatlistview.cards.CardViewHolderFactory;
import com.tencent.ai.dobby.chatlistview.cards.ExpressParamCardViewHolder;
import com.tencent.ai.dobby.chatlistview.cards.FlightParamViewHolder;
import com.tencent.ai.dobby.chatlistview.cards.GameStrategyCardViewHolder;
import com.tencent.ai.dobby.chatlistview.cards.JokeCardViewHolder;
import com.tencent.ai.dobby.chatlistview.cards.MusicSearchCardViewHolder;
import com.tencent.ai.dobby.chatlistview.cards.NewsCardViewHolder;
import com.tencent.ai.dobby.chatlistview.cards.ReminderParamViewHolder;
import com.tencent.ai.dobby.chatlistview.cards.TextAnswerHolder;
import com.tencent.ai.voiceservice.scenes.base.data.CardData;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.ai.voiceservice.scenes.news.playlist.NewsPlaylist;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.contact.ContactInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * What the user does on a chat card: each card answers a question the user typed on the
 * conversation page and is tapped where the conversation screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationCardActionsTest {

    /**
     * Application whose shadow records the started activities that started() reads, and whose
     * clipboard the long-press test checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ConversationActivity> controller;
    /**
     * Chat list of the current activity, searched by shown and used as the parent of detached
     * holders in bind.
     */
    private RecyclerView list;

    @Before
    public void openScreen() {
        // The conversation of earlier tests in this process is gone, as in a new process.
        ConversationDataManager.getInstance().clearData();
        ConversationScreenTest.soundFilesPlay();
        controller = Robolectric.buildActivity(ConversationActivity.class).setup();
        list = (RecyclerView) controller.get().findViewById(R.id.chatlist);
    }

    @After
    public void closeScreen() {
        // The conversation singleton is cleared again here, so later test classes in the process
        // also start empty.
        controller.pause().stop().destroy();
        ConversationDataManager.getInstance().clearData();
    }

    /**
     * One polling step: 20 ms on the main looper's simulated clock, then 20 ms of real time so
     * background threads can post their results.
     */
    private static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /** The last conversation item of the code, waiting for it up to 5 s. */
    private static SceneData item(int code) throws Exception {
        // Polls for up to 250 steps, about 250 × 20 ms = 5 s of looper time. Each step scans the
        // items from newest to oldest for a dataType equal to the code, so the newest item of that
        // code is returned. The error names the code when no such item appears.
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

    /** The card of the holder's type that the screen shows for the typed question the cloud answers so. */
    private <T> T card(String question, String json, Class<T> holder) throws Exception {
        // Waits up to 6 s for the holder; assertNotNull fails the test at that point, so callers
        // never receive null.
        ConversationAnswerCardsTest.ask(question, json);
        T card = ConversationAnswerCardsTest.shown(list, holder);
        assertNotNull(holder.getSimpleName() + " shown", card);
        return card;
    }

    private BaseCardHolder bind(SceneData data) {
        // Creates a holder for the data's code with the list as its parent and binds it, but never
        // adds it to the list, so the card is tested detached. Measuring at width 1080 with
        // unspecified height lets its views size themselves before they are clicked.
        BaseCardHolder card = CardViewHolderFactory.createViewHolder(list, data.dataType);
        card.bindData(data);
        card.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return card;
    }

    /**
     * Counts the taps of the whole run; being static, it outlives the separate instance JUnit
     * makes for each test.
     */
    private static int taps;

    /**
     * A tap the cards throttle: the clock (started afresh for each test) first passes the last
     * tap of the tests before.
     */
    private static void tap(View view) {
        // The nth tap of the run first advances the clock n minutes. For example, with two taps
        // made before, the next one waits 3 simulated minutes and then clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(++taps));
        view.performClick();
    }

    private Intent started() {
        // Takes the next intent recorded as started on the application, skipping any whose
        // explicit component class name ends in "Service". An intent with no component is returned
        // as it is, and null means nothing more was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().endsWith("Service")) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void newsItemOpensItsUrl() throws Exception {
        // The news item carries a source link, and tapping its content area must open
        // TMSWebViewActivity with that link as the url extra.
        BaseCardHolder card = card("今天的新闻", "{\"rc\":0,\"service\":\"news\",\"operation\":\"search\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]},\"answer\":\"新闻\",\"data\":{\"newsdataObjs\":[{\"newsId\":\"n1\","
                + "\"title\":\"标题\",\"source\":\"http://127.0.0.1/n1\"}]}}", NewsCardViewHolder.class);
        tap(card.itemView.findViewById(R.id.news_content_area));
        Intent intent = started();
        assertEquals(TMSWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/n1", intent.getStringExtra("url"));
    }

    @Test
    public void longPressCopiesTheAnswer() throws Exception {
        // The answer has a service that no row of ConversationAnswerCardsTest uses and nothing but
        // an answer text; the card expected for it is TextAnswerHolder.
        BaseCardHolder card = card("说一句话", "{\"rc\":0,\"service\":\"no_such_service\",\"session\":true,"
                + "\"answer\":\"复制这句\"}", TextAnswerHolder.class);
        card.itemView.findViewById(R.id.tv_answer).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制这句", clipboard.getText().toString());
    }

    @Test
    public void jokeCandidateAsksAgain() throws Exception {
        BaseCardHolder card = card("讲个笑话", "{\"rc\":0,\"service\":\"joke\",\"operation\":\"tell\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]},\"data\":{\"jokeText\":\"一个笑话\"},\"candidate_semantic\":[{"
                + "\"bubble_transform_query\":\"再来一个\",\"domain\":\"joke\",\"intent\":\"tell\",\"query\":\"再来一个\","
                + "\"session_complete\":\"true\"}]}", JokeCardViewHolder.class);
        // The candidate_semantic entry must become the first button in candidate_layout, labelled
        // with its bubble_transform_query. Clicking it should ask that query again.
        Button candidate = (Button) ((android.view.ViewGroup) card.itemView.findViewById(R.id.candidate_layout)).getChildAt(0);
        assertEquals("再来一个", candidate.getText().toString());
        candidate.performClick();
        ConversationDataManager conversation = ConversationDataManager.getInstance();
        // Polls for up to 250 steps, about 5 s of looper time, until a CardData with the query's
        // text appears. The assertion after the loop fails if it never does.
        for (int i = 0; i < 250 && !asked(conversation, "再来一个"); i++) {
            idle();
        }
        assertTrue(asked(conversation, "再来一个"));
    }

    /**
     * Scans every item rather than only the newest; calling query.equals keeps a null cardText
     * from throwing.
     */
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
        // An express answer with session false and no parcel number slot is expected to show the
        // parameter form. The started activity is then read from the activity's own shadow rather
        // than the application's.
        BaseCardHolder card = card("查快递", "{\"rc\":0,\"service\":\"express\",\"operation\":\"search\",\"session\":false,"
                + "\"noscreen_answer\":\"单号是多少\",\"semantic\":{\"slots\":[]}}", ExpressParamCardViewHolder.class);
        card.itemView.findViewById(R.id.scan_image).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ScanQRCodeViewActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void albumCardOpensTheAlbum() throws Exception {
        // The answer holds one media item, so the album list opened by the more view must receive
        // a one-element extra_album_data list.
        BaseCardHolder card = card("有哪些专辑", "{\"rc\":0,\"service\":\"music\",\"operation\":\"play\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]},\"data\":{\"eDisplayFormat\":3,\"sSpeak\":\"这些专辑\",\"stMedia\":{"
                + "\"vActionList\":[{\"eActionType\":4,\"vMediaDataList\":[{\"sMediaId\":\"m1\",\"sMedia\":\"歌\","
                + "\"sAlbum\":\"专辑\",\"sUrl\":\"http://127.0.0.1/a.mp3\"}]}]}}}", AlbumListHolder.class);
        card.itemView.findViewById(R.id.abs_page__more).performClick();
        Intent intent = started();
        assertEquals(DingdangAlbumListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getParcelableArrayListExtra("extra_album_data").size());
    }

    /** The media of the card's first row, after waiting up to 15 s for it to reach the status wanted. */
    private static MediaData await(MediaData media, boolean playing) throws Exception {
        // Polls for up to 750 steps, 750 × 20 ms = 15 s of looper time, stopping as soon as
        // isPlaying matches. It returns the media either way, so the caller's assertion reports a
        // timeout.
        for (int i = 0; i < 750 && media.isPlaying() != playing; i++) {
            idle();
        }
        return media;
    }

    @Test
    public void newsItemPlaysAndStops() throws Exception {
        BaseCardHolder card = card("播新闻", "{\"rc\":0,\"service\":\"news\",\"operation\":\"search\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]},\"answer\":\"新闻\",\"data\":{\"newsdataObjs\":[{\"newsId\":\"n1\","
                + "\"title\":\"标题\",\"voiceUrl\":\"http://127.0.0.1/n1.mp3\"}]}}", NewsCardViewHolder.class);
        // Code 115 is the news item; its result value is a NewsPlaylist, and the media of its
        // first entry is the one this test follows.
        MediaData media = ((NewsPlaylist) item(115).result.resultValue).getItems().get(0).media;
        // The answer plays the news once by itself.
        assertFalse(await(media, false).isPlaying());
        // Play is clicked only after the automatic playback has ended, so the true state seen next
        // comes from the click and not from the answer.
        card.itemView.findViewById(R.id.news_play_view).performClick();
        assertTrue(await(media, true).isPlaying());
        card.itemView.findViewById(R.id.news_pause_view).performClick();
        assertFalse(await(media, false).isPlaying());
    }

    @Test
    public void musicCardPlaysItsSong() throws Exception {
        BaseCardHolder card = card("放首歌", "{\"rc\":0,\"service\":\"music\",\"operation\":\"play\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]},\"data\":{\"eDisplayFormat\":1,\"sSpeak\":\"为你播放\",\"stMedia\":{"
                + "\"vActionList\":[{\"eActionType\":3,\"vMediaDataList\":[{\"sMediaId\":\"m1\",\"sMedia\":\"歌\","
                + "\"sAlbum\":\"专辑\",\"sUrl\":\"http://127.0.0.1/a.mp3\"}]}]}}}", MusicSearchCardViewHolder.class);
        // The music item of code 147 holds its songs as a list of MediaData, cast unchecked; the
        // answer's single song is entry 0.
        MediaData media = ((java.util.List<MediaData>) item(147).result.resultValue).get(0);
        assertFalse(await(media, false).isPlaying());
        tap(card.itemView.findViewById(R.id.music_content_layout));
        assertTrue(await(media, true).isPlaying());
    }

    @Test
    public void gameGiftOpensItsPage() throws Exception {
        BaseCardHolder card = card("游戏礼包", "{\"rc\":0,\"service\":\"game\",\"operation\":\"search_gamegift\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]},\"data\":{\"vecGameGifts\":[{\"iRealId\":1,\"iUnusedCount\":1,\"iUsedCount\":0,"
                + "\"lGivenTime\":0,\"strDetailUrl\":\"http://127.0.0.1/gift.html\",\"strGiftBagId\":\"g1\",\"strIconUrl\":\"\","
                + "\"strPlatform\":\"\",\"strSummary\":\"\",\"strTitle\":\"礼包\"}]}}", GameStrategyCardViewHolder.class);
        // The tapped view is the title's parent, the row that holds the gift. The started intent
        // must carry the gift's strDetailUrl as its url extra.
        tap((View) card.itemView.findViewById(R.id.title).getParent());
        assertEquals("http://127.0.0.1/gift.html", started().getStringExtra("url"));
    }

    /** In the time picker the form opened, picks tomorrow at 08:30 and taps finish. */
    private static void pickTomorrowAtHalfPastEight() {
        // The picker window is reached through the latest dialog's finish button and its root
        // view, so date and time pickers anywhere in that window can be found.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).getRootView();
        Calendar tomorrow = Calendar.getInstance();
        // Calendar months are zero-based, as updateDate expects, so the month passes through
        // unchanged.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePicker date = find(picker, DatePicker.class);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(picker, TimePicker.class);
        // setHour takes a 24-hour value, so 8 and 30 mean 08:30.
        time.setHour(8);
        time.setMinute(30);
        picker.findViewById(R.id.tv_finish).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the view itself before its children and returns the first
        // view of the type, or null when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String tomorrow(String pattern) {
        // Formats tomorrow in the default time zone and locale with the given pattern, for
        // comparison with what the forms show and send.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(pattern).format(tomorrow.getTime());
    }

    @Test
    public void reminderFormSendsThePickedTime() throws Exception {
        BaseCardHolder card = card("提醒我", "{\"rc\":0,\"service\":\"reminder\",\"operation\":\"new\",\"session\":false,"
                + "\"semantic\":{\"slots\":[]},\"noscreen_answer\":\"几点提醒你\"}", ReminderParamViewHolder.class);
        ((TextView) card.itemView.findViewById(R.id.reminder_content)).setText("开会");
        // The date view opens the picker; after finish it must show the date and time in the form
        // yyyy-MM-dd HH:mm.
        card.itemView.findViewById(R.id.reminder_date).performClick();
        pickTomorrowAtHalfPastEight();
        assertEquals(tomorrow("yyyy-MM-dd") + " 08:30",
                ((TextView) card.itemView.findViewById(R.id.reminder_date)).getText().toString());
        card.itemView.findViewById(R.id.reminder_confirm_txt).performClick();
        // Confirming sends the form: the newest item of code 135 must carry the note, the date and
        // the time as extras, the time including seconds.
        Map<String, Object> sent = item(135).result.extras;
        assertEquals("开会", sent.get("note"));
        assertEquals(tomorrow("yyyy-MM-dd"), sent.get("date"));
        assertEquals("08:30:00", sent.get("time"));
    }

    @Test
    public void flightFormSendsThePickedTime() throws Exception {
        // The user names the stations; the form asks for the time.
        BaseCardHolder card = card("从北京到上海的机票", "{\"rc\":0,\"service\":\"flight\",\"operation\":\"search_ticket\","
                + "\"session\":false,\"semantic\":{\"slots\":[{\"name\":\"from\",\"slot_struct\":2,\"values\":"
                + "[{\"name\":\"北京\"}]},{\"name\":\"to\",\"slot_struct\":2,\"values\":[{\"name\":\"上海\"}]}]},"
                + "\"tips\":\"什么时候出发\"}", FlightParamViewHolder.class);
        // The form is expected to take from and to out of the slots and to ask only for the time,
        // so tapping the time layout opens the picker.
        tap(card.itemView.findViewById(R.id.ticket_flight_time_layout));
        pickTomorrowAtHalfPastEight();
        tap(card.itemView.findViewById(R.id.ok_button));
        Map<String, Object> sent = item(204).result.extras;
        assertEquals("北京", sent.get("from"));
        assertEquals("上海", sent.get("to"));
        // The sent datetime joins the yyyy年MM月dd日 date directly to the hour and minute, with no
        // space between them.
        assertEquals(tomorrow("yyyy年MM月dd日") + "08点30分", sent.get("datetime"));
    }

    @Test
    public void airlinePickerOpensAtTheAirlineAskedFor() throws Exception {
        BaseCardHolder card = card("海南航空的航班", "{\"rc\":0,\"service\":\"flight\",\"operation\":\"search_flight\","
                + "\"session\":false,\"semantic\":{\"slots\":[{\"name\":\"airline\",\"slot_struct\":3,\"values\":"
                + "[{\"original_text\":\"海南航空股份有限公司\",\"number_type\":1}]}]},\"tips\":\"从哪里出发\"}", FlightParamViewHolder.class);
        // The airline slot names the airline asked for. Finishing the picker unchanged must leave
        // that name in the airline field, so the picker has to open at that airline.
        tap(card.itemView.findViewById(R.id.flight_airline_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals("海南航空股份有限公司",
                ((TextView) card.itemView.findViewById(R.id.flight_airline_edittext)).getText().toString());
    }

    /**
     * Taps the contact on the card the phone service gives for the code (144 call, 145 message).
     * No cloud answer reaches the phone service's cards in this app (no scene hands it the answer),
     * so its card is bound here to the data it makes.
     */
    private Intent tapContact(int code) {
        // The contact gets an id and one number, and both the call and the message intents must
        // use that number.
        ContactInfo contact = new ContactInfo();
        contact.name = "张三";
        contact.contactId = "1";
        contact.phoneNumbers.add("13800138000");
        ArrayList<ContactInfo> contacts = new ArrayList<>();
        contacts.add(contact);
        // A fresh detached card is bound for each code, and the contact row is clicked directly
        // without advancing the clock.
        BaseCardHolder card = bind(AnswerSpeaker.createData(code, contacts));
        card.itemView.findViewById(R.id.id_call_item).performClick();
        return started();
    }

    @Test
    public void contactCardsDialAndMessage() {
        // Code 144 must dial the number with ACTION_CALL and a tel: URI. Code 145 must open a
        // message with ACTION_SENDTO and an smsto: URI.
        Intent call = tapContact(144);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
        Intent message = tapContact(145);
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:13800138000", message.getDataString());
    }
}
