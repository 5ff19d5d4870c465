package qrom.component.wup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ai.dobby.DingDangWup.QubeWupManager;
import com.tencent.ai.dobby.activity.DingDangMainActivity;

import dravebex.DravebexHeader;
import dravebex.DravebexResult;
import dravebex.ReportHealthReq;
import dravebex.ReportHealthResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.wup.WupServerStandIn;

/** The app's WUP manager sends a user's feedback report; the answer, or the server's failure, is told on screen. */
@RunWith(RobolectricTestRunner.class)
public class WupRequestTest {
    private WupServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
        Robolectric.buildActivity(DingDangMainActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String sendFeedback() throws Exception {
        ReportHealthReq req = new ReportHealthReq();
        // The guid field, guid-1, is what the first test reads back from the request the server
        // recorded.
        req.header = new DravebexHeader("guid-1", "cmd", "qua", "imei", null, "mac");
        QubeWupManager.getInstance().sendAIQAData(req, true);
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds.
        // Idling lets queued main-thread work such as showing the toast run.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Null when no toast appeared in time, which makes the caller's assertEquals fail with a
        // null actual value.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void requestReachesServerAndAnswerComesBackDecoded() throws Exception {
        server.answer("dravebexSmartwareObj", "reportHealth", "resp", new ReportHealthResp(new DravebexResult(1, "full"), 42L));

        // Result code 1 with message full is shown as a failure that carries the server's message.
        assertEquals("上报失败:full", sendFeedback());
        assertEquals("guid-1", ((ReportHealthReq) server.lastRequest("dravebexSmartwareObj", "reportHealth").get("req")).header.guid);
    }

    @Test
    public void servantNothingSetUpFailsAsAServerError() throws Exception {
        // Nothing set up dravebexSmartwareObj.reportHealth: the server has no such servant.
        assertEquals("上报失败,请检查网络", sendFeedback());
    }
}
