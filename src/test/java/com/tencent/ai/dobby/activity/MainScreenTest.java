package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cache.DingDangDbHelper;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.CardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.wup.WupServerStandIn;

import java.util.ArrayList;
import java.util.Collections;

import SmartService.AIPushMsg;
import SmartService.GetLoginMsgResponse;

/**
 * The launcher screen: the cards stored in the dingdang_card table are listed, the cards the
 * server holds for the account join them, a card's action opens its page in the web screen, and
 * the action bar opens the user centre and the conversation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Stores a tutorial card with item id "-3" and then starts the screen, so the list always
     * holds at least that card to wait for.
     */
    private DingDangMainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // A tutorial card stored before the start, as the help card is kept in the table.
        CardInfo tutorial = new CardInfo();
        tutorial.setItemId("-3");
        tutorial.setCardType("tutorial");
        tutorial.setPriority(1);
        tutorial.setValid(1);
        tutorial.setTime(1);
        // jsonData is a JSON array held as a string. Its buttonUrl is the "url" extra the tutorial
        // click is expected to pass on.
        tutorial.setJsonData("[{\"welcomeText\":\"help\",\"extraMsg\":\"more\",\"buttonUrl\":\"http://127.0.0.1/help.html\"}]");
        // Inserted before the activity is built, since the screen reads the table at its start.
        // The row stays in the database for later tests in the same process.
        DingDangDbHelper.getInstance(app).insertCard(tutorial);
        return launchEmpty();
    }

    private DingDangMainActivity launchEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent checks that the manifest makes this activity the launcher
        // entry. get(0) throws if nothing resolves.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(DingDangMainActivity.class.getName(), name);
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(DingDangMainActivity.class, launcher).setup().get();
    }

    /** Runs the main looper until the card store holds a card of that id (loading is off the main thread). */
    private static int waitForCard(String itemId) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 s, before failing. Idling runs the
        // main-thread work that background loading posts back.
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            CardManager cards = CardManager.getInstance();
            for (int i = 0; i < cards.getCount(); i++) {
                if (itemId.equals(cards.getCard(i).getItemId())) {
                    return i;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no card " + itemId);
    }

    private static View holderView(DingDangMainActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.card_main_view);
        // An exact 1080 x 10000 measure lets the list lay out many cards.
        // findViewHolderForAdapterPosition only finds holders that were laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opensOnStoredCardsAndTheTutorialOpensItsPage() throws Exception {
        DingDangMainActivity activity = launch();
        int position = waitForCard("-3");
        View tutorial = holderView(activity, position).findViewById(R.id.tutorial);
        assertNotNull(tutorial);
        tutorial.performClick();
        // Takes the intent the click recorded and removes it from the queue.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TMSWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/help.html", page.getStringExtra("url"));
    }

    /** A card the server holds: a reminder of a meeting, under this id. */
    public static AIPushMsg remindCard(String id) {
        AIPushMsg card = new AIPushMsg();
        card.strMsgId = id;
        // The jsonData field is itself a JSON string, escaped a second time, holding an array.
        card.strMessage = "{\"cardType\":\"remind\",\"priority\":0,\"jsonData\":"
                + "\"[{\\\"eventName\\\":\\\"meeting\\\",\\\"alarmTime\\\":\\\"1700000000000\\\",\\\"from\\\":\\\"phone\\\"}]\"}";
        return card;
    }

    /** The main screen asks the server for the account's cards at its start; they are stored and join the list. */
    @Test
    public void cardsTheServerHoldsAreStoredAndShown() throws Exception {
        WupServerStandIn server = WupServerStandIn.start();
        try {
            GetLoginMsgResponse cards = new GetLoginMsgResponse();
            cards.msgVec = new ArrayList<>(Collections.singletonList(remindCard("push-1")));
            // Answered before the launch, since the screen sends getLoginMsg as it starts.
            server.answer("AppLogicServer", "getLoginMsg", "response", cards);
            launch();
            // Waiting for the stored card first means both cards are present before the position
            // check.
            waitForCard("-3");
            // The pushed card is expected first. Its priority of 0 sorts ahead of the tutorial's
            // 1, since lower values come first.
            assertEquals(0, waitForCard("push-1"));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given text, or null if
     * none matches. contentEquals compares styled text by its characters.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void actionBarOpensTheUserCentreAndTheConversation() {
        DingDangMainActivity activity = launchEmpty();
        // Idling lets the action bar finish building before its labels are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        withText(activity.getWindow().getDecorView(), "我的").performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        withText(activity.getWindow().getDecorView(), "对话").performClick();
        assertEquals(ConversationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no stored cards the spinner waits for the card request; its failure ends the wait. */
    @Test
    public void failedCardRequestHidesTheSpinner() throws Exception {
        // Every getLoginMsg call fails with status 500.
        WupServerStandIn server = WupServerStandIn.start().fail("AppLogicServer", "getLoginMsg", 500);
        try {
            // No card stored (an earlier test's cards are dropped), so only the request can end the wait.
            DingDangDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("dingdang_card", null, null);
            View spinner = launchEmpty().findViewById(R.id.loading_progress);
            // Stops as soon as the spinner leaves VISIBLE, or after 500 rounds of about 10 ms.
            for (int tries = 0; tries < 500 && spinner.getVisibility() == View.VISIBLE; tries++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(View.GONE, spinner.getVisibility());
        } finally {
            server.stop();
        }
    }
}
