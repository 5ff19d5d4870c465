/*
 * Uploads statistic rows from two tables (getTableUri(0) and getTableUri(1)) through the
 * UserAction SDK, deletes the rows it handed over, and ends the process after a quiet period.
 * handleIntent routes action 1 to a report of table 0, action 3 to an upload-mode refresh and
 * action 4 to a report of table 1. That work runs through runAsync off the main thread, while a
 * main-looper Handler drives the delayed QIMEI refresh, repeat table-1 passes and the exit timer.
 * The shared fields isReporting, status and qimeiAvailable decide whether the exit timer may kill
 * the process or must restart. init must run first, because almost every path dereferences
 * context.
 */
package com.tencent.tms.engine.statistics;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.UploadHandleListener;
import com.tencent.tms.db.QCommonDbHelper;
import com.tencent.tms.qlauncher.compatibility.AsyncTaskCompat;
import com.tencent.tms.remote.net.RemoteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import qrom.component.log.QRomLog;

public class UserStatActionManager {
	/**
	 * Singleton created lazily by getInstance.
	 */
	private static UserStatActionManager instance;
	private Context context;
	/**
	 * Cached from the "report_open_or_close" preference and re-read at the start of each pass and
	 * in updateUploadMode.
	 */
	private boolean reportOpen = true;
	/**
	 * True only while the Wi-Fi network reports connected; set in init and on every connectivity
	 * broadcast.
	 */
	private boolean networkConnected = false;
	private boolean isReporting = false;
	private ConnectivityManager connectivityManager;
	/**
	 * False while a delayed QIMEI fetch is pending; MSG_EXIT will not kill the process until
	 * updateQimei sets it back to true.
	 */
	private boolean qimeiAvailable = true;
	/**
	 * Counts table-1 passes: STATUS_INIT means none, STATUS_WRITING means one running,
	 * STATUS_MODIFY means one running plus one queued.
	 */
	private int status = 0x6f;
	private HandlerThread handlerThread;
	private Handler workerHandler;
	private final static int STATUS_INIT = 0x6f;
	private final static int STATUS_WRITING = 0x70;
	private final static int STATUS_MODIFY = 0x71;
	
	/**
	 * After each SDK upload finishes, restarts the exit countdown if no report of either table is
	 * in progress.
	 */
	UploadHandleListener uploadListener = new UploadHandleListener() {
		@Override
		public void onUploadEnd(int requestKey, int responseCode,
				long cost, long totalTraffic, boolean result, String msg) {
			QRomLog.d("UserStatActionManager", "requestKey,"+requestKey
					+", 上报是否成功， "+result+"上报返回！ isReport,"+isReporting+" status,"+status);
			if(!isReporting && status == STATUS_INIT) {
				scheduleExit();
			}
		}
	};
	
	/**
	 * The null check sits inside the class lock, so concurrent first calls share one instance.
	 */
	public static UserStatActionManager getInstance() {
		synchronized(UserStatActionManager.class) {
			if(instance == null) {
				instance = new UserStatActionManager();
			}
		}
		return instance;
	}
	
	/**
	 * Only the first call takes effect, because context is non-null afterwards. The SDK is
	 * initialised before setup, so the app key and channel id are applied to an initialised SDK.
	 */
	public void init(Context c) {
		if(this.context == null) {
			isReporting = false;
			QRomLog.d("UserStatActionManager", "init manager");
			this.context = c;
			UserAction.initUserAction(context, true, 0, uploadListener);
			UserAction.setLogAble(true, true);
			connectivityManager = (ConnectivityManager) this.context.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			setup();
			registerNetworkReceiver();
		}
	}
	
	private void setup() {
		updateNetworkState();
		setAppKey();
		setChannelId();
		checkQimei();
	}
	
	/**
	 * An empty saved QIMEI queues MSG_UPDATEQIMEI 5 s later and blocks exit until updateQimei
	 * runs.
	 */
	private void checkQimei() {
		runAsync(new Runnable() {
			public void run() {
				if(TextUtils.isEmpty(getQimei(context))) {
					messageHandler.sendEmptyMessageDelayed(MSG_UPDATEQIMEI, 5000);
					qimeiAvailable = false;
				} else {
					QRomLog.e("UserStatActionManager", "获取QIMEI不为空，不知道下步该干嘛!");
				}
			}
		});
	}
	
