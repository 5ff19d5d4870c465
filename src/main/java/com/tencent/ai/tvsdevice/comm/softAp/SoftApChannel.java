/*
 * Joins a device's Wi-Fi access point by SSID, then opens a TCP socket to the host and port in
 * PortConfig, giving a byte channel to that device. connect saves the current network and enables
 * or adds the target network. It then blocks on the instance monitor until either a broadcast
 * receiver sees the matching network connected or a delayed handler message marks a timeout, and
 * only then opens the socket. The handler sets the shared connected and failed flags through
 * synchronized methods that wake the waiting thread. send and receive use the socket opened by
 * connect, and close shuts that socket and re-enables the network saved at the start.
 */
package com.tencent.ai.tvsdevice.comm.softAp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.tvsdevice.comm.DeviceChannel;
import com.tencent.ai.tvsdevice.control.PortConfig;
import com.tencent.ai.tvsdevice.info.NetworkConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.SocketException;

public class SoftApChannel implements DeviceChannel {

    private static final String TAG = SoftApChannel.class.getSimpleName();

    private static SoftApChannel instance;

    /**
     * Target network name from the last connect call, without quotes; the receiver wraps it in
     * quotes before comparing.
     */
    private String ssid;
    /**
     * Network in use before connect, or empty when none was readable; close re-enables it.
     */
    private String previousSsid;
    /**
     * Set only through the handler and reset at the start of each connect; joinNetwork waits until
     * this or failed becomes true.
     */
    private boolean connected;
    private boolean failed;
    private Context context;
    private WifiAdminManager wifiAdmin;
    private Socket socket;
    private ChannelHandler handler;

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                // The network info carries the SSID in double quotes, so ssid MyAp matches the
                // extra info "MyAp" with quotes. The !connected check ignores repeated broadcasts
                // once the join has been recorded, and the flag itself is set later on the
                // handler's thread.
                if (!connected && info != null && info.isConnected() &&
                        ("\"" + ssid + "\"").equals(info.getExtraInfo())) {
                    Log.d(TAG, "Ap Connected");
                    handler.sendEmptyMessage(ChannelHandler.MSG_CONNECTED);
                }
            }
        }
    };

    private SoftApChannel(Context appContext) {
        this.context = appContext;
        this.handler = new ChannelHandler(this);
        this.wifiAdmin = new WifiAdminManager(appContext);
    }

    /**
     * The Context passed on the first call is the one kept; arguments to later calls are ignored.
     */
    public static synchronized SoftApChannel getInstance(Context appContext) {
        if (instance == null) {
            instance = new SoftApChannel(appContext);
        }

        return instance;
    }

    public String getCurrentSsid() {
        return wifiAdmin.getCurrentSsid();
    }

    private void savePreviousSsid() {
        previousSsid = getCurrentSsid();
    }

    private void restorePreviousSsid() {
        // An empty name means no network was known when connect ran, so nothing is re-enabled.
        if (!TextUtils.isEmpty(previousSsid)) {
            wifiAdmin.enableNetworkBySsid(previousSsid);
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Wi-Fi state changes are also delivered, but onReceive acts only on network state
        // changes.
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        context.registerReceiver(wifiReceiver, filter);
    }

    private void unregisterReceiver() {
        context.unregisterReceiver(wifiReceiver);
    }

    @Override
    public synchronized boolean connect(NetworkConfigInfo configInfo) {
        this.ssid = configInfo.ssid;
        this.connected = false;
        this.failed = false;
        // Must run before joinNetwork switches networks, or the saved name would be the target
        // itself.
        savePreviousSsid();

        if (!joinNetwork()) {
            return false;
        }

        return connectSocket();
    }

    private boolean joinNetwork() {
        boolean result = false;

        registerReceiver();

        // A network already saved on the device is tried first; only when none matches is a new
        // open configuration (empty password, type 1) added.
        boolean enabled = wifiAdmin.enableNetworkBySsid(ssid);
        Log.d(TAG, "Connect to " + ssid + " " + enabled);
        if (!enabled) {
            WifiConfiguration config = wifiAdmin.createConfiguration(ssid, "", 1);
            enabled = wifiAdmin.addAndEnableNetwork(config);
            if (!enabled) {
                // The receiver was registered above, so it must also be removed on this early
                // exit.
                unregisterReceiver();
                return false;
            }
        }

        // Give up waiting for the AP after 10 seconds
        handler.sendEmptyMessageDelayed(ChannelHandler.MSG_TIMEOUT, 10000L);
        // wait can return without either flag changing, so the loop checks again. wait releases
        // this monitor, which connect holds, so markConnected and markFailed can take it and
        // notify. An interrupt is logged and the wait resumes.
        while (true) {
            if (connected) {
                unregisterReceiver();
                result = true;
                break;
            }

            try {
                wait();
                if (failed) {
                    result = false;
                    unregisterReceiver();
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private boolean connectSocket() {
        boolean connected = false;
        // Up to five attempts, sleeping one second after each failure, so the device has about
        // five seconds to start listening after the network joins.
        int retry = 5;
        while (retry-- > 0) {
            try {
                socket = new Socket(PortConfig.softApHost, PortConfig.softApPort);
                if (socket != null) {
                    break;
                }
            } catch (IOException e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    // Ignored
                }
            }
        }

        if (socket != null) {
            try {
                // A read now blocks at most 10 seconds, so a silent peer makes receive fail with
                // an IOException instead of hanging.
                socket.setSoTimeout(10000);
                connected = true;
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        return connected;
    }

    @Override
    public synchronized void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        restorePreviousSsid();
    }

    @Override
    public synchronized boolean send(byte[] message) {
        boolean result = true;
        try {
            OutputStream stream = socket.getOutputStream();
            stream.write(message);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    @Override
    public synchronized boolean receive(byte[] buf) {
        boolean result = true;
        try {
            InputStream stream = socket.getInputStream();
            int offset = 0;
            while (offset < buf.length) {
                int count = stream.read(buf, offset, buf.length - offset);
                if (count < 0) {
                    result = false;
                    break;
                }
                offset += count;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Runs on the handler's thread; notifyAll wakes the thread waiting in joinNetwork.
     */
    private synchronized void markConnected() {
        connected = true;
        notifyAll();
    }

    private synchronized void markFailed() {
        failed = true;
        notifyAll();
    }

    /**
     * Holds the channel through a weak reference; once the channel is collected, messages are
     * ignored.
     */
    private static class ChannelHandler extends Handler {

        public static final int MSG_CONNECTED = 0;
        public static final int MSG_TIMEOUT = 1;

        private WeakReference<SoftApChannel> owner;

        public ChannelHandler(SoftApChannel channel) {
            owner = new WeakReference<>(channel);
        }

        @Override
        public void handleMessage(Message msg) {
            SoftApChannel channel = owner.get();
            if (channel != null) {
                switch (msg.what) {
                    case MSG_CONNECTED:
                        // Cancels the pending timeout so it cannot later set failed.
                        removeMessages(MSG_TIMEOUT);
                        channel.markConnected();
                        break;
                    case MSG_TIMEOUT:
                        channel.markFailed();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
