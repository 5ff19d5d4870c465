/*
 * Singleton that follows the Bluetooth headset and A2DP profiles. If the device has an adapter,
 * the constructor registers a receiver for A2DP connection and playing changes, which only log,
 * and asks for both profile proxies. The proxies arrive later through serviceListener, which
 * stores them in headset and a2dp and clears them on disconnect. The current device throughout is
 * the first device the headset proxy reports as connected. Until that proxy exists,
 * getBluetoothDevice returns null and the connect helpers get a null proxy. When the headset proxy
 * arrives with a connected device, BluetoothPipe is started for it and A2DP is tried on it.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.List;

public class BluetoothHeadsetManager {
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set in onServiceConnected for A2DP. It is null before that and after onServiceDisconnected.
     */
    private BluetoothA2dp a2dp;
    /**
     * Set in onServiceConnected for HEADSET. While it is null, every device lookup in this class
     * returns null.
     */
    private BluetoothHeadset headset;

    /**
     * Only index 0 is used when several devices are connected. Each null case is logged
     * separately, which tells a missing proxy apart from an empty list.
     */
    public BluetoothDevice getBluetoothDevice() {
        if (headset == null) {
            Logger.warn("BluetoothHeadsetManager", "getBluetoothDevice() mHeadset is NULL");
            return null;
        }

        List<BluetoothDevice> connectedDevices = headset.getConnectedDevices();
        if (connectedDevices == null || connectedDevices.isEmpty()) {
            Logger.warn("BluetoothHeadsetManager", "getBluetoothDevice() connectedDevices is NULL");
            return null;
        }

        BluetoothDevice device = connectedDevices.get(0);
        if (device == null) {
            Logger.warn("BluetoothHeadsetManager", "getBluetoothDevice() device is NULL");
            return null;
        }
        return device;
    }

    /**
     * The address comes from the headset profile's device, not from the A2DP proxy. It is null
     * when no headset device is connected.
     */
    public String getBluetoothA2dpConnectedAddress() {
        BluetoothDevice device = getBluetoothDevice();
        if (device == null) {
            return null;
        }

        String address = device.getAddress();
        Logger.debug("BluetoothHeadsetManager", "getBluetoothA2DPConnectedAddress() returned: " + address);
        return address;
    }

    /**
     * 耳机连接代理
     */
    private BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        // Called once for each proxy requested in initProfileProxies, asynchronously after the
        // request.
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Logger.debug("BluetoothHeadsetManager", "onServiceConnected() called with: profile = [" + profile + "], proxy = [" + proxy + "]");
            switch (profile) {
                case BluetoothProfile.HEADSET:
                    headset = (BluetoothHeadset) proxy;

                    List<BluetoothDevice> connectedDevices = headset.getConnectedDevices();
                    Logger.debug("BluetoothHeadsetManager", "BluetoothProfile.HEADSET: connectedDevices = [" + connectedDevices + "]");
                    if (connectedDevices != null && !connectedDevices.isEmpty()) {
                        // Runs on each headset proxy connection that has a connected device,
                        // always with the first device.
                        BluetoothPipe.getInstance().startConnect(connectedDevices.get(0));
                    }
                    // try to connect a2dp profile after headset connected.
                    if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)
                            == BluetoothProfile.STATE_CONNECTED) {
                        // getInstance() reaches this same singleton from the anonymous listener.
                        // connectA2dp skips the attempt when there is no device or A2DP is already
                        // connected.
                        getInstance().connectA2dp();
                    }
                    break;
                case BluetoothProfile.A2DP:
                    a2dp = (BluetoothA2dp) proxy;
                    if (a2dp != null) {
                        // Only logs the A2DP devices connected at the time the proxy arrives.
                        dumpA2dp(a2dp);
                    }
                    break;
            }

        }

        @Override
        public void onServiceDisconnected(int profile) {
            switch (profile) {
                case BluetoothProfile.HEADSET:
                    headset = null;
                    break;
                case BluetoothProfile.A2DP:
                    a2dp = null;
                    break;
            }
            Logger.debug("BluetoothHeadsetManager", "onServiceDisconnected() called with: profile = [" + profile + "]");
        }


    };

    /**
     * Both actions are BluetoothA2dp broadcasts, and both handlers only log the state change.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                            handleConnectionStateChanged(intent);
                            break;
                        case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED:
                            handlePlayingStateChanged(intent);
                            break;
                    }
                }
            }
        }

        private void handleConnectionStateChanged(Intent intent) {
            // Integer.MIN_VALUE stands for a missing extra and is passed on to getHeadsetStateName
            // as is.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, Integer.MIN_VALUE);
            int previousState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);
            Logger.debug("BluetoothHeadsetManager", "handleConnectionStateChanged: state = [" + BluetoothUtils.getHeadsetStateName(state)
                    + "], previousState = ["
                    + BluetoothUtils.getHeadsetStateName(previousState) + "]");
        }

        private void handlePlayingStateChanged(Intent intent) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, Integer.MIN_VALUE);
            int previousState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);
            Logger.debug("BluetoothHeadsetManager", "handlePlayingStateChanged: state = [" + BluetoothUtils.getHeadsetStateName(state)
                    + "], previousState = ["
                    + BluetoothUtils.getHeadsetStateName(previousState) + "]");
        }
    };

    /**
     * With no adapter, no receiver is registered and no proxy is requested, so headset stays null
     * for good.
     */
    private BluetoothHeadsetManager() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);

            AppContext.getContext().registerReceiver(stateReceiver, filter);
            initProfileProxies();
        }
    }


    private static void dumpA2dp(BluetoothA2dp a2dp) {
        Logger.debug("BluetoothHeadsetManager", "dumpA2DP() called with: a2dp = [" + a2dp + "]");
        if (a2dp != null) {
            List<BluetoothDevice> connectedDevices = a2dp.getConnectedDevices();
            if (connectedDevices == null || connectedDevices.isEmpty()) {
                Logger.warn("BluetoothHeadsetManager", "dumpA2DP() connectedDevices is NULL or EMPTY.");
                return;
            }
            int size = connectedDevices.size();
            Logger.warn("BluetoothHeadsetManager", "dumpA2DP() connectedDevices size: " + size);
            for (int i = 0; i < size; i++) {
                BluetoothDevice device = connectedDevices.get(i);
                Logger.debug("BluetoothHeadsetManager", "dumpA2DP() device[" + i + "]: " +
                        BluetoothUtils.describeDevice(device) + ", isA2dpPlaying: " + a2dp.isA2dpPlaying(device));
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static BluetoothHeadsetManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static BluetoothHeadsetManager instance = new BluetoothHeadsetManager();
    }

    /**
     * BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for a malformed address.
     * Nothing happens when there is no adapter.
     */
    @SuppressWarnings("unused")
    public void connectDeviceByAddress(String address) {
        if (bluetoothAdapter != null) {
            BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(address);
            connectDevice(remoteDevice);
        }
    }

    /**
     * A2DP is requested before the headset profile, and both results are only logged.
     */
    public void connectDevice(BluetoothDevice device) {
        connectA2dpDevice(device);
        connectHeadsetDevice(device);
    }

    /**
     * A true result only means the request was accepted. The proxy itself still comes later
     * through serviceListener.
     */
    private void initProfileProxies() {
        boolean headsetProxSuccess = requestProfileProxy(BluetoothProfile.HEADSET);
        boolean a2dpProxySuccess = requestProfileProxy(BluetoothProfile.A2DP);
        Logger.debug("BluetoothHeadsetManager", "initProfileProxy() a2dpProxySuccess: " + a2dpProxySuccess + ", headsetProxSuccess: " + headsetProxSuccess);
    }

    private boolean requestProfileProxy(int profile) {
        return bluetoothAdapter.getProfileProxy(AppContext.getContext(), serviceListener, profile);
    }

    /**
     * Checks the adapter-wide A2DP state, not per device. If any device has A2DP connected,
     * connectA2dp does nothing, even for another device.
     */
    public boolean isA2dpConnected() {
        return bluetoothAdapter != null
                && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
                == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Returns true only when a device exists, A2DP is not yet connected and BluetoothUtils reports
     * success.
     */
    public boolean connectA2dp() {
        boolean result = false;
        BluetoothDevice device = getBluetoothDevice();
        if (device == null) {
            Logger.warn("BluetoothHeadsetManager", "connectA2dp() device is NULL");
        } else if (isA2dpConnected()) {
            Logger.warn("BluetoothHeadsetManager", "connectA2dp() isA2dpConnected");
        } else {
            result = connectA2dpDevice(device);
        }
        return result;
    }

    /**
     * Does nothing when A2DP is not connected, and logs only when no device is found.
     */
    public void disconnectA2dp() {
        BluetoothDevice device = getBluetoothDevice();
        if (device == null) {
            Logger.warn("BluetoothHeadsetManager", "disConnectA2dp() device is NULL");
        } else if (isA2dpConnected()) {
            disconnectA2dpDevice(device);
        }
    }

    /**
     * The headset check goes through BluetoothUtils rather than the headset proxy.
     */
    public void disconnectHeadset() {
        BluetoothDevice device = getBluetoothDevice();
        if (device == null) {
            Logger.warn("BluetoothHeadsetManager", "disconnectHeadset() device is NULL");
        } else if (BluetoothUtils.isHeadsetConnected()) {
            disconnectHeadsetDevice(device);
        }
    }

    /**
     * a2dp is passed as it stands, so it is null before the A2DP proxy has connected.
     */
    private boolean connectA2dpDevice(BluetoothDevice device) {
        Logger.debug("BluetoothHeadsetManager", "connectA2dp() called with: device = ["
                + device + "] mA2dp: " + a2dp);
        boolean result = BluetoothUtils.connectProfile(a2dp, device);
        Logger.debug("BluetoothHeadsetManager", "connectA2dp() result: " + result);
        return result;
    }

    private void disconnectA2dpDevice(BluetoothDevice device) {
        Logger.debug("BluetoothHeadsetManager", "disconnectA2dp() called with: device = ["
                + device + "] mA2dp: " + a2dp);
        boolean result = BluetoothUtils.disconnectProfile(a2dp, device);
        Logger.debug("BluetoothHeadsetManager", "disconnectA2dp() result: " + result);
    }

    /**
     * headset is passed as it stands, and the result is only logged.
     */
    public void connectHeadsetDevice(BluetoothDevice device) {
        Logger.debug("BluetoothHeadsetManager", "connectHeadset() called with: device = [" + device + "] mHeadset: " + headset);
        boolean result = BluetoothUtils.connectProfile(headset, device);
        Logger.debug("BluetoothHeadsetManager", "connectHeadset() result: " + result);
    }

    public void disconnectHeadsetDevice(BluetoothDevice device) {
        Logger.debug("BluetoothHeadsetManager", "disconnectHeadset() called with: device = [" + device + "] mHeadset: " + headset);
        boolean result = BluetoothUtils.disconnectProfile(headset, device);
        Logger.debug("BluetoothHeadsetManager", "disconnectHeadset() result: " + result);
    }

}
