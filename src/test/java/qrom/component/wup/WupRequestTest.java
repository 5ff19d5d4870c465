package qrom.component.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.a.a.e_2;

import dravebex.DravebexHeader;
import dravebex.DravebexResult;
import dravebex.ReportHealthReq;
import dravebex.ReportHealthResp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.wup.WupServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class WupRequestTest {
    private WupServerStandIn server;
    private final Recorder manager = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestReachesServerAndAnswerComesBackDecoded() throws Exception {
        server.answer("dravebexSmartwareObj", "reportHealth", "resp", new ReportHealthResp(new DravebexResult(0, "ok"), 42L));
        ReportHealthReq req = new ReportHealthReq();
        req.header = new DravebexHeader("guid-1", "cmd", "qua", "imei", null, "mac");

        int requestId = manager.requestWupNoRetry(0, 2,
                QRomWupDataBuilder.createReqUnipackage("dravebexSmartwareObj", "reportHealth", "req", req), 10000L);

        assertTrue(manager.done.await(10, TimeUnit.SECONDS));
        assertEquals(requestId, manager.requestId);
        assertEquals(2, manager.operType);
        assertEquals("dravebexSmartwareObj", manager.serviceName);
        ReportHealthReq received = (ReportHealthReq) server.lastRequest("dravebexSmartwareObj", "reportHealth").get("req");
        assertEquals("guid-1", received.header.guid);
        e_2 answer = new e_2();
        answer.setEncodeName("UTF-8");
        answer.decode(manager.response);
        ReportHealthResp rsp = (ReportHealthResp) answer.get("resp");
        assertEquals("ok", rsp.result.message);
        assertEquals(42L, rsp.reportId);
    }

    @Test
    public void serverErrorReachesOnReceiveError() throws Exception {
        server.fail("dravebexSmartwareObj", "reportCE", 503);
        ReportHealthReq req = new ReportHealthReq();
        req.header = new DravebexHeader();

        manager.requestWupNoRetry(0, 4, QRomWupDataBuilder.createReqUnipackage("dravebexSmartwareObj", "reportCE", "req", req), 10000L);

        assertTrue(manager.done.await(10, TimeUnit.SECONDS));
        assertEquals(4, manager.operType);
        assertEquals(503, manager.errorCode);
        assertNull(manager.response);
    }

    private static class Recorder extends QRomComponentWupManager {
        final CountDownLatch done = new CountDownLatch(1);
        int requestId;
        int operType;
        int errorCode;
        String serviceName;
        byte[] response;

        @Override
        public void onGuidChanged(byte[] guid) {
        }

        @Override
        public void onReceiveAllData(int fromModelType, int requestId, int operType, QRomWupReqExtraData reqExtraData,
                QRomWupRspExtraData rspExtraData, String serviceName, byte[] response) {
            this.requestId = requestId;
            this.operType = operType;
            this.serviceName = serviceName;
            this.response = response;
            done.countDown();
        }

        @Override
        public void onReceiveError(int fromModelType, int requestId, int operType, QRomWupReqExtraData reqExtraData,
                QRomWupRspExtraData rspExtraData, String serviceName, int errorCode, String errorMsg) {
            this.requestId = requestId;
            this.operType = operType;
            this.errorCode = errorCode;
            done.countDown();
        }
    }
}
