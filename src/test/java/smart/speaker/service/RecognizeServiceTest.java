package smart.speaker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.ai.dobby.DingDangWup.QubeWupManager;

import dravebex.DravebexResult;
import dravebex.RecognizedReq;
import dravebex.RecognizedResp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qrom.component.wup.transport.WupTransport;
import standin.wup.WupServerStandIn;

/** The recognize command tells the server about this device, and the GUID it answers becomes the app's. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeServiceTest {
    private static final String GUID = "0123456789abcdef0123456789abcdef";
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
    public void recognizedAnswerSetsTheGuid() throws Exception {
        server.answer("dravebexSmartwareObj", "recognized", "resp", new RecognizedResp(new DravebexResult(0, "ok"), GUID, 0L));

        // key_extra_command 1 picks the recognize command; startCommand runs onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(RecognizeService.class, new Intent().putExtra("key_extra_command", 1)).create().startCommand(0, 1);
        // requests run one at a time: once this runs, the answer has been handled
        CountDownLatch handled = new CountDownLatch(1);
        WupTransport.execute(handled::countDown);

        // Waits at most 10 seconds for the queued task; false means the transport never reached
        // it.
        assertTrue(handled.await(10, TimeUnit.SECONDS));
        RecognizedReq sent = (RecognizedReq) server.lastRequest("dravebexSmartwareObj", "recognized").get("req");
        assertEquals("smart.speaker.service", sent.header.businessName);
        // Read back through QubeWupManager, so the answer must have been stored there, not only
        // received.
        assertEquals(GUID, QubeWupManager.getInstance().getGUIDStr());
    }
}
