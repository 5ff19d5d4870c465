/*
 * Reads and writes two values in the private "remote_pref" shared preferences: a string under the
 * last-lc key and the next alarm wakeup time. Each call fetches the preferences from the given
 * context, and the setters use commit(), so the write completes before they return.
 */
package com.tencent.tms.remote;

import android.content.Context;
import android.content.SharedPreferences;

public class RemotePrefs {

    public static String getLastQubeLc(Context context){
        SharedPreferences sp = context.getSharedPreferences("remote_pref",
                Context.MODE_PRIVATE);
        return sp.getString("key_remote_last_qube_lc", "");
    }

    public static void setLastQubeLc(Context context,String lc){
        SharedPreferences sp = context.getSharedPreferences("remote_pref",
                Context.MODE_PRIVATE);
        sp.edit().putString("key_remote_last_qube_lc",lc).commit();
    }

    public static long getNextWakeupTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("remote_pref",
                Context.MODE_PRIVATE);
        // Returns 0 when no time has been stored, which scheduleWakeup treats as never scheduled.
        return sp.getLong("key_remote_next_wakeup_time", 0);
    }

    public static void setNextWakeupTime(Context context, long nextWakeupTime) {
        SharedPreferences sp = context.getSharedPreferences("remote_pref",
                Context.MODE_PRIVATE);
        sp.edit().putLong("key_remote_next_wakeup_time", nextWakeupTime).commit();
    }
}
