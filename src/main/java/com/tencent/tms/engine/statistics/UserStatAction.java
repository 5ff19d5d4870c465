/*
 * Central entry point for usage statistics and crash reporting in a process. start creates the
 * single instance, which detects the network type, registers a connectivity receiver only in the
 * tcm_service process, and sets up crash and ANR reporting with itself as crash listener.
 * reportFlow and reportCount queue rows into a stats table through a background task posted via
 * the main looper. checkAndReport starts QubeStatService with action 1 when on Wi-Fi and either
 * four hours have passed or the table holds 1000 rows; a first report is also scheduled two
 * minutes after a check. Values reported before start are dropped.
 */
package com.tencent.tms.engine.statistics;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.feedback.anr.ANRReport;
import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.tms.PackageNameResolver;
import com.tencent.tms.db.QCommonDbHelper;
import com.tencent.tms.qlauncher.compatibility.AsyncTaskCompat;
import com.tencent.tms.remote.net.RemoteUtil;
import com.tencent.tms.util.DeviceUtil;

import qrom.component.log.QRomLog;

public class UserStatAction implements CrashHandleListener {

  /**
   * Only in the process with this name does the constructor register the network receiver.
   */
  private static final String tcmServiceProcess = RemoteUtil.getAppPackageName2()
      + ":tcm_service";

  private Context context;
  private static volatile UserStatAction instance;
  /**
   * Becomes true once a QIMEI without '-' is handed to CrashReport.setUserId; until then
   * ensureUserId retries on each report.
   */
  private static boolean userIdSet = false;

  /**
   * Cache for getQimei; a null or empty value forces a new lookup on the next call.
   */
  private static String cachedQimei = null;

  /**
   * Projection that makes the query in exceedsRecordLimit return one row holding the row count.
   */
  private static final String[] countColumns = {
      "count(*)"
  };

  /**
   * Created lazily on the main looper by postTask or checkFirstReport; it carries both posted
   * runnables and the delayed message 101.
   */
  private static Handler mainHandler;
  /**
   * Last detected state: 0 none, 1 mobile connected, 2 Wi-Fi connected. The receiver and
   * checkReadyReport both update it.
   */
  private static int networkType = 0;
  private static int maxRecords = 1000;
  /**
   * Cleared only after the delayed first report is scheduled, so at most one is scheduled per
   * process.
   */
  private static boolean firstReportPending = true;

