/*
 * Marks named audio devices available or unavailable by sending connection-state writes through a
 * lazily created BluetoothManager. That manager turns each device name, such as
 * DEVICE_OUT_WIRED_HEADPHONE or DEVICE_STATE_AVAILABLE, into an int. Each make…Available2 method
 * logs and calls setDeviceAvailable for one or more names. The Bluetooth ones first take the
 * address of the headset profile's first connected device from BluetoothHeadsetManager. The two
 * force…Media methods run a fixed order: enable the target, disable the other outputs, then call
 * the target again with onlyForDuplex true. The first exception ends that sequence, and it is
 * logged.
 */
package com.tencent.voice.service.layer.audio;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.BluetoothHeadsetManager;

public class AudioRouterController {
    /**
     * Read when the singleton is built, from AppContext. Only the A2DP and SCO methods use it.
     */
    private AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
    private BluetoothManager bluetoothManager;

    private AudioRouterController() {

    }

    public static AudioRouterController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the controller and its
     * AudioManager lookup are created once, at that moment.
     */
    private static class InstanceHolder {
        private static AudioRouterController instance = new AudioRouterController();
    }

    /**
     * A name that resolves to 0 is treated as unknown and nothing is written. Otherwise the
     * resolved int is forwarded with an empty device name.
     */
    public void setDeviceAvailable(String device, boolean available, boolean onlyForDuplex, String address) {
        if (getDeviceState(device) != 0) {
            updateDeviceState(getDeviceState(device), available, onlyForDuplex, address, "");
        }
    }

    /**
     * With state true, the device is first set UNAVAILABLE if onlyForDuplex is set and the manager
     * reports it AVAILABLE. It is then set AVAILABLE if it now reads UNAVAILABLE. So with (true,
     * true), an already available device is cycled off and on. With (true, false), an available
     * device gets no write. The AVAILABLE and UNAVAILABLE values are also looked up by name on
     * each use.
     */
    public void updateDeviceState(int device, boolean state, boolean onlyForDuplex, String address, String deviceName) {
        if (device != 0) {
            if (state) {
                if (onlyForDuplex && getBluetoothManager().getDeviceConnectionState(device, address) == getDeviceState("DEVICE_STATE_AVAILABLE")) {
                    getBluetoothManager().setDeviceConnectionState(device, getDeviceState("DEVICE_STATE_UNAVAILABLE"), address, deviceName);
                }
                // The state is read again here, so a device switched off just above is switched
                // back on in this same call.
                if (getBluetoothManager().getDeviceConnectionState(device, address) == getDeviceState("DEVICE_STATE_UNAVAILABLE")) {
                    getBluetoothManager().setDeviceConnectionState(device, getDeviceState("DEVICE_STATE_AVAILABLE"), address, deviceName);
                }
            } else if (onlyForDuplex || getBluetoothManager().getDeviceConnectionState(device, address) == getDeviceState("DEVICE_STATE_AVAILABLE")) {
                // Turning off: with onlyForDuplex the write happens whatever the current state.
                // Without it, the write happens only from AVAILABLE, so a device already
                // unavailable gets no second write.
                getBluetoothManager().setDeviceConnectionState(device, getDeviceState("DEVICE_STATE_UNAVAILABLE"), address, deviceName);
            }
        }
    }

    /**
     * Used both for device names and for the DEVICE_STATE_* names.
     */
    public int getDeviceState(String device) {
        return getBluetoothManager().getConstantValue(device);
    }

    public BluetoothManager getBluetoothManager() {
        if (bluetoothManager == null) {
            bluetoothManager = new BluetoothManager();
        }
        return bluetoothManager;
    }

    /**
     * Aux digital is disabled here but SCO is left untouched. The wired headset call also disables
     * the wired-headset microphone.
     */
    public void forceWiredHeadphonesMedia2() {
        Logger.debug("AudioRouterController", "forceWiredHeadphonesMedia()");
        try {
            makeWiredHeadphonesAvailable2(true, false);
            makeWifiAudioAvailable2(false, false);
            makeBluetoothA2dpAvailable2(false, false);
            makeAuxDigitalAvailable2(false, false);
            makeWiredHeadsetAvailable2(false, false);
            // Runs after the other outputs are off. Because onlyForDuplex is true, a headphone
            // reported available is switched off and on again.
            makeWiredHeadphonesAvailable2(true, true);
        } catch (Exception e) {
            Logger.error("AudioRouterController", "forceWiredHeadphonesMedia error - " + e.toString());
        }
    }

    /**
     * Also enables SCO output and the SCO input device, because isSupportInputDevice is true. Aux
     * digital is not touched in this path.
     */
    public void forceBluetoothA2dpMedia() {
        Logger.debug("AudioRouterController", "forceBluetoothA2DPMedia()");
        try {
            makeBluetoothA2dpAvailable2(true, false);
            makeBluetoothScoAvailable2(true, false, true);
            makeWifiAudioAvailable2(false, false);
            makeWiredHeadphonesAvailable2(false, false);
            makeWiredHeadsetAvailable2(false, false);
            makeBluetoothA2dpAvailable2(true, true);
        } catch (Exception e) {
            Logger.error("AudioRouterController", "forceBluetoothA2DPMedia error - " + e.toString());
        }
    }

