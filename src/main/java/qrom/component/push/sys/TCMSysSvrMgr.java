/*
 * Runs the push component's system-side manager. One shared instance registers two broadcast
 * receivers when it is built. start() must then be called to set the observer, prepare
 * ContextHolder and the push mode, initialise the PushController, and send the QUA string to the
 * push server. The controller reports messages back through the PushListener callback. That
 * callback and the other forwarding methods pass work to the observer, and before start() they do
 * nothing or return false or null.
 */
package qrom.component.push.sys;

import TRom.FeedBackInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.TmsConstant;
import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.core.PushSender;
import qrom.component.push.core.PushIntentHandler;
import qrom.component.push.core.ModeHelper;
import qrom.component.push.core.PushController;
import qrom.component.push.core.PushListener;

public class TCMSysSvrMgr implements PushListener{
	/**
	 * Created lazily by getInstance and keeps the Context of the first caller.
	 */
	private static TCMSysSvrMgr instance=null;
	private SysReceiver sysReceiver=null;
	private SysMsgReceiver sysMsgReceiver=null;
	String qimei=null;
	private PushController pushController=null;
	private TCMSysSvrObserver observer=null;
	Context context=null;
	/**
	 * Receivers are registered here, before start() sets an observer, so messages that arrive
	 * early are answered with false.
	 */
	public TCMSysSvrMgr(Context context){
		Log.d("TCMSysSvrMgr","TCMSysSvrMgr create...");
		this.context=context;
		pushController=new PushController(this);
		initReceiver(context);
		return;
	}
	
	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static TCMSysSvrMgr getInstance(Context context){
		if(instance==null){
			instance=new TCMSysSvrMgr(context);
		}
		return instance;
	}
	
	/**
	 * The order matters: ContextHolder gets the context before the mode is stored and before
	 * initController runs, and the QUA info is sent last with a fresh sequence number.
	 */
	public void start(TCMSysSvrObserver observer){
		Log.d("TCMSysSvrMgr","TCMSysSvrMgr start...");
		this.observer=observer;
		//初始化ContextHold
		ContextHolder.getInstance().initContext(context);
		String qua=QuaUtil.getQua(context);
		TmsConstant.eTCMMode mode=ModeHelper.getMode();
		ContextHolder.getInstance().setTcmMode(mode);
		pushController.initController(context);
		int quaSeq=QuaUtil.nextSeq();
		PushSender.getInstance().sendQuaInfo(quaSeq,context.getPackageName(),qua);
		
	}
	
	/**
	 * The null checks register each receiver at most once, however often this is called.
	 */
	public void initReceiver(Context context){
		if(sysReceiver==null){
			sysReceiver=new SysReceiver(this);
			IntentFilter filter=new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction("qrom.compoent.tcm.action.req");
			filter.addAction("com.tencent.test");
			context.registerReceiver(sysReceiver,filter);
			Log.d("TCMSysSvrMgr","TCMSysSvrMgr initReceiver...");
		}
		if(sysMsgReceiver==null){
			sysMsgReceiver=new SysMsgReceiver(this);
			IntentFilter filter=new IntentFilter();
			filter.addAction("qrom.compoent.tcm.action.msg");
			filter.addAction("qrom.compoent.tcm.action.resp");
			context.registerReceiver(sysMsgReceiver,filter);
		}
	}
	
	/**
	 * Resetting the fields lets a later initReceiver register again, and a second call does not
	 * unregister the same receiver twice.
	 */
	public void unInitReceiver(Context context){
		if(sysReceiver!=null){
			context.unregisterReceiver(sysReceiver);
			sysReceiver=null;
		}
		if(sysMsgReceiver!=null){
			context.unregisterReceiver(sysMsgReceiver);
			sysMsgReceiver=null;
		}
	}
	
	/**
	 * Unregisters using the context captured at construction, not one passed in later.
	 */
	protected void finalize() throws Throwable {
		unInitReceiver(context);
		super.finalize();
	}
	
