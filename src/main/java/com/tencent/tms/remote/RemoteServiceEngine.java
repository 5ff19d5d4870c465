/*
 * Process-wide singleton that drives a periodic background cycle. startUp arms a wakeup alarm the
 * first time it runs. Each alarm or boot event runs onNetworkChanged, which reports a throttled
 * snapshot, refreshes config and check mode, and restarts the notify manager; after an alarm,
 * onAlarmWakeup re-arms the alarm. setContext must be called before startUp or either WUP manager
 * getter, since they read the stored context. The next wakeup time is persisted through
 * RemotePrefs, so rescheduling can keep a time that is still ahead.
 */
package com.tencent.tms.remote;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.tencent.ai.dobby.sdk.common.context.AppInfoHolder;
import com.tencent.tms.util.DeviceUtil;
import com.tencent.tms.engine.statistics.GlobalStatManager;
import com.tencent.tms.remote.net.BuildFlags;
import com.tencent.tms.remote.net.RemoteLog;
import com.tencent.tms.remote.wup.QubeNotifyWupManager;
import com.tencent.tms.remote.wup.stream.WupConfigHelper;
import com.tencent.dravebex.ai.wup.NewNotifyWupManager;
import com.tencent.dravebex.ai.wup.WupClientManager;
import com.tencent.dravebex.ai.wup.WupClientProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RemoteServiceEngine {

    private static RemoteServiceEngine instance = null;

    private Context context;

    /**
     * Keyed by the int given to putCallback; writes are synchronized on this array.
     */
    private SparseArray<RemoteCallback> callbacks = new SparseArray(2);

    /**
     * Set by the first startUp, so only that call schedules the alarm; later alarms come from
     * onAlarmWakeup.
     */
    private boolean started = false;

    public String lastSource = null;

    /**
     * Time of the last successful snapshot report; the initial 0 lets the first event report.
     */
    private long lastScreenEventTime = 0;

    private Intent wakeupIntent = null;

    /**
     * checkMode and foreground are refreshed in startUp and onNetworkChanged; foreground also
     * follows onForeground and onBackground.
     */
    private int checkMode = 0;
    private boolean foreground = true;

    private QubeNotifyWupManager qubeWupManager;


    private NewNotifyWupManager newWupManager;

    private RemoteServiceEngine() {
    }

    /**
     * 获取单例
     **/
    public synchronized static RemoteServiceEngine getInstance() {

        // The method is synchronized on the class, so concurrent first calls create a single
        // instance.
        if (instance == null) {
            instance = new RemoteServiceEngine();
        }
        return instance;
    }

    public synchronized QubeNotifyWupManager getQubeWupManager() {
        // Created and preloaded with the stored context on first use, so setContext must have run;
        // this getter locks the instance.
        if (qubeWupManager == null) {
            qubeWupManager = new QubeNotifyWupManager();
            RemoteLog.log("QubeRemoteServiceEngine", "getWupBaseManager preload = " + qubeWupManager);
            qubeWupManager.preLoad(getContext());
        }
        return qubeWupManager;
    }


    public NewNotifyWupManager getNewWupManager() {
        // Double-checked creation locked on the class object; the AppInfoProvider is registered
        // with AppInfoHolder before the manager is constructed.
        if (null == newWupManager) {
            synchronized (RemoteServiceEngine.class) {
                if (null == newWupManager) {
                    AppInfoHolder.setAppInfoProvider(new AppInfoProvider());
                    newWupManager = new NewNotifyWupManager(context);
                }
            }
        }
        return newWupManager;
    }

    /**
     * 初始化Context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * 启动所有相关的模块
     **/
    public synchronized void startUp() {

        RemoteLog.log("QubeRemoteServiceEngine", "QubeRemoteServiceEngine  startUp （启动所有相关模块）---------");

        // Only the first call arms the alarm; later calls just refresh check mode and screen
        // state.
        if (!started) {
            this.started = true;

            scheduleWakeup();
        }
        checkMode = WupConfigHelper.loadCheckMode(getContext());
        foreground = DeviceUtil.isScreenOn(getContext());
    }

    public synchronized void startNotifyManager() {
        RemoteLog.log("QubeRemoteServiceEngine", "QubeRemoteServiceEngine  startNotifyManager---------");

        // startNotifyManager runs again on every network change, boot and alarm, so startUp must
        // keep the alarm setup one-time.
        startUp();

        sendWupTestRequest();
    }

    /**
     * 开启wup测试发送时注册测试代理
     */
    private void sendWupTestRequest() {
        // A new proxy is set on every call that finds test sending enabled.
        if (getQubeWupManager().isWupReqSendTest()) {
            WupClientManager.getInstance().setProxy(new WupClientProxy());
        }
    }

    /**
     * 用于存放不同的远程服务对象的callback
     */
    public void putCallback(int callbackHashCode, RemoteCallback rc) {
        synchronized (callbacks) {
            // A later put with the same key replaces the earlier callback.
            callbacks.put(callbackHashCode, rc);
        }
    }

    /**
     * 获取callback
     */
    public RemoteCallback getCallback(int callbackHashCode) {
        // Returns null when no callback was stored for the key.
        return callbacks.get(callbackHashCode);
    }

    public void onForeground() {
        foreground = true;
        onResume();
    }

    public void onBackground() {
        foreground = false;
        onPause();
    }

    public void onNetworkChanged() {
        // This is the shared path for boot, alarm and network events. It reports a snapshot if one
        // is due, then re-reads screen state, refreshes WUP config and check mode, and restarts
        // the notify manager.
        reportScreenEvent();
        foreground = DeviceUtil.isScreenOn(getContext());
        WupConfigHelper.refreshConfig(getContext());
        checkMode = WupConfigHelper.getCheckMode();
        RemoteLog.log("QubeRemoteServiceEngine", " onNetWorkChanged checkMode < 0（launcher 进程不存在 -- 缓存的上次前台事件有问题 验证是否需要发送心跳） ---------");
        startNotifyManager();
    }

    public void onBootWakeUp() {
        RemoteLog.log("QubeRemoteServiceEngine", " onBootWakeUp（开机启动-- 验证onNetChangeWakeUp）");
        onNetworkChanged();
    }

    public void onResume() {

        RemoteLog.log("QubeRemoteServiceEngine", " onResume (亮屏) ---------");
        reportScreenEvent();

    }

    public void onPause() {
        RemoteLog.log("QubeRemoteServiceEngine", " onPause （黑屏）---------");
        reportScreenEvent();

    }

    private void reportScreenEvent() {
        long now = System.currentTimeMillis();
        // This throttles reports to one per 30 minutes (1,800,000 ms), and a negative offset, as
        // after the clock moves back, also reports. Example: last report at t, event at t+10 min
        // gives offset 600,000 and skips; at t+31 min it reports.
        long offset = now - lastScreenEventTime;
        if (offset < 0 || offset > 1000 * 60 * 30) { // 半个小时
            boolean report = GlobalStatManager.getInstance().reportSnapshot(context);
            // The timestamp advances only when reportSnapshot returns true, so a failed report is
            // tried again on the next event.
            if (report) {
                lastScreenEventTime = now;
            }
        }
    }

    public void onAlarmWakeup() {
        RemoteLog.log("QubeRemoteServiceEngine", "onAlarmWakeupInterval");
        onNetworkChanged();

        // Re-arms the alarm here because startUp schedules it only once per process.
        scheduleWakeup();
    }

    /**
     * Any error, including a missing context, is swallowed and leaves no new alarm set.
     */
    private void scheduleWakeup() {
        try {
            RemoteLog.log("QubeRemoteServiceEngine", "sendWakeupInterval");
            Context context = getContext();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (null != am) {
                long lastTime = RemotePrefs.getNextWakeupTime(context);
                long current = System.currentTimeMillis();
                // A negative subTime means the stored wakeup is still in the future.
                long subTime = current - lastTime;

                // 默认6小时后唤醒；记录的时间比现在晚6小时以上则3小时后唤醒；否则沿用记录的时间
                long timeout = 0;
                // Example: stored time 2 h ahead gives subTime = -7,200,000, taking the third
                // branch, so timeout = current + 7,200,000, the stored time itself. Stored 8 h
                // ahead waits 3 h. A past time waits 6 h.
                if (lastTime == 0) {
                    timeout = current + 60 * 60 * 1000 * 6;
                } else if (subTime < -1000 * 60 * 60 * 6) {
                    timeout = current + 60 * 60 * 1000 * 3;
                } else if (subTime < 0) {
                    timeout = current - subTime;
                } else {
                    timeout = current + 60 * 60 * 1000 * 6;
                }

                wakeupIntent = new Intent(BuildFlags.wakeupIntentAction);
                // The same action, request code 0 and FLAG_UPDATE_CURRENT match the earlier
                // PendingIntent, so cancelling it first replaces the previous alarm rather than
                // adding another.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, wakeupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                cancelAlarm(am, alarmIntent);
                am.set(AlarmManager.RTC_WAKEUP, timeout, alarmIntent);

                // Saving the chosen time lets the next scheduling keep it while it is still ahead.
                RemotePrefs.setNextWakeupTime(context, timeout);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                RemoteLog.log("QubeRemoteServiceEngine", "sendWakeupInterval -> AlarmManager settime -curtime : " + format.format(new Date(current)) + " nextwakeup ： " + format.format(new Date(timeout)) + " subTime = " + subTime);
            }
        } catch (Throwable e) {
        }
    }

    private void cancelAlarm(AlarmManager am, PendingIntent alarmIntent) {
        try {
            am.cancel(alarmIntent);
        } catch (Exception ignore) {
        }
    }

    public int getStatus() {
        // Always returns 0.
        return 0;
    }

    public synchronized int isWupReqSendTest2() {

        // Exposes the Qube manager's test-sending flag as 1 or 0.
        if (getQubeWupManager().isWupReqSendTest()) {

            return 1;
        }
        return 0;
    }


    /**
     * An inner class, so getUserInfo reaches the singleton's Qube manager, creating and preloading
     * it on first use.
     */
    class AppInfoProvider implements AppInfoHolder.IAppInfoProvider {
        @Override
        public OPT.UserInfo getUserInfo() {
            return getQubeWupManager().getUserInfo();
        }

    }
}
