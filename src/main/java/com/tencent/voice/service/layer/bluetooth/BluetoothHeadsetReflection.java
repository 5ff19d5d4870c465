/*
 * Looks up four BluetoothHeadset methods by name, once, when the class loads. The
 * virtual-voice-call start and stop methods take a BluetoothDevice; connectAudio and
 * disconnectAudio take none. Each pair has its own try block, so a failed lookup in one pair
 * leaves the other pair unaffected. A field whose lookup failed stays null, so callers must check
 * it before invoking.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.tencent.ai.voiceservice.log.Logger;

import java.lang.reflect.Method;

public final class BluetoothHeadsetReflection {
    public static Method startScoVirtualMethod;
    public static Method stopScoVirtualMethod;
    public static Method connectAudioMethod;
    public static Method disconnectAudioMethod;

    static {
        try {
            //虚拟通道
            startScoVirtualMethod = BluetoothHeadset.class.getMethod("startScoUsingVirtualVoiceCall", BluetoothDevice.class);
            // If the start lookup throws, this line is skipped and both fields stay null. If only
            // this lookup throws, the start method stays set.
            stopScoVirtualMethod = BluetoothHeadset.class.getMethod("stopScoUsingVirtualVoiceCall", BluetoothDevice.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.debug("BluetoothHeadsetRefInvo", "static initializer: " + e);
        }

        try {
            //连接通道
            connectAudioMethod = BluetoothHeadset.class.getMethod("connectAudio");
            // The same partial outcome applies to this pair: a failure here leaves
            // connectAudioMethod set.
            disconnectAudioMethod = BluetoothHeadset.class.getMethod("disconnectAudio");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.debug("BluetoothHeadsetRefInvo", "static initializer: " + e);
        }
        Logger.debug("BluetoothHeadsetRefInvo", "static initializer() sStartScoUsingVirtualVoiceCall: " + startScoVirtualMethod);
        Logger.debug("BluetoothHeadsetRefInvo", "static initializer() sStopScoUsingVirtualVoiceCall: " + stopScoVirtualMethod);
        Logger.debug("BluetoothHeadsetRefInvo", "static initializer() sConnectAudio: " + connectAudioMethod);
        Logger.debug("BluetoothHeadsetRefInvo", "static initializer() sDisconnectAudio: " + disconnectAudioMethod);
    }
}
