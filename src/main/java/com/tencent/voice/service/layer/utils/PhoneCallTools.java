package com.tencent.voice.service.layer.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.ai.voiceservice.log.Logger;

/**
 * Exception strategy, return value is default value.
 *
 * Do not catch exceptions, let it throw.
 */
public final class PhoneCallTools {

    /**
     * 简介: 注册或取消监听通话状态。
     *
     * @param context 操作上下文环境；
     * @param listener 电话状态监听器，用于监听通话状态变化；
     * @param events 监听的事件类型，可以同时监听多个事件。(组合形式为mEvent = LISTEN_CALL_STATE | LISTEN_DATA_ACTIVITY); 为无事件类型，表示取消监听；
     */
    public static void listenPhoneState(Context context, PhoneStateListener listener, int events) {

        // Passing an events value with no event flags cancels the listening for this listener.
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            telMgr.listen(listener, events);
        }
    }

    /**
     * 是否插有SIM卡，详细信息请看 getSimState
     *
     * @see #getSimState
     */
    public static boolean hasSim(Context context) {

        // An unknown state (0, also returned for a null context or a missing service) counts as
        // having a SIM; only SIM_STATE_ABSENT gives false.
        return (getSimState(context) != TelephonyManager.SIM_STATE_ABSENT);
    }

    /**
     * 获取SIM卡状态，详细信息请看 TelephonyManager#getSimState
     *
     * @param context 操作上下文环境
     * @return 值 {@link TelephonyManager#SIM_STATE_ABSENT} {@link TelephonyManager#SIM_STATE_UNKNOWN} {@link TelephonyManager#SIM_STATE_PIN_REQUIRED}
     * {@link TelephonyManager#SIM_STATE_PUK_REQUIRED} {@link TelephonyManager#SIM_STATE_NETWORK_LOCKED} {@link TelephonyManager#SIM_STATE_READY}
     * 返回0，表示未知
     */
    public static int getSimState(Context context) {

        // Returns 0 (SIM_STATE_UNKNOWN) instead of throwing when there is no context or telephony
        // service.
        if (context == null) {
            return 0;
        }

        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr == null) {
            return 0;
        }

        final int result = telMgr.getSimState();
        Logger.log("PhoneCallStatusTools", "getSimState() returned: " + result);
        return result;
    }



}
