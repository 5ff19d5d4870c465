package smart.speaker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import SmartService.GetGeneralMsgRequest;
import SmartService.GetGeneralMsgResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.WupOption;
import standin.wup.WupServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppLogicStubAndroidTest {
    private WupServerStandIn server;
    /**
     * Built with the servant name AppLogicServer, which the server's answer and fail calls must
     * name as well.
     */
    private final AppLogicStubAndroid stub = new AppLogicStubAndroid("AppLogicServer");
    /**
     * Counted down once, since each test makes one call.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private AppLogicStubAndroid.GetGeneralMsgResult result;

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void getGeneralMsg(int type) throws Exception {
        GetGeneralMsgRequest req = new GetGeneralMsgRequest();
        req.eMsgType = type;
        stub.asyncGetGeneralMsg(req, new AppLogicStubAndroid.GetGeneralMsgCallback() {
            @Override
            public void onResult(AppLogicStubAndroid.GetGeneralMsgResult r) {
                result = r;
                done.countDown();
            }
        }, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST, null));
        // Fails the test if the callback has not run within 10 seconds; after this line, result is
        // set.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void generalMessageComesBackAsResultStruct() throws Exception {
        GetGeneralMsgResponse rsp = new GetGeneralMsgResponse();
        rsp.errMsg = "fine";
        rsp.eMsgType = 4;
        server.answer("AppLogicServer", "getGeneralMsg", "response", rsp);

        getGeneralMsg(4);

        assertEquals(0, result.getRet());
        // The fields fine and 4 come back as set on the server, so the struct went through
        // encoding and decoding intact.
        assertEquals("fine", result.getStRsp().errMsg);
        assertEquals(4, result.getStRsp().eMsgType);
        // request is the argument name the server recorded, and the sent type 4 must arrive as
        // given.
        assertEquals(4, ((GetGeneralMsgRequest) server.lastRequest("AppLogicServer", "getGeneralMsg").get("request")).eMsgType);
    }

    @Test
    public void serverErrorComesBackAsErrorResult() throws Exception {
        // Makes the call fail with code 504 instead of answering it.
        server.fail("AppLogicServer", "getGeneralMsg", 504);

        getGeneralMsg(1);

        assertEquals(504, result.getErrorCode());
        // On failure the result carries the error code, and the response struct is null.
        assertNull(result.getStRsp());
    }
}
