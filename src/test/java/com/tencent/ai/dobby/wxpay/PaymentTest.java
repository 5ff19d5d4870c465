package com.tencent.ai.dobby.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import SmartService.OrderPrepayRequest;
import SmartService.OrderPrepayResponse;
import SmartService.OrderStatusQueryResp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.PayCardInfo;
import com.tencent.ai.dobby.cardlistview.view.PayCardView;
import com.tencent.ai.dobby.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.wup.WupServerStandIn;

/**
 * Paying from the pay card: the order is prepaid with DobbyPay, WeChat is asked to pay and
 * answers through WXPayEntryActivity; only a paid answer makes the app ask DobbyPay for the order
 * status, again up to five times while the server does not confirm it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WupServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
        // The prepay answer's third argument is a JSON string of the parameters handed to WeChat:
        // app id, partner id, prepay id, package, nonce, timestamp and sign.
        OrderPrepayResponse prepay = new OrderPrepayResponse(0, "", "{\"appid\":\"wx-app\",\"partnerid\":\"p-1\","
                + "\"prepayid\":\"prepay-1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        server.answer("DobbyPay", "prepayOrder", "response", prepay);
        OrderStatusQueryResp notConfirmed = new OrderStatusQueryResp();
        notConfirmed.retCode = 1;
        // Scripted for every status query, so the server never confirms the order and the app's
        // polling runs to its limit.
        server.answer("DobbyPay", "getOrderStatus", "response", notConfirmed);
    }

    @After
    public void tearDown() {
        // The pay answer lives in static state shared by all tests, so it is restored here even
        // when a test fails.
        WXAPIFactory.setPayAnswer(-2);
        server.stop();
    }

    /**
     * Checks the condition every 20 ms for seconds times 50 rounds; for example, 10 seconds gives
     * up to 500 rounds, plus the time looper tasks take, then asserts once more so a timeout fails
     * the test.
     */
    private static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        for (int i = 0; i < seconds * 50 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Taps the card's pay button and hands WeChat's answer to the screen WeChat opens. */
    private void payFromCard(PayCardView card) throws Exception {
        // Runs the main-looper tasks that fall due within the next second before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.findViewById(R.id.pay_button).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity below takes the same one.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10);
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
        // Only create() is run; the activity is never shown, and the test relies on onCreate alone
        // to handle WeChat's answer.
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).create();
    }

    @Test
    public void onlyPaidOrderIsCheckedAndPolledFiveMoreTimes() throws Exception {
        CardInfo card = new CardInfo();
        card.setCardType("payment");
        card.setJsonData("[{\"title\":\"Music\",\"CPId\":\"cp-1\",\"orderNo\":\"order-1\",\"price\":\"15/month\"}]");
        PayCardView view = new PayCardView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setData(new PayCardInfo(card));

        payFromCard(view);
        assertEquals("order-1", ((OrderPrepayRequest) server.lastRequest("DobbyPay", "prepayOrder").get("request")).strOrderNo);
        // Gives a status query that should not be sent half a second to arrive before the zero
        // count is asserted.
        Thread.sleep(500);
        assertEquals(0, server.requestCount("DobbyPay", "getOrderStatus"));

        WXAPIFactory.setPayAnswer(0);
        payFromCard(view);
        // Six means the first status check plus five repeats while the answer stays at retCode 1;
        // up to 20 seconds are allowed for all of them.
        waitFor(() -> server.requestCount("DobbyPay", "getOrderStatus") == 6, 20);
        // Waiting another 2.5 seconds and asserting six again shows that polling stopped and no
        // seventh query follows.
        Thread.sleep(2500);
        assertEquals(6, server.requestCount("DobbyPay", "getOrderStatus"));
    }
}
