/*
 * Reports whether the device can place voice calls by calling TelephonyManager.isVoiceCapable
 * through reflection on the application context. Every failure path returns false after logging:
 * no telephony service, method not found, an invocation exception, or a null or non-Boolean
 * result. Callers therefore treat any uncertainty as not voice-capable.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.ai.voiceservice.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import qrom.component.wup.base.ContextHolder;

public final class PhoneDeviceStateUtil {
    private static Context getAppContext() {
        return ContextHolder.getApplicationContext();
    }

    public static boolean isVoiceCapable() {
        boolean voiceCapable = false;
        TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            Logger.warn("PhoneDeviceStateUtil", "checkVoiceCapable: telephonyManager is NULL");
            return voiceCapable;
        }

        Method method = null;
        try {
            // Looked up by name at runtime. A NoSuchMethodException leaves method null, and the
            // next check then returns false.
            method = TelephonyManager.class.getMethod("isVoiceCapable");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (method == null) {
            Logger.warn("PhoneDeviceStateUtil", "checkVoiceCapable: method is NULL");
            return voiceCapable;
        }

        try {
            Object obj = method.invoke(telephonyManager);
            if (obj == null) {
                Logger.warn("PhoneDeviceStateUtil", "checkVoiceCapable: result is NULL");
                return voiceCapable;
            }
            if ((obj instanceof Boolean) == false) {
                Logger.warn("PhoneDeviceStateUtil", "checkVoiceCapable: result: " + obj);
                return voiceCapable;
            }
            Logger.debug("PhoneDeviceStateUtil", "checkVoiceCapable() returned: " + obj);
            return (Boolean) obj;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        Logger.debug("PhoneDeviceStateUtil", "checkVoiceCapable() returned: " + false);
        return voiceCapable;
    }
}
