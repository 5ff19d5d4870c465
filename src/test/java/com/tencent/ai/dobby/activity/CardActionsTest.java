/*
 * Drives the main card screen under Robolectric and checks what each kind of home card shows and
 * does when clicked. Each test first writes its cards through store. showCard then starts
 * DingDangMainActivity once, pumps the main looper until CardManager lists the card, and lays out
 * the RecyclerView to return that card's view. After a click, a test checks nextStarted for the
 * next intent the application started, or polls the latest dialog, the media player's status, or
 * the requests WupServerStandIn received. Waiting is done by loops of looper idling and short
 * sleeps with a fixed cap, so a missing result fails after a few seconds instead of hanging.
 */
package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cache.DingDangDbHelper;
import com.tencent.ai.dobby.cardlistview.CardManager;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;

import com.tencent.ai.dobby.cardlistview.dialog.DeviceAddingResultDialog;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.CommandManager;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import SmartService.OrderPrepayRequest;
import standin.wup.WupServerStandIn;

/**
 * Each home card's actions, on cards stored in the dingdang_card table before the main screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {

    /**
     * Two items titled "first" and "second" with the same subtitle "s", shared by the fm, music
     * and news tests; laid-out rows of a card built from it read "first|second|".
     */
    private static final String MEDIA = "[{\"mediaId\":\"m1\",\"title\":\"first\",\"subTitle\":\"s\",\"playUrl\":\"http://127.0.0.1/1.mp3\"},"
            + "{\"mediaId\":\"m2\",\"title\":\"second\",\"subTitle\":\"s\",\"playUrl\":\"http://127.0.0.1/2.mp3\"}]";

    /**
     * Null until the first showCard; JUnit makes a new instance for every test method, so each
     * test starts its own screen.
     */
    private DingDangMainActivity activity;

    /**
     * Every field except id, type and JSON is fixed at 1, so the stored cards differ only in those
     * three; they must be written before showCard starts the screen that loads them.
     */
    private static void store(String itemId, String type, String json) {
        CardInfo card = new CardInfo();
        card.setItemId(itemId);
        card.setCardType(type);
        card.setPriority(1);
        card.setValid(1);
        card.setTime(1);
        card.setJsonData(json);
        DingDangDbHelper.getInstance(RuntimeEnvironment.getApplication()).insertCard(card);
    }

    /** Starts the main screen once and returns the view of the card of that id once it is listed. */
    private View showCard(String itemId) throws InterruptedException {
        if (activity == null) {
            activity = Robolectric.buildActivity(DingDangMainActivity.class).setup().get();
        }
        // Up to 500 rounds of draining the main looper and sleeping 10 ms, about five seconds,
        // before the AssertionError below.
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            CardManager cards = CardManager.getInstance();
            for (int i = 0; i < cards.getCount(); i++) {
                if (itemId.equals(cards.getCard(i).getItemId())) {
                    RecyclerView list = (RecyclerView) activity.findViewById(R.id.card_main_view);
                    // Exact specs of 1080 by 10000 pixels give the list room to lay out every
                    // card, because findViewHolderForAdapterPosition returns null for a position
                    // without a laid-out holder.
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 1080, 10000);
                    // Uses the CardManager index as the adapter position, so the two orders have
                    // to match.
                    return list.findViewHolderForAdapterPosition(i).itemView;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no card " + itemId);
    }

    /** The titles of the rows the list has laid out. */
    private static String rows(ListView list, int titleId) {
        StringBuilder titles = new StringBuilder();
        // Only laid-out children are read, so a row outside the list's bounds would be missing
        // from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(((TextView) list.getChildAt(i).findViewById(titleId)).getText()).append('|');
        }
        return titles.toString();
    }

    /** The media group screen the intent opens, as it shows. */
    private static DingdangMediaGroupActivity open(Intent group) {
        assertEquals(DingdangMediaGroupActivity.class.getName(), group.getComponent().getClassName());
        // Fails first if the intent targets another screen, then starts the group screen with that
        // exact intent so its extras reach it.
        return Robolectric.buildActivity(DingdangMediaGroupActivity.class, group).setup().get();
    }

    private static int listed(DingdangMediaGroupActivity group) {
        // Counts adapter items, not laid-out rows, so it does not depend on the screen size.
        return ((RecyclerView) group.findViewById(R.id.detail_music_listview)).getAdapter().getItemCount();
    }

    private static Intent nextStarted() {
        // Idling first lets a click that posts its work to the looper start its activity before
        // the check; getNextStartedActivity takes the intent off the queue and gives null when
        // none is left.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void weatherCardOpensItsPage() throws Exception {
        store("w", "weather", "[{\"weatherStatus\":\"sunny\",\"temperature\":\"20\",\"city\":\"here\",\"detailUrl\":\"http://127.0.0.1/weather.html\"}]");
        View card = showCard("w");
        assertEquals("20", ((TextView) card.findViewById(R.id.weather_temperature)).getText().toString());
        // The click goes to the inner weather view, not the card root.
        card.findViewById(R.id.weather).performClick();
        Intent page = nextStarted();
        assertEquals(TMSWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/weather.html", page.getStringExtra("url"));
    }

    /** An advertisement row (type code 2, which has no holder) is left out of the list, not shown. */
    @Test
    public void remindAndTaxiCardsShowTheirDataAndAnAdvertisementIsNotListed() throws Exception {
        store("ad", "advertisement", "[{}]");
        store("r", "remind", "[{\"eventName\":\"meeting\",\"alarmTime\":\"1700000000000\",\"from\":\"phone\"}]");
        store("t", "taxi", "[{\"detail\":\"car on its way\",\"description\":\"3 minutes\"}]");
        View remind = showCard("r");
        assertEquals("meeting", ((TextView) remind.findViewById(R.id.remind_content)).getText().toString());
        assertEquals("phone", ((TextView) remind.findViewById(R.id.remind_from_text)).getText().toString());
        View taxi = showCard("t");
        assertEquals("car on its way", ((TextView) taxi.findViewById(R.id.taxi_text)).getText().toString());
        assertEquals("3 minutes", ((TextView) taxi.findViewById(R.id.taxi_extra)).getText().toString());
        // Runs only after both other cards are listed, so by then the list is loaded and the
        // advertisement row has been left out.
        for (int i = 0; i < CardManager.getInstance().getCount(); i++) {
            assertFalse("ad".equals(CardManager.getInstance().getCard(i).getItemId()));
        }
    }

    @Test
    public void fmCardShowsEveryItemPlaysOneAndMoreListsThem() throws Exception {
        store("fm", "fm_recommend", MEDIA);
        View card = showCard("fm");
        ListView items = (ListView) card.findViewById(R.id.fm_listview);
        assertEquals("first|second|", rows(items, R.id.mediaTitle));
        // Clicks position 1 with id 1 and no view, which is the item titled "second".
        items.performItemClick(null, 1, 1);
        assertEquals(DingdangMediaDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        card.findViewById(R.id.fm_more).performClick();
        Intent more = nextStarted();
        // Each card's more button opens the same group screen and differs only in extra_type: 4
        // here, 3 for the music card and 7 for news.
        assertEquals(4, more.getIntExtra("extra_type", 0));
        assertEquals(2, listed(open(more)));
    }

    @Test
    public void moreOnAnEmptyFmCardOpensNothing() throws Exception {
        store("fm", "fm_recommend", "[]");
        showCard("fm").findViewById(R.id.fm_more).performClick();
        // An empty item list starts no screen at all, so nextStarted finds nothing.
        assertNull(nextStarted());
    }

    @Test
    public void qqMusicCardShowsEveryItemPlaysOneAndMoreListsThem() throws Exception {
        store("qq", "music_recommend", MEDIA);
        View card = showCard("qq");
        ListView items = (ListView) card.findViewById(R.id.qqmusic_listview);
        assertEquals("first|second|", rows(items, R.id.mediaTitle));
        items.performItemClick(null, 0, 0);
        assertEquals(DingdangMediaDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        card.findViewById(R.id.qqmusic_more).performClick();
        Intent more = nextStarted();
        assertEquals(3, more.getIntExtra("extra_type", 0));
        DingdangMediaGroupActivity group = open(more);
        assertEquals(2, listed(group));
        // Each row shows its song and singer (the card's items name no album, whose view stays empty).
        RecyclerView list = (RecyclerView) group.findViewById(R.id.detail_music_listview);
        // Both specs of 0 mean unspecified mode with size 0; the layout that follows gives rows a
        // 1080 by 1920 box so position 1 gets a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("second", ((TextView) row.findViewById(R.id.media_item_song)).getText().toString());
        // The singer text is the item's subtitle "s" with a leading "-".
        assertEquals("-s", ((TextView) row.findViewById(R.id.media_item_singer)).getText().toString());
    }

    @Test
    public void newsCardShowsEveryItemPlaysAllAndHeaderListsThem() throws Exception {
        store("news", "news", MEDIA);
        View card = showCard("news");
        assertEquals("first|second|", rows((ListView) card.findViewById(R.id.news_listview), R.id.news_list_item_title));
        card.findViewById(R.id.news_play_btn).performClick();
        assertEquals(DingdangMediaDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        card.findViewById(R.id.news_card_header).performClick();
        Intent more = nextStarted();
        assertEquals(7, more.getIntExtra("extra_type", 0));
        DingdangMediaGroupActivity group = open(more);
        assertEquals(2, listed(group));
        // Both sides use the same string resource formatted with 2, so the wording of that
        // resource does not matter.
        assertEquals(group.getString(R.string.media_group_header_num, 2),
                ((TextView) group.findViewById(R.id.detail_media_listview_header_num)).getText().toString());
    }

    @Test
    public void deviceAddingCardBindsOverBluetoothShowsTheResultAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission the app's Bluetooth calls on the headset would be refused.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        store("dev", "device_adding", "[{\"deviceName\":\"headset\",\"buttonText\":\"bind\",\"MAC\":\"00:11:22:33:44:55\",\"device_type\":2}]");
        View card = showCard("dev");
        card.findViewById(R.id.device_adding_button).performClick();
        // The headset connects, and the phone says so; its socket knows the device it leads to.
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        ReflectionHelpers.setField(headset.createRfcommSocketToServiceRecord(CommandManager.SPP_UUID), "mDevice", headset);
        // Broadcasting that the headset profile is connected for this device is what moves the
        // binding on to its result.
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        String shown = null;
        // Keeps polling while the latest dialog is something else, is hidden or shows other text;
        // it stops as soon as the result dialog shows the success string.
        for (int i = 0; i < 500 && !app.getString(R.string.dingdang_device_adding_success).equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Dialog result = ShadowDialog.getLatestDialog();
            shown = result instanceof DeviceAddingResultDialog && result.isShowing()
                    ? ((TextView) result.findViewById(R.id.result_text)).getText().toString() : null;
        }
        assertEquals(app.getString(R.string.dingdang_device_adding_success), shown);
        // BluetoothPipe is reached through getInstance, and its socket is closed here before the
        // card is dismissed.
        BluetoothPipe.getInstance().closeSocket();
        card.findViewById(R.id.device_adding_close).performClick();
        // Closing the card removes it from CardManager itself, not just from view.
        for (int i = 0; i < CardManager.getInstance().getCount(); i++) {
            assertFalse("dev".equals(CardManager.getInstance().getCard(i).getItemId()));
        }
    }

    @Test
    public void payCardStartsPayment() throws Exception {
        // Started before the card is stored and stopped in finally, so a failed assertion does not
        // leave it running.
        WupServerStandIn server = WupServerStandIn.start();
        try {
            store("pay", "payment", "[{\"title\":\"Music\",\"CPId\":\"cp-1\",\"orderNo\":\"order-7\",\"price\":\"15\"}]");
            View card = showCard("pay");
            // The pay button is throttled for 300 ms from the clock's start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            card.findViewById(R.id.pay_button).performClick();
            // The request reaches the server from another thread, so this polls for up to 500
            // rounds of 10 ms.
            for (int i = 0; i < 500 && server.requestCount("DobbyPay", "prepayOrder") == 0; i++) {
                Thread.sleep(10);
            }
            // The order number reaches the server unchanged from the card JSON's "orderNo".
            assertEquals("order-7", ((OrderPrepayRequest) server.lastRequest("DobbyPay", "prepayOrder").get("request")).strOrderNo);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper a while so the player's work thread and the card list catch up. */
    private static void settle() throws InterruptedException {
        // A fixed 100 rounds of about 10 ms each, with no early exit, so every call waits roughly
        // a second.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void mediaPlayCardPausesPlaysGoesToTheNextAndOpensTheDetail() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Each source is registered as 60000 ms long with a 10 ms preparation delay, so the
            // shadow player knows these URLs when the app plays them.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/" + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 10));
        }
        // MEDIA holds one "]", at its end, so this replace appends a third item with no subtitle
        // and gives a three-item list.
        store("news", "news", MEDIA.replace("]", ",{\"mediaId\":\"m3\",\"title\":\"third\",\"playUrl\":\"http://127.0.0.1/3.mp3\"}]"));
        showCard("news").findViewById(R.id.news_play_btn).performClick();
        // Takes the detail intent the play button started off the queue, so it cannot be mistaken
        // for the intent opened by the last click below.
        nextStarted();
        // Playing media brings the app's own media card (id -2) into the list.
        View card = ((ViewGroup) showCard("-2")).getChildAt(0);
        settle();
        MediaData media = VoiceMusicPlayer.getInstance().getCurrentMediaData();
        TVSMediaPlayer player = TVSApi.getInstance().findEntries(media.getScene());
        // The message carries the player's status, so a failure shows which state it was in.
        assertTrue("status " + player.getStatus(), player.isPlaying());
        card.findViewById(R.id.media_play_status).performClick();
        settle();
        assertTrue("status " + player.getStatus(), player.isPaused());
        // Looked up again after the pause, so the next click goes to the view now bound for this
        // card.
        card = ((ViewGroup) showCard("-2")).getChildAt(0);
        card.findViewById(R.id.media_play_status).performClick();
        settle();
        assertTrue("status " + player.getStatus(), player.isPlaying());
        card.findViewById(R.id.media_play_next).performClick();
        settle();
        // Next moves from the first item to the second, whose title is "second".
        assertEquals("second", player.getCurrentMedia().sMedia);
        // A click on the card's root, not on one of its buttons, opens the detail screen.
        card.performClick();
        assertEquals(DingdangMediaDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
