/*
 * Receives callbacks from native code and hands each one to the Java listener registered for its
 * module. onCallBack first consumes guid-report results 8000 and 8001 by notifying AccountManager.
 * Any other callback is wrapped in MsgData and posted to one of two HandlerThreads, one for online
 * modules and one for everything else. Each handler calls handleMessage on its own thread, which
 * finds the listener by the hash of a module class and calls it with what = AISDK_CALLBACK_MSGID.
 * Registration and both handler threads share mListener, so every access holds its lock.
 */
package com.tencent.ai.sdk.jni;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.ai.sdk2.AccountManager;
import com.tencent.ai.sdk.atw.MvwSolution;
import com.tencent.ai.sdk.recognition.NlpSolution;
import com.tencent.ai.sdk.recognition.OfflineVoiceManager;
import com.tencent.ai.sdk.tts.offline.OfflineTtsSolution;
import com.tencent.ai.sdk.tts.online.OnlineTtsSolution;
import com.tencent.ai.sdk.utils.LogUtils;

public class TVSCallBack implements Callback {

	public static final String TAG = "TVSCallBack";

	/**
	 * Keys must match what handleCallback looks up, which is the hashCode of a module class name
	 * (for offline TTS, of the Class object); a listener stored under any other key never receives
	 * messages.
	 */
	private final SparseArray<Callback> mListener;
    private Handler mONHandler=null;
    private Handler mOFFHandler=null;


	/**
	 * Starts two named HandlerThreads with this object as their callback, so callbacks are
	 * processed in order within each group and neither group waits behind the other.
	 */
	public TVSCallBack() {
		mListener = new SparseArray<Handler.Callback>();
		String id="online_callback";
		HandlerThread mNewThread=new HandlerThread(id);
		mNewThread.start(); // 开启一个新线程
		mONHandler = new Handler(mNewThread.getLooper(),this);
		
		String offid="offline_callback";
		HandlerThread mOFFThread=new HandlerThread(offid);
		mOFFThread.start(); // 开启一个新线程
		mOFFHandler= new Handler(mOFFThread.getLooper(),this);
	}

	/**
	 * 从JNI回回调JAVA，通过SparseArray当分发器分发给各个回调处理
	 * 
	 * @param cmd
	 * @param result
	 * @param key
	 * @return
	 */
	int onCallBack(int cmd, String result, String key)
	{
		return onCallBack(cmd, result, key, null, 0);
	}

	/**
	 * 从JNI回回调JAVA，通过SparseArray当分发器分发给各个回调处理
	 * 
	 * @param cmd
	 * @param result
	 * @param key
	 * @return
	 */
	int onCallBack(int cmd, String result, int key, byte[] extend,
	        int extendSize)
	{
		// Integer keys become strings so every path builds the same MsgData; for example, key 12
		// becomes "12".
		return onCallBack(cmd, result, String.valueOf(key), extend,
		        extendSize);
	}

	int onCallBack(int cmd, String result, String key, byte[] extend,
	        int extendSize)
	{
		int ret = 0;
		
		LogUtils.debug(TAG, "onCallBack, cmd is extraLen:"+((extend == null)?0:extend.length)+"_"+extendSize+" cmd:"+cmd+"__key is "+key+"__result is "+result);
        // 获取当前期望的handler
		if (!onReportGuid(cmd)) {

			// A cmd counts as online only if one of these four modules claims it; anything else,
			// including offline recognition codes 5000–5008 and offline TTS 3000/3001, goes to the
			// offline thread.
			if (!WakeupInterface.cmd(cmd)
					&& !VoiceOnlineInterface.cmd(cmd)
					&& !SemanticOnlineInterface.cmd(cmd)
					&& !TtsOnlineInterface.cmd(cmd)) {
                // 分发到离线回调线程
				LogUtils.debug("NATIVE_RETURN", "onCallBack, online is false__result is "+result);
				MsgData ret_data = new MsgData(cmd, result, key, extend);

				// sendToTarget only queues the message, so the caller returns at once and the
				// listener runs later on the offline thread through handleMessage.
				mOFFHandler.obtainMessage(0, ret_data).sendToTarget();
			} else {
				LogUtils.debug("NATIVE_RETURN", "onCallBack, online is true__result is "+result);
				MsgData ret_data = new MsgData(cmd, result, key, extend);
				mONHandler.obtainMessage(0, ret_data).sendToTarget();
			}
		}

		// Always 0: neither the routing outcome nor the listener's result is passed back to native
		// code.
		return ret;
	}

