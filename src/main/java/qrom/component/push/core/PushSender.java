package qrom.component.push.core;

import android.qrom.tcm.QRomTCMService;

import java.util.ArrayList;

import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.packet.WupFactory;

/**
 * Sends push requests on the push channel's connection.
 */
public final class PushSender {
    private static final PushSender instance = new PushSender();

    public static PushSender getInstance() {
        return instance;
    }

    /** The push request that carries the app's QUA (sent when it changed or on Wi-Fi). */
    public void sendQuaInfo(int seq, String packageName, String qua) {
        LogUtil.LogD("PushSender", "sendQuaInfo seq=" + seq + " pkg=" + packageName + " qua=" + qua);
        // The QUA packet is built without feedback entries.
        send(WupFactory.buildPushPacket(null));
    }

    /** Acknowledges delivered messages (a list of FeedBackInfo). */
    public void sendFeedback(ArrayList feedbacks) {
        send(WupFactory.buildPushPacket(feedbacks));
    }

    /**
     * A packet that failed to build (null) is not sent.
     */
    private void send(byte[] packet) {
        if (packet != null) {
            QRomTCMService.sendPacket(packet);
        }
    }
}
