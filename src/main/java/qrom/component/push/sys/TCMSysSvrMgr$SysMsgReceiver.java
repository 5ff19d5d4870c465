package qrom.component.push.sys;

import TRom.FeedBackInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.TmsConstant;
import qrom.component.push.core.PushSender;

/**
 * Message broadcasts of the TCM service: in framework mode the framework's service broadcasts
 * pushed messages (handed to the manager); an app answers a message with the resp action
 * (extras "appId", "msgId", "ret"), which is acknowledged to the push server.
 */
public class TCMSysSvrMgr$SysMsgReceiver extends BroadcastReceiver {
	/**
	 * Results of message handling that apps send back to the TCM service.
	 */
	public static final String ACTION_RESP = "qrom.compoent.tcm.action.resp";
	final TCMSysSvrMgr svrMgr;

	public TCMSysSvrMgr$SysMsgReceiver(TCMSysSvrMgr svrMgr) {
		this.svrMgr = svrMgr;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each response broadcast is acknowledged on its own, with one feedback entry per request.
		if (ACTION_RESP.equals(intent.getAction())) {
			ArrayList<FeedBackInfo> feedbacks = new ArrayList<FeedBackInfo>();
			// A missing msgId or ret reads as 0, and 0 is the handled result.
			feedbacks.add(new FeedBackInfo(intent.getStringExtra("appId"), intent.getIntExtra("msgId", 0),
					intent.getIntExtra("ret", 0), null, System.currentTimeMillis()));
			PushSender.getInstance().sendFeedback(feedbacks);
		} else if (TCMMsgReceiverBase.ACTION_MSG.equals(intent.getAction())
				&& ContextHolder2.getInstance().getTcmMode() == TmsConstant.eTCMMode.Framework) {
			// Pushed messages are only taken here in Framework mode. The target app is the
			// intent's package.
			svrMgr.onMessage(context, intent.getPackage(), intent.getIntExtra(TCMMsgReceiverBase.EXTRA_MSG_ID, 0),
					intent.getIntExtra(TCMMsgReceiverBase.EXTRA_MSG_TYPE, 0),
					intent.getByteArrayExtra(TCMMsgReceiverBase.EXTRA_MSG_DATA),
					intent.getBooleanExtra(TCMMsgReceiverBase.EXTRA_MSG_VALID, true));
		}
	}
}
