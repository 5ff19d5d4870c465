/*
 * Maps incoming broadcasts to a start mode and starts QubeRemoteService with it: a connectivity
 * change gives 3, the wakeup action gives 5, and any other action except the service check gives
 * -1. The check action instead cancels the wakeup alarm when that service is not running.
 * Exceptions are caught at every step, so a failed start is only logged.
 */
package com.tencent.tms.remote;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.tms.remote.net.BuildFlags;
import com.tencent.tms.remote.net.RemoteLog;
import com.tencent.tms.util.DeviceUtil;

/**
 * 远程服务监听外部（网络切换、alarm）消息
 */
public class QubeRemoteStaticReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int startFlg = -1;
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) { // 如果是网络切换
                String reason = null;
                boolean isFailover = false;
                // Reading the extras is guarded on its own; the two values are only logged and do
                // not change the start mode.
                try {
                    reason = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
                    isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                } catch (Exception e) {
                }
                RemoteLog.log("QubeRemoteStaticReceiver", " extraInfo = " + reason + "   noConnectivity = " + isFailover);
                startFlg = 3;
            } else if (BuildFlags.wakeupIntentAction.equals(action)) { // Alarm
                                                                       // retrigger
                startFlg = 5;
            } else if (BuildFlags.checkServiceActiveAction.equals(action)){//检查本地服务是否存在
                // No service start follows this action; it returns right after the alarm check.
                cancelAlarm(context);
                return;
            }
            startRemoteService(context, startFlg);

        } catch (Exception e) {
        }
    }

    public static void startRemoteService(Context context, int startFlg) {
        RemoteLog.log("QubeRemoteStaticReceiver", " startRemoteServiceForWakeup startFlg = " + startFlg);
        if (context != null) {
            try {
                Intent mServiceIntent = new Intent(context, QubeRemoteService.class);
                // QubeRemoteService receives the mode under the "remote_start_model" extra.
                mServiceIntent.putExtra("remote_start_model", startFlg);
                context.startService(mServiceIntent);
                RemoteLog.log("QubeRemoteStaticReceiver"," startService end");
            } catch (Exception e) {
                e.printStackTrace();
                RemoteLog.logError("QubeRemoteStaticReceiver",e);
            }
        }
    }
    
    
    public static synchronized void cancelAlarm(Context context){
        try{
            // The alarm is cancelled only when the service is not running, so a live service keeps
            // its wakeup schedule.
            if (DeviceUtil.isServiceRunning(context, "com.tencent.tms.remote.QubeRemoteService") == false){
                AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (aManager != null){
                        // cancel matches the PendingIntent by request code 0 and an Intent with
                        // the wakeup action, so both must equal those used when the alarm was set.
                        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(BuildFlags.wakeupIntentAction),0x10000000);
                        aManager.cancel(pi);
                }
            }
        }catch(Exception e){
            
        }
    }

}
