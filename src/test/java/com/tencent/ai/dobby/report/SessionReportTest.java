package com.tencent.ai.dobby.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.tencent.ai.dobby.manager.RecordUiManager;
import com.tencent.ai.voiceservice.scenes.SceneRequest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dravebex.ReportCeReq;
import dravebex.ReportHealthReq;
import standin.wup.WupServerStandIn;

/**
 * A finished voice session is reported to dravebexSmartwareObj.reportHealth with what was asked
 * and answered; the CE report sends the recognized text under the header set at start.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionReportTest {

    private WupServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void post(int what, String text, Object obj) {
        Message message = RecordUiManager.getInstance().getHandler().obtainMessage(what, obj);
        Bundle data = new Bundle();
        data.putString("extra_data", text);
        message.setData(data);
        message.sendToTarget();
    }

    private void waitForRequest(String function) throws Exception {
        for (int i = 0; i < 250 && server.lastRequest("dravebexSmartwareObj", function) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void finishedSessionIsReportedOverWup() throws Exception {
        post(10008, "what is the weather", null);
        post(10011, "sunny", new SceneRequest());
        waitForRequest("reportHealth");

        ReportHealthReq health = (ReportHealthReq) server.lastRequest("dravebexSmartwareObj", "reportHealth").get("req");
        assertEquals("what is the weather", health.aiReq.text);
        assertEquals("what is the weather", health.aiResp.text);
        assertEquals("com.tencent.ai.dobby", health.header.businessName);

        ReportCeManager.getInstance().reportCeData();
        waitForRequest("reportCE");
        ReportCeReq ce = (ReportCeReq) server.lastRequest("dravebexSmartwareObj", "reportCE").get("req");
        assertEquals("what is the weather", ce.recognizedResult);
        assertEquals("com.tencent.ai.dobby", ce.header.businessName);
    }
}
