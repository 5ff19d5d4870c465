package qrom.component.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import TRom.RegisteTokenReq;
import TRom.RegisteTokenRsp;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.wup.WupServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TCMManagerTest {
    private WupServerStandIn server;
    /**
     * One count is enough because each test expects exactly one callback, success or failure;
     * await gives false after 10 seconds if neither comes.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private String token;
    private int errorCode;

    private final TCMRegisterCallback callback = new TCMRegisterCallback() {
        @Override
        public void onSuccess(String t) {
            token = t;
            done.countDown();
        }

        @Override
        public void onFailed(int code) {
            errorCode = code;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerGetsTokenFromPushServer() throws Exception {
        // Set before register, since the request can go out as soon as register is called.
        server.answer("pushregister", "getToken", "stRsp", new RegisteTokenRsp(0, "token-1"));
        Context context = RuntimeEnvironment.getApplication();

        TCMManager.initInstance(context, "QV=3").register(callback);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("token-1", token);
        // stReq is the argument name the server recorded for the request, and its sAppId must be
        // the app's package name.
        RegisteTokenReq req = (RegisteTokenReq) server.lastRequest("pushregister", "getToken").get("stReq");
        assertEquals(context.getPackageName(), req.sAppId);
    }

    @Test
    public void refusedRegistrationReportsServerError() throws Exception {
        server.answer("pushregister", "getToken", "stRsp", new RegisteTokenRsp(-1, ""));

        TCMManager.initInstance(RuntimeEnvironment.getApplication(), "QV=3").register(callback);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // A refused registration is reported with the same code as a server that cannot be
        // reached.
        assertEquals(TCMManager.ERR_CANT_CONN_SVR, errorCode);
    }
}
