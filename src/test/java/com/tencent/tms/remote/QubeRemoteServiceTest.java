/*
 * Binds QubeRemoteService in the same process, registers a callback under model 7, and sends
 * requests through the binder as RemoteRequest. Each WUP answer or error from the local WUP server
 * must come back to that callback. setUp binds and registers before each test. Each test then
 * registers a server answer or failure and sends a bundle built the way a client builds one. It
 * waits on the latch for the single notifyBundle call and checks the message type, the echoed
 * requestId and reqType, what the server received and the decoded reply.
 */
package com.tencent.tms.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import DalvaNix.DobbyWeatherServiceRes;
import OPT.QubeWeatherReq;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.qq.a.a.e_2;
import com.tencent.tms.remote.wup.QubeNotifyWupManager;

import dravebex.DravebexHeader;
import dravebex.DravebexResult;
import dravebex.ReportHealthReq;
import dravebex.ReportHealthResp;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qrom.component.wup.QRomWupDataBuilder;
import standin.wup.WupServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class QubeRemoteServiceTest {
    /**
     * Used for both registerCallback and sendRemoteRequest, so the requests and the callback share
     * one model.
     */
    private static final int MODEL = 7;
    private WupServerStandIn server;
    private RemoteRequest service;
    /**
     * Counted down by the first notifyBundle; what and answer are written before countDown, so
     * after await returns true the test thread sees them.
     */
    private final CountDownLatch answered = new CountDownLatch(1);
    private int what;
    private Bundle answer;

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        context.bindService(new Intent(context, QubeRemoteService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The cast only works because the service is bound in the same process and hands
                // back its own binder object.
                service = (RemoteRequest) binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Binding completes on the main looper; idling it runs onServiceConnected, so service is
        // set before the next line uses it.
        shadowOf(Looper.getMainLooper()).idle();
        service.registerCallback(MODEL, new RemoteCallback.RemoteCallbackStub() {
            @Override
            public boolean notifyBundle(int w, Bundle params) {
                what = w;
                answer = params;
                answered.countDown();
                return true;
            }

            @Override
            public boolean notifyDatas(int type, QubeRemoteData[] datas) {
                return false;
            }

            @Override
            public byte[] getData(int type) {
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Bundle wupRequest(String servant, String function, Object req) {
        Bundle params = new Bundle();
        // Type 0 with an encoded packet under "req" plus the servant and function names is the
        // form used here for plain WUP calls; the weather test uses type 1005 instead.
        params.putInt("remote_req_type", 0);
        params.putByteArray("wupdata", QRomWupDataBuilder.createReqUnipackage(servant, function, "req",
                (com.qq.taf.jce.JceStruct) req).encode());
        // reqType is not read by the tests except to check that it comes back unchanged in the
        // answer.
        params.putInt("reqType", 3);
        params.putString("serviceName", servant);
        params.putString("functionName", function);
        return params;
    }

    @Test
    public void boundClientGetsItsWupAnswer() throws Exception {
        // The answer is stored under the "resp" key with result code 0 and reportId 9, which is
        // read back from the reply bytes.
        server.answer("dravebexSmartwareObj", "reportHealth", "resp", new ReportHealthResp(new DravebexResult(0, "ok"), 9L));
        ReportHealthReq req = new ReportHealthReq();
        req.header = new DravebexHeader("guid-2", "cmd", "qua", "imei", null, "mac");

        // The id returned here must be echoed as requestId in the answer bundle.
        int requestId = service.sendRemoteRequest(MODEL, wupRequest("dravebexSmartwareObj", "reportHealth", req));

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals(QubeNotifyWupManager.MSG_WUP_RESPONSE, what);
        assertEquals(requestId, answer.getInt("requestId"));
        assertEquals(3, answer.getInt("reqType"));
        // The server decoded the request under the "req" key that wupRequest used, so the header
        // guid shows the packet arrived as sent.
        ReportHealthReq received = (ReportHealthReq) server.lastRequest("dravebexSmartwareObj", "reportHealth").get("req");
        assertEquals("guid-2", received.header.guid);
        // The reply bytes are decoded with UTF-8 names, and the "resp" entry is read to confirm
        // the server's reportId.
        e_2 packet = new e_2();
        packet.setEncodeName("UTF-8");
        packet.decode(answer.getByteArray("wupdata"));
        assertEquals(9L, ((ReportHealthResp) packet.get("resp")).reportId);
    }

    @Test
    public void serverErrorReachesBoundClient() throws Exception {
        // Calls to reportCE fail with status 500, and that status must come back as errorCode
        // together with MSG_WUP_ERROR.
        server.fail("dravebexSmartwareObj", "reportCE", 500);
        ReportHealthReq req = new ReportHealthReq();
        // A default header is enough, since only the error path is checked.
        req.header = new DravebexHeader();

        int requestId = service.sendRemoteRequest(MODEL, wupRequest("dravebexSmartwareObj", "reportCE", req));

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals(QubeNotifyWupManager.MSG_WUP_ERROR, what);
        assertEquals(requestId, answer.getInt("requestId"));
        assertEquals(500, answer.getInt("errorCode"));
    }

    @Test
    public void weatherRequestIsAnsweredToBoundClient() throws Exception {
        DobbyWeatherServiceRes weather = new DobbyWeatherServiceRes();
        weather.sError = "sunny";
        server.answer("dobbyweather", "getWeather", "rsp", weather);
        // The request is packed as a NewWupStruct naming weather and query with a location
        // parameter, not as the struct the weather server receives.
        NewWupStruct struct = new NewWupStruct();
        struct.setName("weather");
        struct.setAction("query");
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("location", "Shenzhen");
        struct.setParameters_extracted(parameters);
        Bundle params = new Bundle();
        // With type 1005 the server must receive a QubeWeatherReq at dobbyweather/getWeather whose
        // city comes from the location parameter, as asserted below.
        params.putInt("remote_req_type", 1005);
        params.putByteArray("wupdata", QRomWupDataBuilder.createReqUnipackage("weather", "query", "req", struct).encode());
        params.putInt("reqType", 5);

        int requestId = service.sendRemoteRequest(MODEL, params);

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals(QubeNotifyWupManager.MSG_WUP_RESPONSE, what);
        assertEquals(requestId, answer.getInt("requestId"));
        assertEquals(5, answer.getInt("reqType"));
        QubeWeatherReq sent = (QubeWeatherReq) server.lastRequest("dobbyweather", "getWeather").get("req");
        assertEquals("Shenzhen", sent.sCityStr);
        // The reply is parsed straight into DobbyWeatherServiceRes, so the answer's sError must
        // pass through unchanged.
        DobbyWeatherServiceRes received = (DobbyWeatherServiceRes) QRomWupDataBuilder.parseBytesToJceStructInUTF_8(
                answer.getByteArray("wupdata"), new DobbyWeatherServiceRes());
        assertEquals("sunny", received.sError);
    }
}
