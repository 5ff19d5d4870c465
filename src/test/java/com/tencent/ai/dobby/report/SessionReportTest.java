package com.tencent.ai.dobby.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.ConversationActivity;
import com.tencent.ai.dobby.activity.ConversationAnswerCardsTest;
import com.tencent.ai.dobby.activity.ConversationScreenTest;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.cards.TextAnswerHolder;
import com.tencent.ai.voiceservice.session.AIRecordManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    private void waitForRequest(String function) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 s. It returns without failing, so on a timeout
        // lastRequest gives null and the lookup that follows fails instead.
        for (int i = 0; i < 500 && server.lastRequest("dravebexSmartwareObj", function) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void finishedSessionIsReportedOverWup() throws Exception {
        // The conversation of earlier tests in this process is gone, as in a new process.
        ConversationDataManager.getInstance().clearData();
        ActivityController<ConversationActivity> screen = Robolectric.buildActivity(ConversationActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.chatlist);
        View record = screen.get().findViewById(R.id.record_view);
        ConversationScreenTest.askAloud(screen.get(), "what is the weather", "sunny");
        ConversationScreenTest.await("no answer", () -> ConversationAnswerCardsTest.newest(list, TextAnswerHolder.class) != null);
        // A spoken answer's session is reported once the user starts the next one.
        ConversationScreenTest.tap(record);
        waitForRequest("reportHealth");
        // The second tap waits until listening has started, so it reaches the new session and not
        // the screen before it.
        ConversationScreenTest.await("never listened", () -> AIRecordManager.getInstance().isListening());
        ConversationScreenTest.tap(record);

        ReportHealthReq health = (ReportHealthReq) server.lastRequest("dravebexSmartwareObj", "reportHealth").get("req");
        assertEquals("what is the weather", health.aiReq.text);
        // The response's text holds the question as well, as the report carries it.
        assertEquals("what is the weather", health.aiResp.text);
        assertEquals("com.tencent.ai.dobby", health.header.businessName);

        // Nothing in this app sends the CE report (the feedback button that would is not in it).
        ReportCeManager.getInstance().reportCeData();
        waitForRequest("reportCE");
        ReportCeReq ce = (ReportCeReq) server.lastRequest("dravebexSmartwareObj", "reportCE").get("req");
        assertEquals("what is the weather", ce.recognizedResult);
        assertEquals("com.tencent.ai.dobby", ce.header.businessName);
        // The screen is run to its end before the conversation is cleared again, so nothing
        // carries into later tests in this process.
        screen.pause().stop().destroy();
        ConversationDataManager.getInstance().clearData();
    }
}
