/*
 * Keeps one process-wide controller that opens and closes a Bluetooth SCO voice link to the
 * connected headset and tells one-shot listeners when the link comes up or goes down. The
 * constructor turns SCO off and asks the adapter for a headset profile proxy. It also registers a
 * broadcast receiver. The proxy arrives later in profileListener and is stored in headset, so
 * start and stop calls made before then only log and return. startBluetoothSco either finishes at
 * once when audio is already connected or starts a virtual voice call through reflection. In the
 * second case completion comes from the receiver's audio-state broadcast, and the receiver also
 * keeps connectedDevice and the disconnecting flag current.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.Arrays;

public class BluetoothScoManager {
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothHeadset headset;
    /**
     * Cached headset device. It is filled lazily from the proxy's first connected device or from a
     * CONNECTED broadcast, and a DISCONNECTED broadcast clears it so the next lookup asks the
     * proxy again.
     */
    private BluetoothDevice connectedDevice;
    /**
     * One-shot listener, cleared after it fires, either in startBluetoothSco when audio is already
     * up or in the receiver on STATE_AUDIO_CONNECTED.
     */
    private OnAudioScoConnectedListener onAudioScoConnectedListener;
    /**
     * One-shot listener, fired and cleared on the next STATE_AUDIO_DISCONNECTED broadcast.
     */
    private OnAudioScoDisconnectingListener onAudioScoDisconnectingListener;
    private HeadsetConnectionListener headsetConnectionListener;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Holds the result of the last reflective stop call made by stopBluetoothSco, and the receiver
     * resets it to false when audio is reported disconnected. It is volatile so a write from the
     * receiver callback is seen by readers on other threads.
     */
    private volatile boolean disconnecting = false;

    private AudioManager audioManager;


    public void setOnAudioScoDisconnectingListener(OnAudioScoDisconnectingListener onAudioScoDisconnectingListener) {
        Logger.debug("BluetoothScoManager", "setOnAudioScoDisconnectingListener() called with: onAudioScoDisconnectingListener = [" + onAudioScoDisconnectingListener + "]");
        this.onAudioScoDisconnectingListener = onAudioScoDisconnectingListener;
    }

    private BluetoothScoManager() {
        audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Forces SCO off at creation so the manager starts from a known routing state.
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {
            // The state read here is only logged; it does not gate the proxy request.
            int bluetoothHeadsetConnectionState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            Logger.debug("BluetoothScoManager", "BluetoothAudioManager: bluetoothHeadsetConnectionState = " + bluetoothHeadsetConnectionState);
            // The proxy is delivered later to profileListener, and until then headset stays null.
            bluetoothAdapter.getProfileProxy(AppContext.getContext(), profileListener, BluetoothProfile.HEADSET);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The receiver acts on only ACTION_AUDIO_STATE_CHANGED and
        // ACTION_CONNECTION_STATE_CHANGED; the other registered actions reach it and are only
        // logged.
        AppContext.getContext().registerReceiver(scoReceiver, filter);
        registerDeviceCallbacks();
        // Called for its logging: it writes each output device and the chosen route value.
        getApproximatedAudioRoute();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private int getApproximatedAudioRoute() {
        boolean isRoutingBluetooth = false;
        boolean isRoutingWiredDevice = false;

        int routing = -1;
        // AudioManager.getDevices exists only from API 23, so older systems stop here.
        if (Build.VERSION.SDK_INT < 23) {
            return routing;
        }
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo dev : devices) {
            Logger.debug("BluetoothScoManager", "getApproximatedAudioRoute() called with: audioDeviceInfo = [" + describeAudioDevice(dev) + "]");
            // Other types, including TYPE_WIRED_HEADPHONES, match no case and leave both flags
            // unchanged.
            switch (dev.getType()) {
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    isRoutingBluetooth = true;
                    break;
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    isRoutingWiredDevice = true;
                    break;
            }
        }

        if (isRoutingBluetooth) {
            // Bluetooth device connected and in use
            Logger.info("AudioModeProvider.getApproximatedAudioRoute", "Routing to bluetooth");
            routing = 2;
        } else if (isRoutingWiredDevice) {
            // Not using bluetooth, wired headset connected and in use
            Logger.info("AudioModeProvider.getApproximatedAudioRoute", "Routing to headset");
            routing = 4;
        } else {
            // Wired headset not connected, route to earpiece
            Logger.info("AudioModeProvider.getApproximatedAudioRoute", "Routing to earpiece");
            routing = 1;
        }

        return routing;
    }

    /**
     * Stores the listener before any check. Even when the proxy is not ready, the listener stays
     * pending and can still fire on a later STATE_AUDIO_CONNECTED broadcast.
     */
    public void startBluetoothSco(OnAudioScoConnectedListener l) {
        this.onAudioScoConnectedListener = l;
        if (headset == null) {
            Logger.warn("BluetoothScoManager", "startBluetoothSco() mBluetoothHeadset is NULL");
            return;
        }
        // Audio that is already connected is completed here synchronously: communication mode,
        // then the callback, then clearing the one-shot listener.
        boolean isAudioConnected = headset.isAudioConnected(getConnectedDevice());
        Logger.debug("BluetoothScoManager", "startBluetoothSco() called isAudioConnected: " + isAudioConnected);
        if (isAudioConnected) {
            getInstance().onBluetoothScoReady();
            setMode(AudioManager.MODE_IN_COMMUNICATION);
            this.onAudioScoConnectedListener.onAudioScoConnected();
            this.onAudioScoConnectedListener = null;
            return;
        }
        // stopBluetoothSco acts only when the device reports connected audio, which was just found
        // false, so this normally returns after logging.
        stopBluetoothSco();
        // The virtual call is attempted only on voice-capable devices. Otherwise nothing starts
        // and the stored listener waits for a broadcast.
        if (PhoneDeviceStateUtil.isVoiceCapable()) {
            // The listener is completed later by handleAudioStateChanged on STATE_AUDIO_CONNECTED,
            // not by this return value.
            if (startScoUsingVirtualVoiceCall(headset, getConnectedDevice())) {
                // the result is only logged
            }
        }
    }

    /**
     * Returns the cached device. If none is cached, it stores the first device the proxy lists. It
     * returns null when there is no proxy or the proxy lists no device. With several headsets
     * connected, the first in the list is used until a broadcast replaces or clears it.
     */
    private BluetoothDevice getConnectedDevice() {
        if (headset == null) {
            return null;
        }

        if (connectedDevice == null && headset.getConnectedDevices() != null) {
            if (!headset.getConnectedDevices().isEmpty()) {
                connectedDevice = headset.getConnectedDevices().get(0);
            }
        }
        return connectedDevice;
    }

    /**
     * Ends SCO only when the cached device reports connected audio. disconnecting becomes true
     * only if the reflective stop call returns true.
     */
    public void stopBluetoothSco() {
        BluetoothDevice device = getConnectedDevice();
        if (device == null) {
            Logger.warn("BluetoothScoManager", "stopBluetoothSco() called device is NULL");
            return;
        }
        // This check is needed on its own because a CONNECTED broadcast can set connectedDevice
        // while the profile proxy is still absent.
        if (headset == null) {
            Logger.warn("BluetoothScoManager", "stopBluetoothSco() called mBluetoothHeadset is NULL");
            return;
        }
        boolean isAudioConnected = headset.isAudioConnected(device);
        Logger.debug("BluetoothScoManager", "stopBluetoothSco() called device: " + device + ", isAudioConnected: " + isAudioConnected);

        if (isAudioConnected) {
            disconnecting = stopScoUsingVirtualVoiceCall(headset, device);
        }
    }

    /**
     * True between a stop request that returned true and the next audio-disconnected broadcast.
     */
    public boolean isDisconnecting() {
        Logger.debug("BluetoothScoManager", "isDisconnecting() returned: " + disconnecting);
        return disconnecting;
    }

    /**
     * Returns false when the shim yields null, which happens when the method is null or the call
     * threw. Otherwise it returns the call's Boolean result.
     */
    private boolean startScoUsingVirtualVoiceCall(BluetoothHeadset headset, BluetoothDevice device) {
        boolean booleanValue = false;
        Object result = BluetoothShim.invokeHeadsetMethod(BluetoothHeadsetReflection.startScoVirtualMethod, headset, new Object[]{device});
        if (result == null) {
            Logger.debug("BluetoothScoManager", "startScoUsingVirtualVoiceCall() returned: " + booleanValue);
        } else {
            Logger.debug("BluetoothScoManager", "startScoUsingVirtualVoiceCall() returned: " + result);
            booleanValue = (Boolean) result;
        }
        return booleanValue;
    }

    /**
     * Same pattern as the start helper, applied to the stop method, with the same false default
     * when reflection yields null.
     */
    private boolean stopScoUsingVirtualVoiceCall(BluetoothHeadset headset, BluetoothDevice device) {
        boolean sucess = false;
        Object resultValue = BluetoothShim.invokeHeadsetMethod(BluetoothHeadsetReflection.stopScoVirtualMethod, headset, new Object[]{device});
        if (resultValue == null) {
            Logger.debug("BluetoothScoManager", "stopScoUsingVirtualVoiceCall() returned: " + sucess);
        } else {
            Logger.debug("BluetoothScoManager", "stopScoUsingVirtualVoiceCall() returned: " + resultValue);
            sucess = (Boolean) resultValue;
        }
        return sucess;
    }

    public void onBluetoothScoReady() {
    }

    public void abandonAudioFocus() {
        Logger.debug("BluetoothScoManager", "abandonAudioFocus() called");
        if (audioManager == null) {
            Logger.warn("BluetoothScoManager", "abandonAudioFocus() mAudioManager is NULL");
            return;
        }
        if (audioFocusListener == null) {
            Logger.warn("BluetoothScoManager", "abandonAudioFocus() mAudioFocusChangeListener is NULL");
            return;
        }
        audioFocusListener = null;
    }

    /**
     * Sets the audio mode when it differs from the current one, and logs whether the new mode
     * took effect.
     */
    private void setMode(int newMode) {
        if (audioManager == null) {
            Logger.warn("BluetoothScoManager", "setMode() called with: mode = [" + newMode + "], mAudioManager is NULL");
            return;
        }
        // Equal modes are skipped. For example, a second STATE_AUDIO_DISCONNECTED while already in
        // MODE_NORMAL only logs.
        if (audioManager.getMode() == newMode) {
            Logger.warn("BluetoothScoManager", "setMode() called with: newMode == current AudioManager mode: " + newMode);
            return;
        }
        audioManager.setMode(newMode);
        Logger.info("BluetoothScoManager", "setMode: " + newMode + (audioManager.getMode() == newMode ? " success" : " fail"));
    }


    public boolean isBluetoothScoOn() {
        if (audioManager == null) {
            return false;
        }
        return audioManager.isBluetoothScoOn();
    }

    /**
     * On API 23 and above it registers a callback that only logs added and removed devices. The
     * null handler means callbacks run on the main looper.
     */
    private void registerDeviceCallbacks() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        audioManager.registerAudioDeviceCallback(new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                for (int i = 0; i < addedDevices.length; i++) {
                    Logger.debug("BluetoothScoManager", "onAudioDevicesAdded: [" + i + "] = " + describeAudioDevice(addedDevices[i]));
                }
                super.onAudioDevicesAdded(addedDevices);
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                for (int i = 0; i < removedDevices.length; i++) {
                    Logger.debug("BluetoothScoManager", "onAudioDevicesRemoved: [" + i + "] = " + describeAudioDevice(removedDevices[i]));
                }
                super.onAudioDevicesRemoved(removedDevices);
            }

        }, null);

    }


    /**
     * Drives SCO completion. Audio-state broadcasts finish pending start and stop requests, and
     * headset connection broadcasts keep connectedDevice current.
     */
    private BroadcastReceiver scoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Logger.warn("BluetoothScoManager", "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
            // Registered actions other than the two cases below match nothing and are only logged
            // above.
            switch (action) {
                case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED:
                    //sco连接状态改变
                    handleAudioStateChanged(intent);
                    break;
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    //蓝牙耳机连接状态改变
                    handleConnectionStateChanged(intent);
                    break;
            }
        }

        // On CONNECTED with a pending listener, it switches to communication mode and fires the
        // listener once. On DISCONNECTED it returns to MODE_NORMAL, clears disconnecting and fires
        // the disconnect listener once. CONNECTING and unknown states only log; the state is -1
        // when the extra is absent.
        private void handleAudioStateChanged(Intent intent) {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String str = null;
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothHeadset.STATE_AUDIO_CONNECTED: {
                    str = "BluetoothHeadset.STATE_AUDIO_CONNECTED";
                    Logger.warn("BluetoothScoManager", "handleAudioStateChanged() called mOnAudioScoConnectedListener: " + onAudioScoConnectedListener);
                    if (onAudioScoConnectedListener != null) {
                        getInstance().onBluetoothScoReady();
                        // The mode is set before the callback, so the listener runs with
                        // communication mode already requested.
                        setMode(AudioManager.MODE_IN_COMMUNICATION);
                        onAudioScoConnectedListener.onAudioScoConnected();
                        // Cleared so that a later reconnection does not call the same listener
                        // again.
                        onAudioScoConnectedListener = null;
                    }
                    break;
                }
                case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                    str = "BluetoothHeadset.STATE_AUDIO_CONNECTING";
                    break;
                case BluetoothHeadset.STATE_AUDIO_DISCONNECTED: {
                    str = "BluetoothHeadset.STATE_AUDIO_DISCONNECTED";
                    setMode(AudioManager.MODE_NORMAL);
                    disconnecting = false;
                    Logger.info("BluetoothScoManager", "handleAudioStateChanged: mOnAudioScoDisconnectingListener: " + onAudioScoDisconnectingListener);
                    if (onAudioScoDisconnectingListener != null) {
                        onAudioScoDisconnectingListener.onAudioScoDisconnecting();
                        onAudioScoDisconnectingListener = null;
                    }
                    break;
                }
            }
            Logger.info("BluetoothScoManager", "handleAudioStateChanged: state: " + state + ", str: " + str + ", device: " + device);
        }

        // On CONNECTED it caches the broadcast's device, replacing any lazily chosen one, and
        // passes that device to BluetoothPipe. connectA2dp runs even when the device extra is
        // absent. On DISCONNECTED the cache is cleared whichever device left.
        private void handleConnectionStateChanged(Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothProfile.STATE_CONNECTED:
                    if (device != null) {
                        BluetoothPipe.getInstance().startConnect(device);
                        connectedDevice = device;
                    }
                    BluetoothHeadsetManager.getInstance().connectA2dp();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    connectedDevice = null;
                    break;
            }
            Logger.info("BluetoothScoManager", "handleBluetoothHeadsetConnectionStateChanged: state: " + BluetoothUtils.getHeadsetStateName(state) + ", device: " + device);
        }
    };


    /**
     * Builds a one-line log description such as "Id: 3, ProductName: <name>, Type:
     * 8(TYPE_BLUETOOTH_A2DP), isSource: false, isSink: true, ChannelCounts: [2]". Below API 23 it
     * returns only the SDK version.
     */
    private static String describeAudioDevice(AudioDeviceInfo dev) {
        String string = "SDK VERSION: " + Build.VERSION.SDK_INT;
        if (Build.VERSION.SDK_INT < 23) {
            return string;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("Id: ").append(dev.getId());
        builder.append(", ProductName: ").append(dev.getProductName());
        builder.append(", Type: ").append(dev.getType()).append("(").append(getAudioDeviceTypeName(dev.getType())).append(")");
        builder.append(", isSource: ").append(dev.isSource());
        builder.append(", isSink: ").append(dev.isSink());
        builder.append(", ChannelCounts: ").append(Arrays.toString(dev.getChannelCounts()));
        return builder.toString();

    }

    /**
     * Types not listed here map to "UNKNOWN", while TYPE_UNKNOWN maps to "TYPE_UNKNOWN", so logs
     * can tell the two apart.
     */
    private static String getAudioDeviceTypeName(int type) {
        String name;
        switch (type) {
            case AudioDeviceInfo.TYPE_UNKNOWN:
                name = "TYPE_UNKNOWN";
                break;
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                name = "TYPE_BUILTIN_EARPIECE";
                break;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                name = "TYPE_BUILTIN_SPEAKER";
                break;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                name = "TYPE_WIRED_HEADSET";
                break;
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                name = "TYPE_WIRED_HEADPHONES";
                break;
            case AudioDeviceInfo.TYPE_LINE_ANALOG:
                name = "TYPE_LINE_ANALOG";
                break;
            case AudioDeviceInfo.TYPE_LINE_DIGITAL:
                name = "TYPE_LINE_DIGITAL";
                break;
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                name = "TYPE_BLUETOOTH_SCO";
                break;
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                name = "TYPE_BLUETOOTH_A2DP";
                break;
            case AudioDeviceInfo.TYPE_HDMI:
                name = "TYPE_HDMI";
                break;
            case AudioDeviceInfo.TYPE_HDMI_ARC:
                name = "TYPE_HDMI_ARC";
                break;
            case AudioDeviceInfo.TYPE_USB_DEVICE:
                name = "TYPE_USB_DEVICE";
                break;
            case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                name = "TYPE_USB_ACCESSORY";
                break;
            case AudioDeviceInfo.TYPE_DOCK:
                name = "TYPE_DOCK";
                break;
            case AudioDeviceInfo.TYPE_FM:
                name = "TYPE_FM";
                break;
            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                name = "TYPE_BUILTIN_MIC";
                break;
            case AudioDeviceInfo.TYPE_FM_TUNER:
                name = "TYPE_FM_TUNER";
                break;
            case AudioDeviceInfo.TYPE_TV_TUNER:
                name = "TYPE_TV_TUNER";
                break;
            case AudioDeviceInfo.TYPE_TELEPHONY:
                name = "TYPE_TELEPHONY";
                break;
            case AudioDeviceInfo.TYPE_AUX_LINE:
                name = "TYPE_AUX_LINE";
                break;
            case AudioDeviceInfo.TYPE_IP:
                name = "TYPE_IP";
                break;
            default:
                name = "UNKNOWN";
                break;
        }
        return name;
    }

    /**
     * Checks in order that the adapter exists, the proxy is bound, Bluetooth is enabled, the
     * headset profile is connected, the audio manager exists and SCO is available off-call. The
     * first failed check logs and returns false.
     */
    public boolean shouldStartBluetoothSco() {
        if (bluetoothAdapter == null) {
            Logger.warn("BluetoothScoManager", "shouldStartBluetoothSco: mBluetoothAdapter is NULL");
            return false;
        }

        if (headset == null) {
            Logger.warn("BluetoothScoManager", "shouldStartBluetoothSco: mBluetoothHeadset is NULL");
            return false;
        }
        boolean bluetoothEnabled = bluetoothAdapter.isEnabled();
        if (!bluetoothEnabled) {
            Logger.warn("BluetoothScoManager", "shouldStartBluetoothSco:  bluetoothEnabled: " + bluetoothEnabled);
            return false;
        }

        // Uses the adapter's profile state rather than the proxy's device list, so it can pass
        // while connectedDevice is still null.
        if (!BluetoothUtils.isHeadsetConnected()) {
            Logger.warn("BluetoothScoManager", "shouldStartBluetoothSco: Headset disconnected");
            return false;
        }
        if (audioManager == null) {
            Logger.warn("BluetoothScoManager", "shouldStartBluetoothSco: mAudioManager is NULL");
            return false;
        }
        // Routing is dumped before the off-call check, so the log shows it even when that check
        // fails.
        dumpRoutingState();
        boolean isBluetoothScoAvailableOffCall = audioManager.isBluetoothScoAvailableOffCall();
        if (!isBluetoothScoAvailableOffCall) {
            Logger.warn("BluetoothScoManager", "shouldStartBluetoothSco: isBluetoothScoAvailableOffCall: " + isBluetoothScoAvailableOffCall);
            return false;
        }
        Logger.info("BluetoothScoManager", "shouldStartBluetoothSco: isBluetoothScoOn = [" + audioManager.isBluetoothScoOn() + "], isBluetoothScoAvailableOffCall = [" + isBluetoothScoAvailableOffCall + "], isBluetoothA2dpOn = [" + audioManager.isBluetoothA2dpOn() + "], isWiredHeadsetOn = [" + audioManager.isWiredHeadsetOn() + "]");
        return true;
    }

    private void dumpRoutingState() {
        Logger.info("BluetoothScoManager", "dumpRoutingState: isBluetoothA2dpOn = [" + audioManager.isBluetoothA2dpOn() + "] isSpeakerphoneOn = [" + audioManager.isSpeakerphoneOn() + "], isWiredHeadsetOn = [" + audioManager.isWiredHeadsetOn() + "], isMicrophoneMute = [" + audioManager.isMicrophoneMute() + "]");
    }

    public boolean isHeadsetConnected() {
        return BluetoothUtils.isHeadsetConnected();

    }

    /**
     * The instance is created on the first getInstance call, along with the receiver and proxy
     * registration. Class initialization makes that creation happen once, even across threads.
     */
    private static class InstanceHolder {
        private static BluetoothScoManager instance = new BluetoothScoManager();
    }

    public static BluetoothScoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Field initializers run before the constructor body, so this listener and scoReceiver already
     * exist when the constructor hands them to the system.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Logger.debug("BluetoothScoManager", "onServiceConnected() called with: profile = [" + profile + "], proxy = [" + proxy + "]");
            switch (profile) {
                case BluetoothProfile.HEADSET:
                    // Only HEADSET is requested, so other profiles are ignored.
                    BluetoothScoManager.this.headset = (BluetoothHeadset) proxy;
                    if (headsetConnectionListener != null) {
                        headsetConnectionListener.onHeadsetConnected(headset);
                    }
                    break;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Logger.debug("BluetoothScoManager", "onServiceDisconnected() called with: profile = [" + profile + "]");
            switch (profile) {
                case BluetoothProfile.HEADSET:
                    // The external listener is notified before headset is nulled, so it receives
                    // the proxy that is going away.
                    if (headsetConnectionListener != null) {
                        headsetConnectionListener.onHeadsetDisconnected(headset);
                    }
                    headset = null;
                    break;
            }
        }
    };

    public interface HeadsetConnectionListener {
        void onHeadsetConnected(BluetoothHeadset headset);

        void onHeadsetDisconnected(BluetoothHeadset headset);
    }

    /**
     * Invoked on STATE_AUDIO_DISCONNECTED, after MODE_NORMAL has been requested.
     */
    public interface OnAudioScoDisconnectingListener {
        void onAudioScoDisconnecting();

    }


    /**
     * Invoked after MODE_IN_COMMUNICATION is requested, either synchronously from
     * startBluetoothSco or from the audio-connected broadcast.
     */
    public interface OnAudioScoConnectedListener {
        void onAudioScoConnected();
    }


}
