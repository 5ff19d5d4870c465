package qrom.component.push.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.core.PushSender;
import qrom.component.push.core.PushIntentHandler;

/**
 * Receiver for connectivity changes and the TCM request actions registered in
 * TCMSysSvrMgr.initReceiver.
 */
public class TCMSysSvrMgr$SysReceiver extends BroadcastReceiver {
	final TCMSysSvrMgr svrMgr;
	public TCMSysSvrMgr$SysReceiver(TCMSysSvrMgr svrMgr){
		this.svrMgr=svrMgr;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every received action, including connectivity changes, goes to the intent handler first.
		PushIntentHandler.handleIntent(context,intent);
		if(android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			if(NetworkUtil.isNetworkConnected(ContextHolder2.getInstance().getContext())){
				//如果收到网络变化事件，就补种发一条链接
				if(svrMgr.qimei==null){
					// On a connectivity change with the network up and no qimei recorded yet, QUA
					// info is sent again with a fresh sequence number.
					String qua=QuaUtil.getQua(svrMgr.context);
					int quaSeq=QuaUtil.nextSeq();
					PushSender.getInstance().sendQuaInfo(quaSeq,svrMgr.context.getPackageName(),qua);
				}
			}
		}			
	}
}
