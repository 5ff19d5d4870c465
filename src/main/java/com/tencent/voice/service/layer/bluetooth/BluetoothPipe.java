/*
 * Keeps one RFCOMM socket to a Bluetooth device as a lazily created singleton, reads data from it
 * and reports connection events to registered observers. A connect request is queued to the work
 * handler, which creates the socket and tries to connect, retrying up to three more times with a
 * five-second timeout on each attempt. On success a second worker runs a blocking read loop; each
 * read is parsed into a TlvPackage, its battery, brand and model items are cached, and the package
 * is posted to the UI handler. The UI handler passes it to the single PacketListener and, after
 * the first package of a connection, notifies observers that the device is ready. The socket,
 * device and socketConnected fields are shared by the work, read and timeout threads.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.database.Observable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.data.BaseData;
import com.tencent.voice.service.layer.bluetooth.data.BatteryData;
import com.tencent.voice.service.layer.bluetooth.data.BrandData;
import com.tencent.voice.service.layer.bluetooth.data.ModelData;
import com.tencent.voice.service.layer.bluetooth.data.TlvPackage;
import com.tencent.voice.service.layer.bluetooth.parser.HeadsetDataParser;
import com.tencent.voice.service.layer.utils.UIHandler;
import com.tencent.voice.service.layer.utils.WorkHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class BluetoothPipe implements UIHandler.UiMessageListener, WorkHandler.WorkMessageListener {
    private static final String TAG = "BluetoothPipe";
    private static final int MSG_UI_CONNECT_FAILED = 100;
    private static final int MSG_UI_CONNECTED = 101;
    private static final int MSG_UI_NOTIFY_PACKET = 102;
    private static final int MSG_WORK_CREATE_SOCKET = 1;

    private static final long CONNECT_TIMEOUT = 5 * 1000;

    public interface PacketListener {
        void onPacketReceived(TlvPackage packet);
    }

    public static abstract class PipeObserver {
        public void onConnectFailed(int reason, BluetoothDevice device) {
        }

        public void onConnected(BluetoothDevice device) {
        }

        public void onDeviceReady(BluetoothDevice device) {
        }
    }

    /**
     * Each dispatch walks the observer list from last to first, so an observer that unregisters
     * itself inside its callback does not make the loop skip the observers before it.
     */
    private static class PipeObservable extends Observable<PipeObserver> {
        public void dispatchConnectFailed(int reason, BluetoothDevice device) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onConnectFailed(reason, device);
            }
        }

        public void dispatchConnected(BluetoothDevice device) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onConnected(device);
            }
        }

        public void dispatchDeviceReady(BluetoothDevice device) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onDeviceReady(device);
            }
        }
    }

    private static class BluetoothPipeHolder {
        /**
         * Built on the first getInstance call, when the holder class is initialised, so the JVM's
         * class initialisation guarantees a single instance without locking.
         */
        private static BluetoothPipe instance = new BluetoothPipe();
    }

    /**
     * registerObserver on this Observable throws for a null observer or one that is already
     * registered, so addObserver must not be called twice with the same object.
     */
    private final PipeObservable observable = new PipeObservable();
    private PacketListener packetListener;

    /**
     * Counts failed connect() calls since the last startConnect; handleSocketConnectException
     * resets it to zero after reporting the final failure.
     */
    private int connectTryCount;
    private BluetoothDevice device;
    private BluetoothSocket socket;
    private BluetoothAdapter adapter;

    // 这个标记用于判断是否已经成功连接并开始读取数据
    private boolean socketConnected;

    /**
     * Latest battery, brand and model items taken from received packages; each stays null until
     * such an item arrives and is then overwritten by newer ones.
     */
    private BatteryData typeTwoPacket;
    private BrandData typeThreePacket;
    private ModelData typeFourPacket;

    private WorkHandler workerHandler;
    private UIHandler uiHandler;
    private WorkHandler readWorker;
    private ReadTask readTask;

    private boolean readStarted;

    private Handler timeoutHandler;
    private ConnectTimeoutTask timeoutTask;

    private class ConnectTimeoutTask implements Runnable {
        @Override
        public void run() {
            closeSocket();
        }
    }

    private BluetoothPipe() {
        workerHandler = WorkHandler.build(TAG, this);
        uiHandler = new UIHandler<>(this);
        startHandlers();
    }

    private void startHandlers() {
        // The timeout task runs on its own thread, because the work thread is blocked inside
        // socket.connect() while the timeout is pending.
        HandlerThread workHandler = new HandlerThread("PipeTimeoutHandler");
        workHandler.start();
        timeoutHandler = new Handler(workHandler.getLooper());
        timeoutTask = new ConnectTimeoutTask();
    }

    public void setPacketListener(PacketListener packetListener) {
        this.packetListener = packetListener;
    }

    public static BluetoothPipe getInstance() {
        return BluetoothPipeHolder.instance;
    }

    /**
     * A null device is ignored without any failure callback; otherwise the retry count and the
     * ready flag are reset before the socket work is queued.
     */
    public void startConnect(BluetoothDevice device) {
        Logger.debug(TAG, "startConnect() called with: device = [" + device + "]");
        if (device != null) {
            connectTryCount = 0;
            readStarted = false;
            workerHandler.obtainMessage(MSG_WORK_CREATE_SOCKET, device).sendToTarget();
        }
    }

    /**
     * Uses the stored device field, which handleConnectSocket set on the previous attempt.
     */
    private void retryConnect() {
        workerHandler.obtainMessage(MSG_WORK_CREATE_SOCKET, device).sendToTarget();
    }

    @Override
    public void handleUiMessage(Message msg) {
        int what = msg.what;
        Logger.debug(TAG, "handleUiMessage() what = [" + what + "]");
        switch (what) {
            case MSG_UI_CONNECT_FAILED:
                readStarted = false;
                // arg1 carries the negative reason code: -100 means no adapter, -101 socket
                // creation failed, -102 connect attempts exhausted and -103 the read loop ended.
                notifyConnectFailed(msg.arg1, (BluetoothDevice) msg.obj);
                break;
            case MSG_UI_CONNECTED:
                notifyConnected((BluetoothDevice) msg.obj);
                break;
            case MSG_UI_NOTIFY_PACKET:
                if (packetListener != null) {
                    packetListener.onPacketReceived((TlvPackage) msg.obj);
                }
                // readStarted makes onDeviceReady fire once per connect, after the first packet
                // has reached the listener; startConnect and a connect failure clear it again.
                if (!readStarted) {
                    notifyDeviceReady(device);
                    readStarted = true;
                }
                break;
        }
    }

    @Override
    public void onWorkMessage(Message msg) {
        switch (msg.what) {
            case MSG_WORK_CREATE_SOCKET:
                handleConnectSocket((BluetoothDevice) msg.obj);
                break;
        }
    }

    private void handleConnectSocket(BluetoothDevice device) {
        Logger.debug(TAG, "handleConnectSocket() called with: device = [" + device + "], mSocketConnected: " + socketConnected);
        // A socket that is already connected is kept, so a new connect request for any device is
        // ignored until closeSocket runs.
        if (!socketConnected) {
            this.device = device;
            boolean create = createSocket(device);
            if (!create) {
                Logger.error(TAG, "handleConnectSocket: create socket failed");
                return;
            }
            startSocketConnect();
        }
    }

    /**
     * Stores the default adapter in a field, which isSocketConnected relies on; each call,
     * including every retry, makes a new socket and replaces the previous one.
     */
    private boolean createSocket(BluetoothDevice device) {
        adapter = BluetoothAdapter.getDefaultAdapter() ;
        if (adapter == null) {
            sendConnectFailedMsg(-100, device);
            return false;
        }
        try {
            socket = device.createRfcommSocketToServiceRecord(CommandManager.SPP_UUID);
        } catch (IOException e) {
            e.printStackTrace();
            sendConnectFailedMsg(-101, device);
            return false;
        }
        Logger.debug(TAG, "createSocket() called with: device = [" + device + "]");
        return true;
    }

    private void startSocketConnect() {
        connectSocket();
    }

    private void connectSocket() {
        if (socket == null) {
            return;
        }
        Logger.debug(TAG, "startSocketConnect() called mSocketConnected: " + socketConnected);
        if (socketConnected) {
            return;
        }
        // Arm the timeout before connect() blocks; if it fires, closeSocket closes the socket
        // from the timeout thread, which makes the blocked connect() throw and go down the retry
        // path.
        timeoutHandler.postDelayed(timeoutTask, CONNECT_TIMEOUT);
        try {
            socket.connect();
        } catch (IOException e) {
            e.printStackTrace();
            handleSocketConnectException(device);
            return;
        } finally {
            // The pending timeout is removed whether connect() succeeded or threw, so a late
            // timeout cannot close a newly connected socket.
            timeoutHandler.removeCallbacks(timeoutTask);
        }
        // getConnectionType exists only from API level 23, so it is logged only on those releases.
        if (Build.VERSION.SDK_INT >= 23) {
            Logger.debug(TAG, "startSocketConnect " + socket.getConnectionType());
        }
        Logger.debug(TAG, "startSocketConnect connect OK!");
        // The flag is set before the connected message and the read loop, so any further connect
        // requests queued in the meantime are ignored by handleConnectSocket.
        socketConnected = true;
        postConnectedMessage(device);
        BluetoothDevicesPref.saveDeviceMac(socket.getRemoteDevice().getAddress());
        startReadLoop();
    }

    /**
     * Reports true only when the socket flag is set and the adapter's headset profile is in
     * STATE_CONNECTED; before the first createSocket the adapter is null and the result is false.
     */
    public boolean isSocketConnected() {
        boolean connected = false;
        if (adapter != null) {
            int a2dpState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            Logger.debug(TAG, "isSocketConnected() state: "
                    + BluetoothUtils.getConnectionStateName(a2dpState)
                    + ", mSocketConnected: " + socketConnected);
            connected = socketConnected && a2dpState == BluetoothProfile.STATE_CONNECTED;
        }
        return connected;
    }


    /**
     * The read worker and its task are built once and reused across connections; each call queues
     * one message that makes the task read from whatever socket is current.
     */
    private void startReadLoop() {
        if (readWorker == null) {
            readTask = new ReadTask();
            readWorker = WorkHandler.build("mReadHandler", readTask);
        }
        readWorker.sendEmptyMessage(0);
    }


    /**
     * Keeps the battery, brand and model items of a received package.
     */
    private void parseTlvPackage(TlvPackage packet) {
        Logger.debug(TAG, "parseTlvPackage() called with: packet = [" + packet + "]");
        if (packet == null) {
            Logger.warn(TAG, "parseTlvPackage() called with: packet is NULL");
            return;
        }
        // An item is kept only when its length and its class both match; for example, an item of
        // length 3 that is not a BrandData is skipped. Items with other lengths are ignored.
        for (BaseData tlvPacket : packet.getItems()) {
            switch (tlvPacket.getLength()) {
                case 2:
                    if (tlvPacket instanceof BatteryData) {
                        typeTwoPacket = (BatteryData) tlvPacket;
                    }
                    break;
                case 3:
                    if (tlvPacket instanceof BrandData) {
                        typeThreePacket = (BrandData) tlvPacket;
                    }
                    break;
                case 4:
                    if (tlvPacket instanceof ModelData) {
                        typeFourPacket = (ModelData) tlvPacket;
                    }
                    break;
            }
        }
    }

    public BatteryData getTypeTwoPacket() {
        return typeTwoPacket;
    }

    public BrandData getTypeThreePacket() {
        return typeThreePacket;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ModelData getTypeFourPacket() {
        return typeFourPacket;
    }

    /**
     * With a limit of more than 3 failures, a device that never answers gets four connect
     * attempts: the first three failures queue a retry and the fourth sends reason -102.
     */
    private void handleSocketConnectException(BluetoothDevice device) {
        connectTryCount++;
        Logger.debug(TAG, "handleSocketConnectException() called mConnectTryCount: " + connectTryCount);
        if (connectTryCount > 3) {
            sendConnectFailedMsg(-102, device);
            connectTryCount = 0;
        } else {
            // Retries are queued on the same work thread with the stored device and run again
            // through handleConnectSocket, only while socketConnected is still false.
            retryConnect();
        }
    }

    private void sendConnectFailedMsg(int reason, BluetoothDevice device) {
        Logger.error(TAG, "sendConnectFailedMsg() called with: reason = [" + reason + "]");
        uiHandler.obtainMessage(MSG_UI_CONNECT_FAILED, reason, 0, device).sendToTarget();
    }

    private void postConnectedMessage(BluetoothDevice device) {
        uiHandler.obtainMessage(MSG_UI_CONNECTED, device).sendToTarget();
    }

    public void addObserver(PipeObserver observer) {
        observable.registerObserver(observer);
    }

    public void removeObserver(PipeObserver observer) {
        observable.unregisterObserver(observer);
    }

    private void notifyConnectFailed(int reason, BluetoothDevice device) {
        observable.dispatchConnectFailed(reason, device);
    }

    private void notifyConnected(BluetoothDevice device) {
        observable.dispatchConnected(device);
    }

    private void notifyDeviceReady(BluetoothDevice device) {
        observable.dispatchDeviceReady(device);
    }

    /**
     * Can be called from the timeout thread, the read thread or by callers; clearing
     * socketConnected first lets a later startConnect create a new socket.
     */
    public void closeSocket() {
        Logger.debug(TAG, "closeSocket() called");
        socketConnected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the read worker, whose thread stays inside readPackets for as long as the socket
     * delivers data.
     */
    private class ReadTask implements WorkHandler.WorkMessageListener {
        private InputStream inputStream;

        @Override
        public void onWorkMessage(Message msg) {
            int what = msg.what;
            openInputStream();
        }

        /**
         * If the stream cannot be opened, the task returns without any failure callback.
         */
        private void openInputStream() {
            try {
                inputStream = socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            readPackets();
        }

        private void readPackets() {
            // Each read() result is parsed on its own, so the parser sees at most 200 bytes at a
            // time and no bytes are carried over from one read to the next.
            byte[] data = new byte[200];
            while (true) {
                // inputStream is set once in openInputStream and never cleared here, so the loop
                // ends only at end of stream or through the IOException branch.
                if (inputStream == null) {
                    break;
                }
                try {
                    // The parser always gets the whole 200-byte buffer; bytes past the count from
                    // read() are cleared so nothing from an earlier, longer read stays in it.
                    int count = inputStream.read(data);
                    if (count < 0) {
                        // A negative count means end of stream: failure reason -103 is sent and
                        // the socket is closed, which resets socketConnected.
                        sendConnectFailedMsg(-103, device);
                        closeSocket();
                        break;
                    }
                    // For example, if read() returns 12, indexes 12 to 199 are zeroed and indexes
                    // 0 to 11 keep the new data.
                    Arrays.fill(data, count, data.length, (byte) 0);
                    TlvPackage packet = HeadsetDataParser.parse(data);
                    // 这里解析包进行一些状态的赋值
                    parseTlvPackage(packet);
                    uiHandler.obtainMessage(MSG_UI_NOTIFY_PACKET, packet).sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The IOException branch reports the same reason -103 as end of stream; this
                    // branch is also taken when closeSocket closes the socket while read() is
                    // blocked.
                    sendConnectFailedMsg(-103, device);
                    closeSocket();
                    break;
                }
            }
        }
    }
}
