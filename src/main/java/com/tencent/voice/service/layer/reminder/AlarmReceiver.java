/*
 * Receives the scheduled-alarm broadcast, reads the service id, group and trigger time from the
 * Intent extras, and hands them to AlarmCenter.handleAlarm. Any exception is caught and printed,
 * so a malformed Intent does not escape from onReceive.
 */
package com.tencent.voice.service.layer.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.utils.DateTimeUtils;

/**
 * Desc: alarm receiver
 */

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent data) {
        try {
            String action = data.getAction();
            // A missing extra becomes 0 or null. requestCode is only logged and is not passed on
            // to handleAlarm.
            int serviceId = data.getIntExtra("EXTRA_KEY_ALARM_SERVICE_ID", 0);
            int requestCode = data.getIntExtra("EXTRA_KEY_ALARM_ID", 0);
            String group = data.getStringExtra("EXTRA_KEY_GROUP");
            long atTimeMillis = data.getLongExtra("EXTRA_KEY_AT_TIME", 0);
            Logger.debug("DobbyAlarmReceiver", "onReceive action: " + action + ", serviceId: " + serviceId +
                    ", alarmId: " + requestCode + ", atTimeMillis:" + atTimeMillis);

            // The trigger time is logged in readable form only; handleAlarm still gets the raw
            // millisecond value, which is 0 when the extra is missing.
            Logger.debug("DobbyAlarmReceiver", "onReceive AT_TIME : " + DateTimeUtils.formatFullDateTime(atTimeMillis));
            AlarmCenter.getInstance(context).handleAlarm(serviceId, group, atTimeMillis);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