	@Override
	public boolean onMessage(Context context, String appId, int busiId,
			int dstUin, byte[] data, boolean isSuccess) {
		// With no observer yet, the message is reported as not handled.
		if(observer==null){
			return false;
		}
		return observer.onMessage(context, appId, busiId, dstUin, data, isSuccess);
	}
	
	public void triggerPushData(Context context, Map pushMap) {
		if(observer!=null){
			observer.triggerPushData(context, pushMap);
		}
	}
	
	public void reportAllData(Context context) {
		if(observer!=null){
			observer.reportAllData(context);
		}
	}
	
	public String getQIMEI(Context context) {
		if(observer!=null){
			return observer.getQIMEI(context);
		}
		// Null until start() has set an observer.
		return null;
	}

	public static class SysReceiver extends BroadcastReceiver {
		final TCMSysSvrMgr svrMgr;
		public SysReceiver(TCMSysSvrMgr svrMgr){
			this.svrMgr=svrMgr;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every received intent goes to PushIntentHandler first, whatever its action; only
			// connectivity changes get the extra handling below.
			PushIntentHandler.handleIntent(context,intent);
			if(android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
				// Reads the context from ContextHolder, which start() sets, while the QUA below
				// uses the manager's own context.
				if(NetworkUtil.isNetworkConnected(ContextHolder.getInstance().getContext())){
					//如果收到网络变化事件，就补种发一条链接
					if(svrMgr.qimei==null){
						// Runs only while the manager's qimei field is null, and resends the same
						// QUA info as start() under a new sequence number.
						String qua=QuaUtil.getQua(svrMgr.context);
						int quaSeq=QuaUtil.nextSeq();
						PushSender.getInstance().sendQuaInfo(quaSeq,svrMgr.context.getPackageName(),qua);
					}
				}
			}			
		}
	}

	/**
	 * Message broadcasts of the TCM service: in framework mode the framework's service broadcasts
	 * pushed messages (handed to the manager); an app answers a message with the resp action
	 * (extras "appId", "msgId", "ret"), which is acknowledged to the push server.
	 */
	public static class SysMsgReceiver extends BroadcastReceiver {
		public static final String ACTION_RESP = "qrom.compoent.tcm.action.resp";
		final TCMSysSvrMgr svrMgr;

		public SysMsgReceiver(TCMSysSvrMgr svrMgr) {
			this.svrMgr = svrMgr;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_RESP.equals(intent.getAction())) {
				// A missing msgId or ret extra becomes 0, and each broadcast yields a one-item
				// feedback list stamped with the current time.
				ArrayList<FeedBackInfo> feedbacks = new ArrayList<FeedBackInfo>();
				feedbacks.add(new FeedBackInfo(intent.getStringExtra("appId"), intent.getIntExtra("msgId", 0),
						intent.getIntExtra("ret", 0), null, System.currentTimeMillis()));
				PushSender.getInstance().sendFeedback(feedbacks);
			} else if (TCMMsgReceiverBase.ACTION_MSG.equals(intent.getAction())
					&& ContextHolder.getInstance().getTcmMode() == TmsConstant.eTCMMode.Framework) {
				// Only Framework mode delivers messages this way; in other modes the broadcast is
				// ignored. The intent's target package is passed as appId, and a missing validity
				// extra counts as true.
				svrMgr.onMessage(context, intent.getPackage(), intent.getIntExtra(TCMMsgReceiverBase.EXTRA_MSG_ID, 0),
						intent.getIntExtra(TCMMsgReceiverBase.EXTRA_MSG_TYPE, 0),
						intent.getByteArrayExtra(TCMMsgReceiverBase.EXTRA_MSG_DATA),
						intent.getBooleanExtra(TCMMsgReceiverBase.EXTRA_MSG_VALID, true));
			}
		}
	}
}