	/**
	 * 注册前期处理监听器
	 * 
	 * @param name
	 * @param listener
	 */
	public void addCallback(int name, Callback listener)
	{
		synchronized (mListener) {
			mListener.put(name, listener);
		}

	}

	/**
	 * 取消监听前期处理
	 * 
	 * @param name
	 */
	public void removeCallback(int name)
	{
		synchronized (mListener) {
			mListener.remove(name);
		}
	}

    /**
     * 根据cmd选择分发到合适的handler
     *
     * @param msgData
     */
    private void handleCallback(MsgData msgData)
    {
        Callback listener = null;
        if (msgData != null) {
            // Branches are tested in this order and the first module that claims the cmd wins; a
            // cmd claimed by none leaves listener null, and the message is dropped.
            if (WakeupInterface.cmd(msgData.cmd)) {
                synchronized (mListener) {
                    String name = MvwSolution.class.getName();
                    listener = mListener.get(name.hashCode());
                }
            } else if (VoiceOfflineInterface.cmd(msgData.cmd)) {
                if (VoiceOfflineInterface.cmd(msgData.cmd)) {
                    LogUtils.debug("JNI_CALLBACK", "cmd = " + msgData.cmd);
                }
                synchronized (mListener) {
                    String name = OfflineVoiceManager.class.getName();
                    listener = mListener.get(name.hashCode());
                }
            } else if (VoiceOnlineInterface.cmd(msgData.cmd)
                    || SemanticOnlineInterface.cmd(msgData.cmd)
                    || SemanticOfflineInterface.cmd(msgData.cmd)) {
                synchronized (mListener) {
                    String name = NlpSolution.class.getName();
                    listener = mListener.get(name.hashCode());
                }
            } else if (TtsOnlineInterface.cmd(msgData.cmd)) {
                synchronized (mListener) {
                    String name = OnlineTtsSolution.class.getName();
                    listener = mListener.get(name.hashCode());
                }
            } else if (TTSOfflineInterface.cmd(msgData.cmd)) {
                synchronized (mListener) {
                    listener = mListener.get(OfflineTtsSolution.class.hashCode());
                }
            }

        }
        // The listener runs synchronously on the current handler thread with obj set to the
        // MsgData, and its boolean result is ignored.
        if (listener != null) {
            Message msg = new Message();
            msg.what = CommonInterface.AISDK_CALLBACK_MSGID;
            msg.obj = msgData;
            listener.handleMessage(msg);
        }
    }
	
	
	// guid上报结果回调：8000成功，8001失败
	private boolean onReportGuid(int cmd)
	{
		boolean reportSucc = false;
		// Returning true tells onCallBack that the cmd is consumed, so 8000 and 8001 are never
		// posted to a handler thread, and AccountManager is notified on the thread that called
		// onCallBack.
		if(cmd == 8000)
		{
			reportSucc = true;
			AccountManager.getInstance().onReportSuccess();
		}
		else if(cmd == 8001)
		{
			reportSucc = true;
			AccountManager.getInstance().onReportFailed();
		}
		
				
		return reportSucc;
	}
	
	

	@Override
	public boolean handleMessage(Message msg)
	{
        handleCallback((MsgData) msg.obj);
		// Returning true tells Handler that the message is handled, so its own handleMessage is
		// not called as well.
		return true;
	}

	/**
	 * 数据封装类，将JNI回调的数据封装，方便回调使用
	 */
	public static class MsgData {
		public final int cmd;
		public final String result;
		public final String key;
		/**
		 * extendSize from onCallBack is only logged, not stored, so consumers take the length from
		 * extra itself; extra is null when the three-argument overload was used.
		 */
		public byte[] extra;

		public MsgData(int cmd, String result, String key, byte[] extra) {
			this.cmd = cmd;
			this.result = result;
			this.key = key;
			this.extra = extra;
		}
	};
}
