package com.tencent.ai.dobby.DingDangWup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import SmartService.AIPushMsg;
import SmartService.GetPushCardResponse;

import android.os.Looper;

import com.tencent.ai.dobby.activity.DingDangMainActivity;
import com.tencent.ai.dobby.cache.DingDangDbHelper;
import com.tencent.ai.dobby.cardlistview.CardManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.wup.WupServerStandIn;

/** A pushed card fetched from the server reaches the main screen's card list and the card table. */
@RunWith(RobolectricTestRunner.class)
public class PushedCardTest {
    private WupServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushedCardIsFetchedAndShownOnTheMainScreen() throws Exception {
        AIPushMsg push = new AIPushMsg();
        push.strMsgId = "card-7";
        push.strMessage = "{\"cardType\":\"remind\",\"priority\":0,\"jsonData\":"
                + "\"[{\\\"eventName\\\":\\\"meeting\\\",\\\"alarmTime\\\":\\\"1700000000000\\\",\\\"from\\\":\\\"phone\\\"}]\"}";
        GetPushCardResponse rsp = new GetPushCardResponse();
        rsp.msgVec = new ArrayList<>();
        rsp.msgVec.add(push);
        server.answer("AppLogicServer", "getPushCardMsg", "response", rsp);
        DingDangMainActivity activity = Robolectric.buildActivity(DingDangMainActivity.class).setup().get();

        QubeWupManager.getInstance().requestPushedDynamicCard("{\"strMsgId\":\"card-7\"}");

        CardManager cards = CardManager.getInstance();
        for (int i = 0; i < 500 && cards.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("card-7", cards.getCard(0).getItemId());
        assertEquals("remind", cards.getCard(0).getCardType());
        assertEquals(1, DingDangDbHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT 1 FROM dingdang_card WHERE item_id = ?", new String[] {"card-7"}).getCount());
    }
}
