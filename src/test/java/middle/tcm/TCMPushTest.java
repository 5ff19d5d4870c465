/*
 * Checks that a message pushed through the shadowed TCM push service reaches a receiver the test
 * registers for TCMMsgReceiverBase.ACTION_MSG, and that one more packet is then sent. The test
 * first waits until the app's start has sent a packet, then encodes a PushRsp holding one PushData
 * for this package. It pushes that PushRsp and drains the main looper so the broadcast is
 * delivered before the fields are checked.
 */
package middle.tcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import TRom.PushData;
import TRom.PushRsp;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.qrom.tcm.ShadowQRomTCMService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.push.packet.JceDataHelper;

@RunWith(RobolectricTestRunner.class)
public class TCMPushTest {
    /**
     * Written by the receiver's onMessage while the main looper is idled, and read only after
     * that, so plain fields are enough.
     */
    private int msgId;
    private int msgType;
    private byte[] data;

    @Test
    public void pushedMessageReachesTheAppsReceiverAndIsAcknowledged() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new TCMMsgReceiverBase() {
            @Override
            public void onMessage(Context c, int id, int type, byte[] bytes, boolean valid) {
                msgId = id;
                msgType = type;
                data = bytes;
            }
        }, new IntentFilter(TCMMsgReceiverBase.ACTION_MSG), Context.RECEIVER_NOT_EXPORTED);

        // The app's start (QubeNotifyManager) connects to the push service in the background, then
        // sends its QUA.
        for (int i = 0; i < 250 && ShadowQRomTCMService.sentPackets().isEmpty(); i++) {
            // Polls up to 250 times at 20 ms, about five seconds; if nothing is ever sent, the
            // loop just ends and the assertions below fail.
            Thread.sleep(20);
        }
        assertEquals(context.getPackageName(), ShadowQRomTCMService.connectedPackage());
        // Counted after the start's own packets, so the last check sees only the packet sent in
        // answer to this push.
        int sentBefore = ShadowQRomTCMService.sentPackets().size();
        ArrayList<PushData> messages = new ArrayList<PushData>();
        // Addressed to this package with id 31 and type 2, which the receiver must report
        // unchanged along with the bytes 1, 2, 3.
        messages.add(new PushData(context.getPackageName(), 31, 2, new byte[] {1, 2, 3}, (byte) 0, (byte) 1));
        assertTrue(ShadowQRomTCMService.push(JceDataHelper.encodeStruct(new PushRsp((byte) 0, 0, messages, new byte[0], (byte) 1, ""))));
        // Runs the queued broadcast delivery; without it onMessage would not yet have run when the
        // fields are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(31, msgId);
        assertEquals(2, msgType);
        assertArrayEquals(new byte[] {1, 2, 3}, data);
        assertEquals(sentBefore + 1, ShadowQRomTCMService.sentPackets().size());
    }
}
