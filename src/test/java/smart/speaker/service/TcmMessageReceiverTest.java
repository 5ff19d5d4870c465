/*
 * Sets up the AppLogicServer answer to getPushCardMsg first, starts the main activity and waits
 * until the shadowed push service records a connected package. It then pushes one PushData whose
 * payload is a CmdMsg carrying a DelayedAIMessage whose JSON names card-7. Three polling loops
 * follow: they wait for the card request, check its ids, wait for CardManager to hold a card, and
 * then check the card table row. Each loop idles the main looper and sleeps 10 ms for up to 500
 * rounds, about five seconds.
 */
package smart.speaker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import SmartService.GetPushCardRequest;
import SmartService.GetPushCardResponse;

import TRom.CmdMsg;
import TRom.PushData;
import TRom.PushRsp;

import android.content.Context;
import android.os.Looper;
import android.qrom.tcm.ShadowQRomTCMService;

import com.tencent.ai.dobby.activity.DingDangMainActivity;
import com.tencent.ai.dobby.activity.MainScreenTest;
import com.tencent.ai.dobby.cache.DingDangDbHelper;
import com.tencent.ai.dobby.cardlistview.CardManager;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dravebex.DelayedAIMessage;
import qrom.component.push.packet.JceDataHelper;
import qrom.component.wup.QRomWupDataBuilder;
import standin.wup.WupServerStandIn;

/**
 * The app's push channel, opened at its start, hands an AI response notice to the manifest's
 * receiver, which fetches its card once; the main screen shows the card and keeps it in the card
 * table.
 */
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
    public void aiResponseNoticeFetchesItsCardOnceForTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GetPushCardResponse fetched = new GetPushCardResponse();
        // The card the server returns; its id card-7 must match the id in the notice's JSON, and
        // its id and type remind are checked at the end.
        fetched.msgVec = new ArrayList<>(Collections.singletonList(MainScreenTest.remindCard("card-7")));
        // Set before the activity starts, so the fetch that the push causes is answered whenever
        // it is made.
        server.answer("AppLogicServer", "getPushCardMsg", "response", fetched);
        Robolectric.buildActivity(DingDangMainActivity.class).setup();
        // The push is made only once the app has connected to the push service; idling the main
        // looper lets the start-up work that connects run.
        for (int i = 0; i < 500 && ShadowQRomTCMService.connectedPackage() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The last field is the JSON whose strMsgId, card-7, is the id the receiver asks the
        // server for.
        DelayedAIMessage notice = new DelayedAIMessage("weather", "push", 1L, "", "{\"strMsgId\":\"card-7\"}");
        // The command name dravebex_ai_json_response_ntf marks the payload as an AI response
        // notice, with the notice encoded as JCE bytes inside the command.
        CmdMsg cmd = new CmdMsg(1, "dravebex_ai_json_response_ntf", QRomWupDataBuilder.parseJceStructToBytes(notice), 0L);
        ArrayList<PushData> messages = new ArrayList<PushData>();
        // Addressed to this package, with the encoded CmdMsg as its data.
        messages.add(new PushData(context.getPackageName(), 8, 1, JceDataHelper.encodeStruct(cmd), (byte) 0, (byte) 0));
        assertTrue(ShadowQRomTCMService.push(JceDataHelper.encodeStruct(new PushRsp((byte) 0, 0, messages, new byte[0], (byte) 1, ""))));

        for (int i = 0; i < 500 && server.requestCount("AppLogicServer", "getPushCardMsg") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        GetPushCardRequest request = (GetPushCardRequest) server.lastRequest("AppLogicServer", "getPushCardMsg").get("request");
        // Exactly one id, card-7, taken from the notice's JSON.
        assertEquals("[card-7]", request.strIdVec.toString());
        CardManager cards = CardManager.getInstance();
        for (int i = 0; i < 500 && cards.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The first card must be the fetched one, with the id and type the server gave it.
        assertEquals("card-7", cards.getCard(0).getItemId());
        assertEquals("remind", cards.getCard(0).getCardType());
        // One row in dingdang_card with item_id card-7 shows the card was stored once.
        assertEquals(1, DingDangDbHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT 1 FROM dingdang_card WHERE item_id = ?", new String[] {"card-7"}).getCount());
        // One notice, one fetch.
        assertEquals(1, server.requestCount("AppLogicServer", "getPushCardMsg"));
    }
}
