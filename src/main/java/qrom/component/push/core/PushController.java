/*
 * Starts the TCM push connection, turns each pushed response into one PushListener call per
 * message, and then sends a single feedback packet for the messages that ask to be acknowledged.
 * initController must run first: it stores the context that onReceive passes on and registers this
 * object as the service's receiver.
 */
package qrom.component.push.core;

import TRom.FeedBackInfo;
import TRom.PushData;
import TRom.PushRsp;

import android.content.Context;
import android.qrom.tcm.QRomTCMService;

import java.util.ArrayList;

import qrom.component.push.base.utils.LibraryLoader;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.packet.JceDataHelper;
import qrom.component.push.stat.PushStat;

/**
 * Runs the push connection: loads the TCM library, opens the connection, hands each pushed
 * message to the listener and acknowledges those the server wants acknowledged.
 */
public final class PushController implements QRomTCMService.Receiver {
    private final PushListener listener;
    private Context context;

    public PushController(PushListener listener) {
        this.listener = listener;
    }

    public void initController(Context context) {
        this.context = context;
        LibraryLoader.loadLibrary(context);
        // The receiver is set before startPush so that packets arriving once the connection starts
        // reach onReceive.
        QRomTCMService.setReceiver(this);
        int ret = QRomTCMService.startPush(context.getPackageName(), QuaUtil.getQua(context));
        LogUtil.LogD("PushController", "startPush ret=" + ret);
    }

    @Override
    public void onReceive(byte[] data) {
        PushRsp rsp = new PushRsp();
        // Undecodable data or a null message list ends here, with no statistic and no feedback.
        if (!JceDataHelper.decodeStruct(rsp, data) || rsp.vMsgData == null) {
            return;
        }
        PushStat.reportPresp();
        ArrayList<FeedBackInfo> feedbacks = new ArrayList<FeedBackInfo>();
        for (Object item : rsp.vMsgData) {
            PushData msg = (PushData) item;
            boolean handled = listener.onMessage(context, msg.sAppId, msg.iMsgId, msg.cMsgType, msg.vData, true);
            if (msg.bNeedFeedBack != 0) {
                // The result is 0 when the listener handled the message and -1 otherwise; messages
                // whose bNeedFeedBack is 0 get no entry.
                feedbacks.add(new FeedBackInfo(msg.sAppId, msg.iMsgId, handled ? 0 : -1, null, System.currentTimeMillis()));
            }
        }
        if (!feedbacks.isEmpty()) {
            PushSender.getInstance().sendFeedback(feedbacks);
        }
    }
}
