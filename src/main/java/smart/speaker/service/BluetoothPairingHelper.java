/*
 * Accepts or rejects a pairing by looking the confirmation method up on a caller-supplied class
 * and invoking it on the given device; every reflective failure propagates to the caller.
 */
package smart.speaker.service;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothPairingHelper {
    // Calls the hidden setPairingConfirmation(boolean) on the device through reflection.
    public static void setPairingConfirmation(Class<?> sClass, BluetoothDevice device, boolean confirm)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getDeclaredMethod sees only methods declared by sClass itself, not inherited ones, so a
        // class that lacks its own declaration throws NoSuchMethodException.
        Method method = sClass.getDeclaredMethod("setPairingConfirmation", new Class[] {boolean.class });
        method.invoke(device, new Object[] {confirm});
    }
}
