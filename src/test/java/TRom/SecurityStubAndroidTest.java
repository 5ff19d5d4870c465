/*
 * Tests the stub for the tromsecurity servant against a WupServerStandIn that is started before
 * each test and stopped after it. When the server has a scripted answer, the answer comes back
 * through the OutWrapper and the server records the request as it was sent. When the server has a
 * scripted HTTP failure, the failure is thrown with its status and the wrapper stays empty.
 */
package TRom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qrom.component.wup.apiv2.OutWrapper;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.apiv2.WupOption;
import standin.wup.WupServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SecurityStubAndroidTest {
    private WupServerStandIn server;
    private final SecurityStubAndroid stub = new SecurityStubAndroid("tromsecurity");

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills the request fields; the server side only checks sApp.
     */
    private static SecSessionReq sessionRequest() {
        SecSessionReq req = new SecSessionReq();
        req.sApp = "dobby";
        req.vtGuid = new byte[16];
        req.vtEncryptedActiveKey = new byte[] {1, 2};
        return req;
    }

    @Test
    public void beginSessionReturnsTheServersSession() throws Exception {
        server.answer("tromsecurity", "beginSession", "rsp", new SecSessionRsp("session-7"));
        SecSessionReq req = sessionRequest();
        OutWrapper<SecSessionRsp> out = new OutWrapper<SecSessionRsp>();

        int ret = stub.beginSession(req, out, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));

        assertEquals(0, ret);
        assertEquals("session-7", out.getOut().sSessionId);
        // The server keeps each request it decodes, under its parameter name "req", so this shows
        // sApp went out encoded.
        assertEquals("dobby", ((SecSessionReq) server.lastRequest("tromsecurity", "beginSession").get("req")).sApp);
    }

    @Test
    public void serverErrorIsThrownAndLeavesNoAnswer() throws Exception {
        server.fail("tromsecurity", "beginSession", 502);
        OutWrapper<SecSessionRsp> out = new OutWrapper<SecSessionRsp>();

        try {
            stub.beginSession(sessionRequest(), out, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
            fail("no WupException");
        } catch (WupException e) {
            assertEquals(502, e.getErrorCode());
        }
        // The out value is set only when the call succeeds, so a failed call must leave it null.
        assertNull(out.getOut());
    }
}