    /**
     * The microphone follows the same available flag, but always with onlyForDuplex false,
     * whatever was passed in.
     */
    public void makeWiredHeadsetAvailable2(boolean available, boolean onlyForDuplex) {
        Logger.debug("AudioRouterController", "makeWiredHeadsetAvailable(" + available + ", " + onlyForDuplex + ")");
        setDeviceAvailable("DEVICE_OUT_WIRED_HEADSET", available, onlyForDuplex, "");
        makeMicrophoneWiredHeadsetAvailable2(available, false);
    }

    public void makeMicrophoneWiredHeadsetAvailable2(boolean available, boolean onlyForDuplex) {
        Logger.debug("AudioRouterController", "makeMicrophoneWiredHeadsetAvailable(" + available + ", " + onlyForDuplex + ")");
        setDeviceAvailable("DEVICE_IN_WIRED_HEADSET", available, onlyForDuplex, "");
    }

    /**
     * Remote submix, aux digital and the wired devices carry an empty address. Only the Bluetooth
     * methods pass a real one.
     */
    public void makeWifiAudioAvailable2(boolean available, boolean onlyForDuplex) {
        Logger.debug("AudioRouterController", "makeWifiAudioAvailable(" + available + "," + onlyForDuplex + ")");
        setDeviceAvailable("DEVICE_OUT_REMOTE_SUBMIX", available, onlyForDuplex, "");
    }

    public void makeBluetoothA2dpAvailable2(boolean available, boolean onlyForDuplex) {
        Logger.debug("AudioRouterController", "makeBluetoothA2dpAvailable(" + available + "," + onlyForDuplex + ")");
        // This is null when no headset-profile device is connected, and it is passed on unchanged.
        String address = BluetoothHeadsetManager.getInstance().getBluetoothA2dpConnectedAddress();
        if (available) {
            setDeviceAvailable("DEVICE_OUT_BLUETOOTH_A2DP",
                    available, onlyForDuplex, address);
        } else {
            // Disabling covers the generic, headphones and speaker A2DP names. Enabling only
            // touches the generic name.
            setDeviceAvailable("DEVICE_OUT_BLUETOOTH_A2DP",
                    available, onlyForDuplex, address);
            setDeviceAvailable("DEVICE_OUT_BLUETOOTH_A2DP_HEADPHONES",
                    available, onlyForDuplex, address);
            setDeviceAvailable("DEVICE_OUT_BLUETOOTH_A2DP_SPEAKER",
                    available, onlyForDuplex, address);
        }
        // The AudioManager flag is set after the state writes, with the same available value.
        audioManager.setBluetoothA2dpOn(available);
        audioManager.isBluetoothA2dpOn();
    }

    public void makeBluetoothScoAvailable2(boolean available, boolean onlyForDuplex, boolean isSupportInputDevice) {
        Logger.debug("AudioRouterController", "makeBluetoothScoAvailable("
                + available + "," + onlyForDuplex + "," + isSupportInputDevice + ")");
        // The address comes from the same headset-profile lookup used for A2DP.
        String address = BluetoothHeadsetManager.getInstance().getBluetoothA2dpConnectedAddress();
        if (available) {
            setDeviceAvailable("DEVICE_OUT_BLUETOOTH_SCO",
                    available, onlyForDuplex, address);
        } else {
            setDeviceAvailable("DEVICE_OUT_BLUETOOTH_SCO",
                    available, onlyForDuplex, address);
            setDeviceAvailable("DEVICE_OUT_BLUETOOTH_SCO_HEADSET",
                    available, onlyForDuplex, address);
            setDeviceAvailable("DEVICE_OUT_BLUETOOTH_SCO_CARKIT",
                    available, onlyForDuplex, address);
        }

        // The SCO input device is updated only on request, and then also when disabling.
        if (isSupportInputDevice) {
            setDeviceAvailable("DEVICE_IN_BLUETOOTH_SCO_HEADSET",
                    available, onlyForDuplex, address);
        }
        audioManager.isBluetoothScoOn();

    }

    public void makeAuxDigitalAvailable2(boolean available, boolean onlyForDuplex) {
        Logger.debug("AudioRouterController", "makeAuxDigitalAvailable(" + available + "," + onlyForDuplex + ")");
        setDeviceAvailable("DEVICE_OUT_AUX_DIGITAL", available, onlyForDuplex, "");
    }

    public void makeWiredHeadphonesAvailable2(boolean available, boolean onlyForDuplex) {
        Logger.debug("AudioRouterController", "makeWiredHeadphonesAvailable(" + available + "," + onlyForDuplex + ")");
        setDeviceAvailable("DEVICE_OUT_WIRED_HEADPHONE", available, onlyForDuplex, "");
    }

}