  /**
   * Runs report on the main thread for message 101, with the Context in obj; other codes are
   * consumed and ignored.
   */
  static Handler.Callback messageCallback = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
      case 101:
        UserStatAction.report((Context)msg.obj);
        break;
      }
      return true;
    }
  };

  private ConnectivityManager connectivityManager;

  /**
   * Version code of this package, read once by isNewVersion; -1 means not yet read. versionChecked
   * turns true when the launcher class is found, and then the version is never read.
   */
  private static int versionCode = -1;
  private static boolean versionChecked = false;

  private UserStatAction(Context context) {
    this.context = context;
    connectivityManager = (ConnectivityManager)context
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    // Seeding networkType before registering the receiver means the receiver acts only when the
    // type actually changes.
    networkType = detectNetworkType(context);
    registerNetworkReceiver();
  }

  public static void start(Context context) {
    start(context, true);
  }

  /**
   * QUBE初始化
   */
  public static void start(Context context, boolean isDebug) {
    // Double-checked under the class lock, so construction and crash setup run once per process;
    // later calls with another context or isDebug change nothing.
    if (instance == null) {
      synchronized (UserStatAction.class) {
        if (instance == null) {
          instance = new UserStatAction(context);

          instance.initCrashReport(context, isDebug);
        }
      }
    }
  }

  private void initCrashReport(Context context, boolean isDebug) {
    // Passing this object as the listener lets the crash library call the CrashHandleListener
    // methods below.
    CrashReport.initCrashReport(context, this, null, isDebug, null);

    CrashReport.setCrashReportAble(true);
    CrashReport.setLogAble(true, true);

    // Caps the number of uploads over the mobile network at 3.
    CrashReport.getCrashRuntimeStrategy().setMaxUploadNum_GPRS(
        3);

    //start the ANR Monitor
    ANRReport.startANRMonitor(context);
  }

  /**
   * 获取QIMEI，注意如果QIMEI为空的话将使用回退方案
   * 
   * @param context
   *          如果UserStatAction没调用start的话，需要传入Context
   */
  public static String getQimei(Context context) {
    // With an instance, a failed lookup clears the cache, asks the service to reset the QIMEI
    // (action 2) and reports the exception. An empty result then falls back to the device id
    // without caching it, so the lookup repeats next time. Without an instance, the call starts
    // one and returns the device id this time. With neither an instance nor a context, the empty
    // cached value is returned as is.
    if (TextUtils.isEmpty(cachedQimei)) {
      if (instance != null) {
        try {
          cachedQimei = UserStatActionManager.getQimei(context);
        } catch (Exception e) {
          cachedQimei = null;
          resetQimei(context);
          reportException(e, "get QIMEI Crash", null);
        }

        if (TextUtils.isEmpty(cachedQimei)) {
          return DeviceUtil.getDeviceId(context);
        }
      } else if (context != null) {
        start(context);
        return DeviceUtil.getDeviceId(context);
      }
    }
    return cachedQimei;
  }

  public static boolean reportFlow(final String key, final String value) {
    return reportStat(key, value, null, "sDataTypeFlow");
  }

  private static boolean reportStat(final String key, final String value, final String version,
      final String dataType) {

    // The user id is set on the calling thread, but the row insert runs later in the background.
    // That is why instance is checked again inside the task.
    if (instance != null) {
      instance.ensureUserId();

      postTask(new Runnable() {
        @Override
        public void run() {
          if (instance != null) {
            instance.insertStat(key, value, dataType, version,
                0);
          }
        }
      });
    }
    return false;
  }

  public static boolean reportCount(final String key) {
    // Each count event is stored as its own row with value "1".
    return reportStat(key, String.valueOf(1), null, "sDataTypeCount");
  }

  private void ensureUserId() {
    if (context != null && !userIdSet) {
      String qimei = getQimei(context);

      // A value containing '-' is not used as the user id, and the check repeats on the next
      // report.
      if (!TextUtils.isEmpty(qimei) && !qimei.contains("-")) {
        userIdSet = true;
        CrashReport.setUserId(context, qimei);
      }
    }
  }

  public static void reportException(Throwable e, String msg, byte[] data) {
    // A new, unstarted Thread is passed as the thread argument. The throwable is wrapped so the
    // report carries the "CatchedExcetpion" message with the original as its cause.
    CrashReport.handleCatchException(new Thread(), wrapException(e), msg, data);
  }

  private static RuntimeException wrapException(Throwable e) {
    return new RuntimeException("CatchedExcetpion", e);
  }

  public int getNetworkType() {
    return detectNetworkType(context);
  }

  /**
   * Wi-Fi takes precedence: 2 if Wi-Fi is connected, else 1 if mobile is connected, else 0. A null
   * context also gives 0.
   */
  public int detectNetworkType(Context context) {
    int newWork = 0;

    if (context != null) {
      NetworkInfo nInfo = getWifiNetworkInfo();
      if (null != nInfo && nInfo.isConnected()) {
        newWork = 2;
      } else {
        // noinspection ConstantConditions
        nInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null != nInfo && nInfo.isConnected()) {
          newWork = 1;
        }
      }
    }
    return newWork;
  }

  private NetworkInfo getWifiNetworkInfo() {
    if (connectivityManager == null) {
      connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    NetworkInfo nInfo = null;
    // Lookup errors are swallowed and give null, so the caller falls through to the mobile check.
    try {
      nInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    } catch (Exception e) {
    }

    return nInfo;
  }

  /**
   * Synchronized on the instance so concurrent background tasks insert one row at a time. Rows go
   * through the content resolver when isNewVersion is true and straight to the local db helper
   * otherwise. Table 0 is the one counted by exceedsRecordLimit. A failed insert is only logged,
   * and the value is lost.
   */
  private synchronized void insertStat(String key, String value,
      String dataType, String appVersion,
      int tableIndex) {

    if (context != null) {
      try {
        ContentValues values = new ContentValues();
        values.put("stat_key", key);
        values.put("stat_value", value);
        values.put("stat_data_type", dataType);
        values.put("stat_value", value);
        values.put("stat_module_version", appVersion);

        if (isNewVersion(context)) {
          context.getContentResolver().insert(QCommonDbHelper.getTableUri(tableIndex),
              values);
        } else {
          QCommonDbHelper.getInstance(context).insert(QCommonDbHelper.getTableUri(tableIndex),
              values);
        }
      } catch (Exception e) {
        QRomLog.e("UserStatAction", "insertStatDb "
            + e);
      }
    }
  }

  /**
   * Two hops: the runnable is posted to the main looper, and there an AsyncTaskCompat is created
   * and executed to run the task. The async task is therefore always created on the main thread,
   * whatever thread called.
   */
  private static void postTask(final Runnable task) {
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper(), messageCallback);
    }

    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        new AsyncTaskCompat<Void, Void, Void>() {
          @Override
          protected Void doInBackground(Void... params) {
            task.run();
            return null;
          }
        }.execute();
      }
    });

  }

  /**
   * Runs checkReadyReport through postTask, so the stored-time lookup and the row count stay off
   * the caller's thread.
   */
  public static void checkAndReport(final Context context) {
    postTask(new Runnable() {
      @Override
      public void run() {
        checkReadyReport(context);
      }
    });
  }

  private static void checkReadyReport(Context context) {
    QRomLog.e("UserStatAction", "checkReadyReport");
    checkFirstReport(context);

    boolean netWorkFlag = true;
    // Without an instance the network is not checked, and the decision proceeds as if on Wi-Fi.
    if (instance != null) {
      networkType = instance.detectNetworkType(context);
      netWorkFlag = networkType == 2;
    }

    if (netWorkFlag) {
      boolean reportFlag = false;
      long lReportTime = UserStatActionManager.getReportTime(
          context);
      // When no report time is stored, the current time is saved and only the row limit can
      // trigger a report. After that, 14400000 ms (four hours) must pass: a time saved five hours
      // ago gives 18000000 >= 14400000 and starts the service.
      if (lReportTime == 0) {
        UserStatActionManager.saveReportTime(context);
      } else {
        long flag = System.currentTimeMillis() - lReportTime;
        reportFlag = flag >= 14400000L;
      }

      // Either condition starts QubeStatService by explicit class name with extra action 1.
      if (reportFlag || exceedsRecordLimit(context)) {
        Intent addIntent = new Intent();
        try {
          String servicePkgName = "com.tencent.tms.engine.statistics.QubeStatService";

          addIntent.setClassName(context, servicePkgName);
          addIntent.putExtra("extres_stat_action",
              1);

          context.startService(addIntent);
        } catch (Exception e) {
          QRomLog.e("UserStatAction", "checkReadyReport"
              + e.getMessage());
        }
      }
    }
  }

  /**
   * When the manager reports a first report, report is scheduled through message 101 to run 120000
   * ms (two minutes) later. firstReportPending stays true when the answer is false, so later
   * checks ask again.
   */
  private static void checkFirstReport(Context context) {
    try {
      QRomLog.i("UserStatAction", "checkFirstReport");
      if (firstReportPending) {
        boolean firstReportFlag = UserStatActionManager.isFirstReport(
            context);
        if (firstReportFlag) {
          Message msg = new Message();
          msg.what = 101;
          msg.obj = context;

          if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper(), messageCallback);
          }
          mainHandler.sendMessageDelayed(msg,
              120000L);
          firstReportPending = false;
          QRomLog.i("UserStatAction", "send wait first report!");
        }
      }
    } catch (Exception e) {
      QRomLog.e("UserStatAction", "checkFirstReport exception "
          + e.getMessage());
    }
  }

  /**
   * Unlike checkReadyReport, this runs on the main thread and needs only an available network, not
   * Wi-Fi.
   */
  private static void report(Context context) {
    try {
      QRomLog.i("UserStatAction", "report");
      boolean rs = RemoteUtil.isNetworkAvailable(context);
      if (rs) {
        Intent addIntent = new Intent();
        String servicePkgName = "com.tencent.tms.engine.statistics.QubeStatService";

        addIntent.setClassName(context, servicePkgName);
        addIntent.putExtra("extres_stat_action",
            1);

        context.startService(addIntent);
        QRomLog.i("UserStatAction",
            "net is ok, report stat now!");
      }
    } catch (Exception e) {
      QRomLog.e("UserStatAction", "report" + e.getMessage());
    }
  }

  /**
   * Reads the single count(*) row of table 0 and returns true at 1000 rows or more. A null or
   * empty cursor, or a read error, gives false. The return inside the loop still runs the finally
   * block that closes the cursor.
   */
  private static synchronized boolean exceedsRecordLimit(Context context) {
    long recordCount = 0;
    Cursor cursor = UserStatActionManager.queryTable(context,
        QCommonDbHelper.getTableUri(0), countColumns, null,
        null, null);

    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          recordCount = cursor.getInt(0);
          QRomLog.d("UserStatActionManager", "count size is, " + recordCount);
          return recordCount >= maxRecords;
        }
      } catch (Exception e) {
        reportException(e, "checkTotalCount Exception",
            null);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return false;
  }

  /**
   * Asks QubeStatService to handle action 2; if the service cannot be started, the failure is only
   * logged.
   */
  private static void resetQimei(Context context) {
    try {
      Intent addIntent = new Intent();
      String servicePkgName = "com.tencent.tms.engine.statistics.QubeStatService";

      addIntent.setClassName(context, servicePkgName);
      addIntent.putExtra("extres_stat_action",
          2);

      context.startService(addIntent);
    } catch (Exception e) {
      QRomLog.e("UserStatAction", "resetQimei"
          + e.getMessage());
    }
  }

  @Override
  public byte[] getCrashExtraData(boolean arg0, String arg1, String arg2,
      String arg3, int arg4, long arg5) {
    byte[] buf = new byte[10010];
    for (int i = 0; i < 10000; i++) {
      buf[i] = (byte)(i);
    }
    return buf;
  }

  private ExtraMessageCollector extraCollector;

  @Override
  public String getCrashExtraMessage(boolean arg0, String arg1, String arg2,
      String arg3, int arg4, long arg5) {
    String result = "";
    try {
      synchronized (UserStatAction.class) {
        // Created on the first crash callback under the class lock and reused afterwards.
        if (extraCollector == null) {
          extraCollector = new ExtraMessageCollector();
        }
      }
      // Any failure leaves the result empty, so crash handling continues without extra text.
      result = extraCollector.getExtraMessage(context);
    } catch (Exception e) {
      QRomLog.e("UserStatAction",
          "getCrashExtraMessage, " + e);
    }
    return result;
  }

  @Override
  public void onCrashHandleStart(boolean isNativeCrash) {
    QRomLog.i("UserStatAction", (isNativeCrash ? "Native" : "Java")
        + " handle start");
  }

  @Override
  public boolean onCrashHandleEnd(boolean isNativeCrash) {
    QRomLog.i("UserStatAction", (isNativeCrash ? "Native" : "Java")
        + " handle end");
    return true;
  }

  @Override
  public boolean onCrashSaving(boolean arg0, String arg1, String arg2,
      String arg3, int arg4, long arg5, String arg6, String arg7, String arg8) {
    return true;
  }

  /**
   * When the launcher class is present the result is true without reading the version. Otherwise
   * the package version code is read once and compared with 64160708. A lookup error returns false
   * for that call; versionCode stays -1, so the lookup runs again next time.
   */
  public static boolean isNewVersion(Context context) {
    boolean isNewVersion = true;
    try {
      synchronized (UserStatAction.class) {
        if (versionCode == -1 && !versionChecked) {
          versionChecked = isLauncherInstalled(context);
          if (!versionChecked) {
            versionCode = PackageNameResolver.getPackageInfo(context,
                context.getPackageName(), 0).versionCode;
          }
        }
      }

      if (versionChecked) {
        return isNewVersion;
      }

      int iCurrentVersion = versionCode;
      isNewVersion = iCurrentVersion >= 64160708;

      QRomLog.i("UserStatAction", "iCurrentVersion is "
          + versionCode);

    } catch (Exception e) {
      isNewVersion = false;
      QRomLog.e("UserStatAction", "checkNewVersion "
          + e);
    }
    return isNewVersion;
  }

  /**
   * Looks up the class by name through this context's class loader; any failure counts as not
   * installed.
   */
  private static boolean isLauncherInstalled(Context context) {
    Class<?> cls = null;
    try {
      cls = context.getClassLoader().loadClass(
          "com.tencent.qlauncher.home.LauncherManagerRefined");
    } catch (Exception e) {

    }
    return cls != null;
  }

  /**
   * On a connectivity broadcast, a change in detected type updates networkType, and a change to
   * Wi-Fi also triggers checkAndReport.
   */
  BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int newNetWorkType = getNetworkType();
      if (newNetWorkType != networkType) {
        networkType = newNetWorkType;

        if (networkType == 2) {
          checkAndReport(context);
        }
      }
    }
  };

  private void registerNetworkReceiver() {

    try {
      String curProcess = RemoteUtil.getProcessName2();

      // 在这里只有TCM_Server需要检测网络
      if (tcmServiceProcess.equals(curProcess)) {
        IntentFilter netWorkFilter = new IntentFilter();
        netWorkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(networkReceiver, netWorkFilter);
      }
    } catch (Exception e) {
      QRomLog.e("UserStatAction",
          "registerNetWork exception");
    }
  }
}
