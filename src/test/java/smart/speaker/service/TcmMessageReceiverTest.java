package smart.speaker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import SmartService.GetPushCardRequest;

import TRom.CmdMsg;
import TRom.PushData;
import TRom.PushRsp;

import android.content.Context;
import android.os.Looper;
import android.qrom.tcm.ShadowQRomTCMService;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dravebex.DelayedAIMessage;
import qrom.component.push.packet.JceDataHelper;
import qrom.component.wup.QRomWupDataBuilder;
import standin.wup.WupServerStandIn;

/** The app's push channel, opened at its start, hands an AI response notice to the manifest's receiver, which fetches its card once. */
@RunWith(RobolectricTestRunner.class)
public class TcmMessageReceiverTest {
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
    public void aiResponseNoticeBecomesDelayedMessageAndFetchesItsCardOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 500 && ShadowQRomTCMService.connectedPackage() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DelayedAIMessage notice = new DelayedAIMessage("weather", "push", 1L, "", "{\"strMsgId\":\"card-7\"}");
        CmdMsg cmd = new CmdMsg(1, "dravebex_ai_json_response_ntf", QRomWupDataBuilder.parseJceStructToBytes(notice), 0L);
        ArrayList<PushData> messages = new ArrayList<PushData>();
        messages.add(new PushData(context.getPackageName(), 8, 1, JceDataHelper.encodeStruct(cmd), (byte) 0, (byte) 0));
        assertTrue(ShadowQRomTCMService.push(JceDataHelper.encodeStruct(new PushRsp((byte) 0, 0, messages, new byte[0], (byte) 1, ""))));

        for (int i = 0; i < 500 && server.requestCount("AppLogicServer", "getPushCardMsg") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        GetPushCardRequest request = (GetPushCardRequest) server.lastRequest("AppLogicServer", "getPushCardMsg").get("request");
        assertEquals("[card-7]", request.strIdVec.toString());
        // One notice, one fetch.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, server.requestCount("AppLogicServer", "getPushCardMsg"));
    }
}
