package qrom.component.push.sys;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.Map;

import qrom.component.push.base.utils.TmsConstant;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.core.PushSender;
import qrom.component.push.core.ModeHelper;
import qrom.component.push.core.PushController;
import qrom.component.push.core.PushListener;

/**
 * Manager that registers broadcast receivers when created and forwards push callbacks to the
 * observer given in start.
 */
public class TCMSysSvrMgr implements PushListener{
	private static TCMSysSvrMgr instance=null;
	private TCMSysSvrMgr$SysReceiver sysReceiver=null;
	private TCMSysSvrMgr$SysMsgReceiver sysMsgReceiver=null;
	String qimei=null;
	private PushController pushController=null;
	private TCMSysSvrObserver observer=null;
	Context context=null;
	public TCMSysSvrMgr(Context context){
		Log.d("TCMSysSvrMgr","TCMSysSvrMgr create...");
		this.context=context;
		pushController=new PushController(this);
		// Receivers are registered here, before start sets the observer, so early messages reach
		// onMessage with no observer.
		initReceiver(context);
		return;
	}
	
	/**
	 * Lazy singleton: the context only matters on the first call, and later calls return the
	 * existing instance.
	 */
	public static TCMSysSvrMgr getInstance(Context context){
		if(instance==null){
			instance=new TCMSysSvrMgr(context);
		}
		return instance;
	}
	
	public void start(TCMSysSvrObserver observer){
		Log.d("TCMSysSvrMgr","TCMSysSvrMgr start...");
		this.observer=observer;
		//初始化ContextHold
		ContextHolder2.getInstance().initContext(context);
		String qua=QuaUtil.getQua(context);
		TmsConstant.eTCMMode mode=ModeHelper.getMode();
		ContextHolder2.getInstance().setTcmMode(mode);
		pushController.initController(context);
		int quaSeq=QuaUtil.nextSeq();
		// Each start call sends QUA info with a new sequence number.
		PushSender.getInstance().sendQuaInfo(quaSeq,context.getPackageName(),qua);
		
	}
	
	/**
	 * The null checks keep each receiver registered at most once across repeated calls.
	 */
	public void initReceiver(Context context){
		if(sysReceiver==null){
			sysReceiver=new TCMSysSvrMgr$SysReceiver(this);
			IntentFilter filter=new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction("qrom.compoent.tcm.action.req");
			filter.addAction("com.tencent.test");
			context.registerReceiver(sysReceiver,filter);
			Log.d("TCMSysSvrMgr","TCMSysSvrMgr initReceiver...");
		}
		if(sysMsgReceiver==null){
			sysMsgReceiver=new TCMSysSvrMgr$SysMsgReceiver(this);
			IntentFilter filter=new IntentFilter();
			filter.addAction("qrom.compoent.tcm.action.msg");
			filter.addAction("qrom.compoent.tcm.action.resp");
			context.registerReceiver(sysMsgReceiver,filter);
		}
	}
	
	public void unInitReceiver(Context context){
		if(sysReceiver!=null){
			context.unregisterReceiver(sysReceiver);
			// Clearing the field stops a second call from unregistering again, which Android
			// rejects with IllegalArgumentException.
			sysReceiver=null;
		}
		if(sysMsgReceiver!=null){
			context.unregisterReceiver(sysMsgReceiver);
			sysMsgReceiver=null;
		}
	}
	
	protected void finalize() throws Throwable {
		unInitReceiver(context);
		super.finalize();
	}
	
	@Override
	public boolean onMessage(Context context, String appId, int busiId,
			int dstUin, byte[] data, boolean isSuccess) {
		// Until start sets an observer, messages are reported as not handled.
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
		return null;
	}
}