	/**
	 * A registration failure is only logged; networkConnected then keeps its value from init.
	 */
	private void registerNetworkReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(networkReceiver, filter);
		} catch(Exception e) {
			QRomLog.e("UserStatActionManager", "registerNetWork exception");
		}
	}
	
	private void unregisterNetworkReceiver() {
		try {
			context.unregisterReceiver(networkReceiver);
		} catch(Exception e) {
			QRomLog.e("UserStatActionManager", "unRegisterNetWork exception");
		}
	}
	
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateNetworkState();
		}
	};
	
	/**
	 * Dropping workerHandler makes the next runAsync build a new HandlerThread. SDK exceptions are
	 * logged and passed to UserStatAction.reportException.
	 */
	public void onAppExit() {
		synchronized(UserStatActionManager.class) {
			workerHandler = null;
			handlerThread = null;
			unregisterNetworkReceiver();
			try {
				UserAction.onAppExited();
			} catch(Exception e) {
				if(e != null) {
					QRomLog.e("UserStatActionManager", e.getMessage());
					UserStatAction.reportException(e, e.getMessage(), null);
				}
			}
		}
	}
	
	private final static int MSG_EXIT = 101;
	private final static int MSG_UPDATEQIMEI = 102;
	private final static int MSG_REPORT_OPT = 103;
	
	/**
	 * Bound to the main looper, so delayed messages fire on the UI thread, separate from the
	 * worker thread used by runAsync.
	 */
	Handler messageHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_UPDATEQIMEI:
				updateQimei();
				break;
			case MSG_REPORT_OPT:
				reportOptStats();
				break;
			case MSG_EXIT:
				// Exit only when idle on both tables and QIMEI is settled; otherwise the 10 s
				// timer restarts, so the process stays alive until all three hold.
				if(!isReporting && status == STATUS_INIT && qimeiAvailable) {
					QRomLog.d("UserStatActionManager", "计时完成，kill self!");
					onAppExit();
					System.exit(0);
				} else {
					QRomLog.e("UserStatActionManager", "正在获取QIME，等待进行查杀!");
					scheduleExit();
				}
				break;
			}
		}
	};
	
	/**
	 * qimeiAvailable becomes true even when the SDK still returns an empty QIMEI, so a missing
	 * value never blocks exit indefinitely.
	 */
	private void updateQimei() {
		runAsync(new Runnable() {
			public void run() {
				String qimei = UserAction.getQIMEI();
				if(!TextUtils.isEmpty(qimei)) {
					QRomLog.d("UserStatActionManager", "更新QImei，"+qimei);
					saveQimei(qimei);
				} else {
					QRomLog.e("UserStatActionManager", "获取QIMEI是空的");
				}
				qimeiAvailable = true;
			}
		});
	}
	
	/**
	 * A missing extra yields -1 and falls to default, like a null intent: it only restarts the
	 * exit timer when idle.
	 */
	public void handleIntent(Intent intent) {
		if(intent == null) {
			QRomLog.e("UserStatActionManager", "空intent请求!");
			if(!isReporting && status == STATUS_INIT) {
				scheduleExit();
			}
			return;
		}
		int action = intent.getIntExtra("extres_stat_action", -1);
		QRomLog.e("UserStatActionManager", "action, "+action+" isReport, "+isReporting+" status,"+status);
		switch(action) {
		case 1:
			if(!isReporting){
				onReportStart();
			}
			break;
		case 3:
			updateUploadMode();
			if(!isReporting && status == STATUS_INIT) {
				scheduleExit();
			}
			break;
		case 4:
			// Ignored while already STATUS_MODIFY, so at most one table-1 pass runs and one waits.
			if(status != STATUS_MODIFY) {
				triggerOptReport();
			}
			break;
		default:
			if(!isReporting && status == STATUS_INIT) {
				scheduleExit();
			}
			break;
		}
	}
	
	/**
	 * Removing the pending MSG_EXIT first means each call restarts a single 10 s countdown instead
	 * of stacking timers.
	 */
	private void scheduleExit() {
		QRomLog.e("UserStatActionManager", "发起杀进成msg");
		messageHandler.removeMessages(MSG_EXIT);
		messageHandler.sendEmptyMessageDelayed(MSG_EXIT, 10000L);
	}
	
	/**
	 * Replaces any queued MSG_REPORT_OPT and sends it at once; the handler then calls
	 * reportOptStats on the main thread.
	 */
	private void scheduleReport() {
		QRomLog.e("UserStatActionManager", "report Opt！");
		messageHandler.removeMessages(MSG_REPORT_OPT);
		messageHandler.sendEmptyMessage(MSG_REPORT_OPT);
	}
	
	private void updateNetworkState() {
		networkConnected = isNetworkConnected();
	}
	
	/**
	 * Cancels the exit timer while reporting. When reporting is off or Wi-Fi is down, it clears
	 * the flag and schedules exit only if no table-1 pass is pending.
	 */
	public void onReportStart() {
		isReporting = true;
		messageHandler.removeMessages(MSG_EXIT);
		if(reportOpen && networkConnected) {
			runAsync(new Runnable() {
				public void run() {
					reportStats();
				}
			});
		} else {
			isReporting = false;
			if(status == STATUS_INIT) {
				scheduleExit();
			}
		}
	}
	
	/**
	 * Status advances before the check; if the pass cannot start, revertStatus undoes that step so
	 * the counter stays balanced.
	 */
	private void triggerOptReport() {
		advanceStatus();
		messageHandler.removeMessages(MSG_EXIT);
		if(reportOpen && networkConnected) {
			runAsync(new Runnable() {
				public void run() {
					reportOptStats();
				}
			});
		} else {
			revertStatus();
			if(!isReporting && status == STATUS_INIT) {
				scheduleExit();
			}
		}
	}
	
	/**
	 * INIT becomes WRITING and WRITING becomes MODIFY; MODIFY is left unchanged.
	 */
	private void advanceStatus() {
		switch(status) {
		case STATUS_INIT:
			status = STATUS_WRITING;
			break;
		case STATUS_WRITING:
			status = STATUS_MODIFY;
			break;
		}
	}
	
	/**
	 * Inverse of advanceStatus: MODIFY becomes WRITING and WRITING becomes INIT; INIT is left
	 * unchanged.
	 */
	public void revertStatus() {
		switch(status) {
		case STATUS_WRITING:
			status = STATUS_INIT;
			break;
		case STATUS_MODIFY:
			status = STATUS_WRITING;
			break;
		}
	}
	
	/**
	 * Reports table-1 rows in id order and deletes those handed to the SDK. Afterwards one
	 * revertStatus step decides what follows. For example, a request queued mid-pass makes status
	 * MODIFY; the revert gives WRITING, so scheduleReport runs another pass. That pass reverts to
	 * INIT and schedules exit.
	 */
	synchronized private void reportOptStats() {
		QRomLog.d("UserStatActionManager", "开始上报运营数据库中的统计点!");
		Cursor cursor = queryTable(context, QCommonDbHelper.getTableUri(1), new String[]{
				"id",
				"stat_key",
				"stat_value",
				"stat_module_version",
				"stat_data_type"
			}, null, null, "id ASC");
		reportOpen = isReportOpen(context);
		// Only a null cursor skips the bookkeeping and deletes; an exception inside the loop still
		// lets the ids collected so far be deleted.
		boolean isException = cursor == null;
		int curId;
		ArrayList<Integer> removeList = null;
		try {
			if(cursor != null && cursor.moveToFirst()) {
				do {
					// reporting is off: jump to the last row so the loop ends after this one
					if(!reportOpen || !networkConnected) {
						cursor.moveToLast();
					}
					if(removeList == null) {
						removeList = new ArrayList<Integer>();
					}
					int idIndex = cursor.getColumnIndex("id");
					int keyIndex = cursor.getColumnIndex("stat_key");
					int valueIndex = cursor.getColumnIndex("stat_value");
					// 0 marks the column as absent, and the row then reports "0". Column 0 here is
					// "id", so a real index never collides with the marker.
					int moduleVersionIndex = 0;
					try {
						moduleVersionIndex = cursor.getColumnIndexOrThrow("stat_module_version");
					} catch(Exception e) {
						moduleVersionIndex = 0;
					}
					int dataTypeIndex = cursor.getColumnIndex("stat_data_type");
					curId = cursor.getInt(idIndex);
					String key = cursor.getString(keyIndex);
					String value = cursor.getString(valueIndex);
					// A null module version is not added to the event map (see reportUserAction).
					String moduleVersion = (moduleVersionIndex == 0 ? String.valueOf(0) : cursor.getString(moduleVersionIndex) );
					String dataType = cursor.getString(dataTypeIndex);
					if(reportUserAction(key, value, dataType, moduleVersion)) {
						removeList.add(curId);
					}
				} while(cursor.moveToNext());
			}
		} catch(Exception e) {
			QRomLog.e("UserStatActionManager", "query stat table exception, "+e.getMessage());
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		if(isException == false) {
			setFirstReport(context);
			saveReportTime(context);
			deleteStats(1, removeList);
		}
		revertStatus();
		if(status == STATUS_WRITING) {
			scheduleReport();
		}
		if(!isReporting && status == STATUS_INIT) {
			scheduleExit();
		}
	}
	
	/**
	 * Uses the ContentResolver when UserStatAction.isNewVersion is true, otherwise QCommonDbHelper
	 * directly. Any exception yields null, which callers treat as a failed query.
	 */
	public static Cursor queryTable(Context context, Uri tableUri, 
			String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor ret = null;
		try {
			if(UserStatAction.isNewVersion(context)) {
				if(projection == null) {
					ret = context.getContentResolver().query(
							tableUri, null, selection, selectionArgs, sortOrder);
				} else {
					ret = context.getContentResolver().query(
							tableUri, projection, selection, selectionArgs, sortOrder);
				}
			} else {
				if(projection == null) {
					ret = QCommonDbHelper.getInstance(context).query(
							tableUri, null, selection, selectionArgs, sortOrder);
				} else {
					ret = QCommonDbHelper.getInstance(context).query(
							tableUri, projection, selection, selectionArgs, sortOrder);
				}
			}
		} catch(Exception e) {
			QRomLog.e("UserStatActionManager", "getReportCurstor "+e);
		}
		return ret;
	}
	
	/**
	 * Same row loop as reportOptStats, but over table 0 and without the status counter. It ends by
	 * clearing isReporting, broadcasting the UPLOAD action and scheduling exit only if no table-1
	 * pass is pending.
	 */
	synchronized private void reportStats() {
		QRomLog.d("UserStatActionManager", "开始上报数据库中的统计点!");
		Cursor cursor = queryTable(context, QCommonDbHelper.getTableUri(0), new String[]{
				"id",
				"stat_key",
				"stat_value",
				"stat_module_version",
				"stat_data_type"
			}, null, null, "id ASC");
		reportOpen = isReportOpen(context);
		// Null cursor means nothing is deleted and the report time is left unchanged.
		boolean isException = cursor == null;
		int curId;
		ArrayList<Integer> removeList = null;
		try {
			if(cursor != null && cursor.moveToFirst()) {
				do {
					// reporting is off: jump to the last row so the loop ends after this one
					if(!reportOpen || !networkConnected) {
						cursor.moveToLast();
					}
					if(removeList == null) {
						removeList = new ArrayList<Integer>();
					}
					int idIndex = cursor.getColumnIndex("id");
					int keyIndex = cursor.getColumnIndex("stat_key");
					int valueIndex = cursor.getColumnIndex("stat_value");
					int moduleVersionIndex = cursor.getColumnIndex("stat_module_version");
					int dataTypeIndex = cursor.getColumnIndex("stat_data_type");
					curId = cursor.getInt(idIndex);
					String key = cursor.getString(keyIndex);
					String value = cursor.getString(valueIndex);
					String moduleVersion = cursor.getString(moduleVersionIndex);
					String dataType = cursor.getString(dataTypeIndex);
					if(reportUserAction(key, value, dataType, moduleVersion)) {
						removeList.add(curId);
					}
				} while(cursor.moveToNext());
			}
		} catch(Exception e) {
			QRomLog.e("UserStatActionManager", "query stat table exception, "+e.getMessage());
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		if(isException == false) {
			setFirstReport(context);
			saveReportTime(context);
			deleteStats(0, removeList);
		}
		isReporting = false;
		sendUploadBroadcast();
		if(status == STATUS_INIT) {
			scheduleExit();
		}
		QRomLog.e("UserStatActionManager", "上报数据结束");
	}
	
	/**
	 * Sent after every table-0 pass, whether or not rows were uploaded; send failures are ignored.
	 */
	private void sendUploadBroadcast() {
		try {
			Intent i = new Intent("com.tencent.qlauncher.action.UPLOAD");
			context.sendBroadcast(i);
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Deletes ids one at a time, so a failing id is logged and the rest still go. A null list
	 * (empty table) does nothing.
	 */
	synchronized private void deleteStats(int type, ArrayList<Integer> mDeleteList) {
		if(mDeleteList != null) {
			for(int i : mDeleteList) {
				try {
					if(UserStatAction.isNewVersion(context)) {
						context.getContentResolver().delete(
								QCommonDbHelper.getTableUri(type), "id =? ", new String[]{String.valueOf(i)});
					} else {
						QCommonDbHelper.getInstance(context).delete(QCommonDbHelper.getTableUri(type),
								"id =? ", new String[]{String.valueOf(i)});
					}
					QRomLog.i("UserStatActionManager", "delete stat id is "+i);
				} catch(Exception e) {
					QRomLog.i("UserStatActionManager", "deleteDb "+e);
				}
			}
			mDeleteList.clear();
		}
	}
	
	/**
	 * Returns false without sending when reporting is off or Wi-Fi is down, so the row stays for a
	 * later pass. Otherwise true means the event was handed to UserAction.onUserAction. A row with
	 * key "k", value "v", type "t" and an empty version sends only sDateType=t and sDataValue=v.
	 */
	private boolean reportUserAction(String actionName, String dataValue, String dataType, String moduleVersion) {
		boolean ret = true;
		if(!reportOpen || !networkConnected) {
			ret = false;
		} else {
			Map<String, String> value = new HashMap<String, String>();
			value.put("sDateType", dataType);
			value.put("sDataValue", dataValue);
			if(!TextUtils.isEmpty(moduleVersion)) {
				value.put("sMDataVersion", moduleVersion);
			}
			UserAction.onUserAction(actionName, true, -1, -1, value, true, true);
		}
		return ret;
	}
	
	/**
	 * The HandlerThread "qube_stat_report" is created on first use. Each post starts an
	 * AsyncTaskCompat, so the runnable body itself runs on the AsyncTask background executor
	 * rather than the handler thread.
	 */
	private void runAsync(final Runnable runnable) {
		if(workerHandler == null) {
			handlerThread = new HandlerThread("qube_stat_report");
			handlerThread.start();
			workerHandler = new Handler(handlerThread.getLooper());
		}
		workerHandler.post(new Runnable() {
			public void run() {
				new AsyncTaskCompat<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						runnable.run();
						return null;
					}
				}.execute();
			}
		});
	}
	
	/**
	 * Only Wi-Fi counts; mobile data leaves networkConnected false, and rows stay queued.
	 */
	private boolean isNetworkConnected() {
		boolean ret = false;
		NetworkInfo wifiInfo = getWifiInfo();
		if(wifiInfo != null && wifiInfo.isConnected()) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * A null result, including one caused by an exception, is treated as disconnected.
	 */
	private NetworkInfo getWifiInfo() {
		NetworkInfo ret = null;
		if(connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context.getSystemService(
					Context.CONNECTIVITY_SERVICE);
		}
		try {
			ret = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		} catch(Exception e) {
			
		}
		return ret;
	}
	
	/**
	 * A null channel leaves the SDK channel unset, and any exception is ignored.
	 */
	private void setChannelId() {
		try {
			String channelId = RemoteUtil.getChannel();
			if(channelId != null) {
				UserAction.setChannelID(channelId);
			}
		} catch(Exception e) {
		}
	}
	
	/**
	 * An empty key is not passed to the SDK; exceptions only print a stack trace.
	 */
	private void setAppKey() {
		try {
			String appKey = RemoteUtil.getAppKey2();
			if(!TextUtils.isEmpty(appKey)) {
				UserAction.setAppKey(context, appKey);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-reads the preference so the SDK upload mode follows changes written by other processes.
	 */
	public void updateUploadMode() {
		reportOpen = isReportOpen(context);
		UserAction.setUploadMode(reportOpen);
	}
	
	/**
	 * The preferences live in "common_pref" with MODE_MULTI_PROCESS, so values written by other
	 * processes are read here. commit writes synchronously.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void saveQimei(String qimei) {
		context.getSharedPreferences("common_pref",
				Context.MODE_MULTI_PROCESS).edit().putString("qimei", qimei).commit();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static String getQimei(Context context) {
		return context.getSharedPreferences("common_pref",
				Context.MODE_MULTI_PROCESS).getString("qimei", "");
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void saveReportTime(Context context) {
		context.getSharedPreferences("common_pref",
				Context.MODE_MULTI_PROCESS).edit().putLong("report_time", System.currentTimeMillis()).commit();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static long getReportTime(Context context) {
		return context.getSharedPreferences("common_pref",
				Context.MODE_MULTI_PROCESS).getLong("report_time", 0);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean isReportOpen(Context context) {
		return context.getSharedPreferences("common_pref",
				Context.MODE_MULTI_PROCESS).getBoolean("report_open_or_close", true);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean isFirstReport(Context context) {
		return context.getSharedPreferences("common_pref",
				Context.MODE_MULTI_PROCESS).getBoolean("report_is_first", true);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setFirstReport(Context context) {
		context.getSharedPreferences("common_pref",
				Context.MODE_MULTI_PROCESS).edit().putBoolean("report_is_first", false).commit();
	}
}
