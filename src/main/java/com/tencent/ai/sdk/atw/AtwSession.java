/*
 * Wraps one MvwSolution wakeup engine in a session for a client IAtwListener. The constructor
 * creates the engine and starts a background InitTask, which initializes it from the resource
 * directory and reports the outcome through onAtwInited. Wakeups detected by the engine come back
 * through a WakeupListenerAdapter, which forwards them to the same listener's onAtwWakeup. The
 * control calls hand their work to the engine and return 10000 while no engine has been created.
 */
package com.tencent.ai.sdk.atw;

import android.content.Context;

import com.tencent.ai.sdk.utils.LogUtils;

import java.io.Serializable;

public class AtwSession implements Serializable {

	private static final String TAG = "TwSession";
	
	private static AtwSession sInstance = null;
	private final Object lock = new Object();
	private final Context mContext;
	private String mResDir;
	private MvwSolution mWvwSolution;

	/**
	 * Given to the engine at init, so engine wakeups reach mIMvwListener through this session.
	 */
	private WakeupCallback mvwAidlListener = new WakeupListenerAdapter(this);
	/**
	 * Package-private so WakeupListenerAdapter can read it.
	 */
	final IAtwListener mIMvwListener;

	public AtwSession(final Context context, String resDir,
			IAtwListener mvwListener) {
		mContext = context;
		mResDir = resDir;
		mIMvwListener = mvwListener;
		initService();
	}
	
	/**
	 * Double-checked lazy singleton: later calls return the first instance and ignore their
	 * arguments.
	 */
	public static AtwSession getInstance(final Context context, String resDir,
			IAtwListener mvwListener) {
		if (sInstance == null) {
			synchronized (AtwSession.class) {
				if (sInstance == null) {
					sInstance = new AtwSession(context, resDir, mvwListener);
				}
			}
		}
		
		return sInstance;
	}

	/**
	 * Each path reports its result on a new InitTask thread. If an engine already exists, the task
	 * reports success without reinitializing it. If the context or listener is null, the task
	 * reports failure code 10106 and no engine is created. Otherwise the engine is created and the
	 * task runs its init.
	 */
	public void initService() {
		LogUtils.debug(TAG, "initService");
		if (mWvwSolution != null) {
			LogUtils.debug(TAG, "Already inited.");
			Thread t = new Thread(new InitTask(true, 0,
					false));
			t.start();
			return;
		}

		IAtwListener mvwListener = mIMvwListener;
		if (mContext == null || mvwListener == null) {
			LogUtils.debug(TAG, "Context or mvwListener is null");
			Thread t = new Thread(new InitTask(false, 10106,
					false));
			t.start();
			return;
		}
		mWvwSolution = new MvwSolution();
		Thread t = new Thread(new InitTask(true, 0, true));
		t.start();
	}

	private void castInitState(final boolean state, final int resultCode) {
		if (mIMvwListener != null) {
			mIMvwListener.onAtwInited(state, resultCode);
		}
	}

	// 10000 is returned while no wakeup solution exists
	public synchronized int start() {
		int isError = 10000;
		if (mWvwSolution == null) {

			LogUtils.debug(TAG, "start mIMVW is null");
			return isError;
		}

		isError = mWvwSolution.start();
		// A 10000 from the engine counts as success here and is returned as 0.
		if (isError == 10000) {
			isError = 0;
		}

		LogUtils.debug(TAG, "start return " + isError);
		return isError;
	}

	public synchronized int appendAudioData(final byte[] buffer, int size) {
		int isError = 10000;
		if (mWvwSolution == null) {
			return isError;
		}

		// A null buffer does nothing and reports success without reaching the engine.
		if (buffer == null) {
			isError = 0;
			LogUtils.debug(TAG,
					"appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
			return isError;
		}
		isError = mWvwSolution.appendAudioData(buffer, size);
		return isError;
	}

	public int stop() {
		int isError = 10000;
		if (mWvwSolution == null) {
			return isError;
		}

		isError = mWvwSolution.stop();
		LogUtils.debug(TAG, "stop return " + isError);
		return isError;
	}
	
	public int stopScene() {
		int isError = 10000;
		if (mWvwSolution == null) {
			return isError;
		}

		isError = mWvwSolution.stopScene();
		LogUtils.debug(TAG, "stopScene return " + isError);
		return isError;
	}

	public int release() {
		int isError = 10000;
		if (mWvwSolution == null) {
			return isError;
		}

		isError = mWvwSolution.release();
		return isError;
	}

	// 设置参数
	public synchronized int setParam(final String key, final String value) {
		int ret = 10000;
		if (mWvwSolution == null) {
			return ret;
		}

		ret = mWvwSolution.setParam(key, value);
		LogUtils.debug(TAG, "setParam return " + ret);
		return ret;
	}

	/**
	 * Carries the init outcome to the listener off the caller's thread, after a 5 ms sleep.
	 */
	private class InitTask implements Runnable {
		public boolean success;
		public int resultCode;
		public boolean needInit;

		public InitTask (final boolean success, final int resultCode, boolean needInit) {
			this.success = success;
			this.resultCode = resultCode;
			this.needInit = needInit;
		}
		@Override
		public void run() {
			// Holding the shared lock makes tasks from repeated initService calls run and report
			// one at a time.
			synchronized (lock) { 
				try {
					final Thread t = Thread.currentThread();
					t.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Only a task created together with a fresh engine calls init. Success means a
				// zero result code: 0 reports (true, 0), and 3 would report (false, 3).
				if (needInit) {
					resultCode = mWvwSolution.init(mResDir, mvwAidlListener);
					success = (resultCode == 0);
				}

				castInitState(success, resultCode);
			}
		}
		
	}
}
