/*
 * Stateless helpers for Bluetooth logging and profile calls. They map adapter, profile, bond and
 * A2DP playback states to names, describe a device, call connect or disconnect on a profile proxy
 * through reflection, and check headset connection through the default adapter.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.tencent.ai.voiceservice.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BluetoothUtils {


    public static String getAdapterStateName(int state) {
        String str;
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                str = "state_off";
                break;
            case BluetoothAdapter.STATE_ON:
                str = "state_on";
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                str = "state_turning_off";
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                str = "state_turning_on";
                break;
            default:
                // Unknown values keep their number; for example, 99 gives "<unknown state 99>".
                str = "<unknown state " + state + ">";
                break;
        }
        return str;
    }


    /**
     * Covers the same four profile states as getConnectionStateName and also names the A2DP
     * playing and not-playing states. Their values differ from the profile states, as distinct
     * case labels require.
     */
    public static String getHeadsetStateName(int state) {
        String str;
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                str = "disconnected";
                break;
            case BluetoothProfile.STATE_CONNECTING:
                str = "connecting";
                break;
            case BluetoothProfile.STATE_CONNECTED:
                str = "connected";
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                str = "disconnecting";
                break;
            case BluetoothA2dp.STATE_PLAYING:
                str = "playing";
                break;
            case BluetoothA2dp.STATE_NOT_PLAYING:
                str = "not playing";
                break;

            default:
                str = "<unknown state " + state + ">";
                break;
        }
        return str;
    }

    public static String getConnectionStateName(int state) {
        String str;
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                str = "disconnected";
                break;
            case BluetoothProfile.STATE_CONNECTING:
                str = "connecting";
                break;
            case BluetoothProfile.STATE_CONNECTED:
                str = "connected";
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                str = "disconnecting";
                break;
            default:
                str = "<unknown state " + state + ">";
                break;
        }
        return str;
    }

    /**
     * Returns a log line with address, name and bond state. getBondStateName already adds
     * brackets, so the bond part prints as "bondState: [[bond bonded]]".
     */
    public static String describeDevice(BluetoothDevice device) {
        if (device == null) {
            return "device is NULL";
        }

        String address = device.getAddress();
        String name = device.getName();
        int bondState = device.getBondState();

        StringBuilder builder = new StringBuilder();
        builder.append("macAddress: ").append("[").append(address).append("]");
        builder.append(", deviceName: ").append("[").append(name).append("]");
        builder.append(", bondState: ").append("[").append(getBondStateName(bondState)).append("]");
        return builder.toString();

    }

    public static String getBondStateName(int bondState) {
        String str;
        switch (bondState) {
            case BluetoothDevice.BOND_BONDING:
                str = "[bond bonding]";
                break;
            case BluetoothDevice.BOND_BONDED:
                str = "[bond bonded]";
                break;
            case BluetoothDevice.BOND_NONE:
                str = "[bond none]";
                break;
            default:
                str = "<unknown bondState " + bondState + ">";
                break;
        }

        return str;
    }


    /**
     * Both wrappers return true only when the proxy's public method of that name, taking one
     * BluetoothDevice, returns Boolean true.
     */
    public static boolean connectProfile(BluetoothProfile profile, BluetoothDevice device) {
        return invokeProfileMethod("connect", profile, device);
    }

    public static boolean disconnectProfile(BluetoothProfile profile, BluetoothDevice device) {
        return invokeProfileMethod("disconnect", profile, device);
    }

    /**
     * Finds the method with getMethod on the proxy's runtime class, which finds only public
     * methods, inherited ones included. A null proxy, a method not found, an invocation exception,
     * or a null or non-Boolean result all give false.
     */
    private static boolean invokeProfileMethod(final String methodName, BluetoothProfile proxy, BluetoothDevice device) {

        if (proxy == null) {
            Logger.warn("BluetoothUtils", "profileConnectInvoke() profile is NULL. methodName = [" + methodName + "], device = [" + device + "]");
            return false;
        }

        try {
            Class<?> proxyClass = proxy.getClass();
            Method getConnectionStateMethod = proxyClass.getMethod(methodName, BluetoothDevice.class);
            Object resultValue = getConnectionStateMethod.invoke(proxy, device);
            Logger.debug("BluetoothUtils", "profileConnectInvoke() resultValue = [" + resultValue + "]");
            if (resultValue == null) {
                return false;
            }
            if (resultValue instanceof Boolean) {
                return (boolean) resultValue;
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Asks the default adapter for the HEADSET profile state. With no adapter it reports
     * STATE_DISCONNECTED, so callers treat absent hardware as no headset.
     */
    public static int getHeadsetConnectionState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Logger.debug("BluetoothUtils", "headsetConnectionState() adapter is NULL");
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        int state = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        String stateStr = getHeadsetStateName(state);
        Logger.debug("BluetoothUtils", "headsetConnectionState stateStr: " + stateStr);
        return state;
    }

    public static boolean isHeadsetConnected() {

        // True only for STATE_CONNECTED; CONNECTING and DISCONNECTING count as not connected.
        return getHeadsetConnectionState() == BluetoothProfile.STATE_CONNECTED;
    }


}
