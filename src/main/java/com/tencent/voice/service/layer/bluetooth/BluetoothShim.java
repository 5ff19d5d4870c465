/*
 * Calls a reflected BluetoothHeadset method and returns its raw result. It returns null when the
 * method is null or the invocation throws an argument, access or target exception.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.bluetooth.BluetoothHeadset;

import com.tencent.ai.voiceservice.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothShim {
    public static Object invokeHeadsetMethod(Method method, BluetoothHeadset headset, Object... paramVarArgs) {
        Logger.debug("BluetoothShim", "connect() called with: method = [" + method + "], headset = [" + headset + "], paramVarArgs = [" + paramVarArgs + "]");
        if (method == null) {
            Logger.warn("BluetoothShim", "connect: method is NULL");
            return null;
        }
        try {
            // A null result also occurs when the method returns null or is void, so callers cannot
            // tell that case from a failure.
            Object obj = method.invoke(headset, paramVarArgs);
            Logger.debug("BluetoothShim", method + " connect() returned: " + obj);
            return obj;
        } catch (IllegalArgumentException e) {

            Logger.warn("BluetoothShim", "Error invoking ".concat(method.getName()) + ", headset: " + headset + ", paramVarArgs: " + paramVarArgs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        Logger.debug("BluetoothShim", "connect() returned: NULL ");
        return null;
    }

}
