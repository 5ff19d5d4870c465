/*
 * Runs an Android service that listens for Bluetooth RFCOMM clients and answers one text request.
 * Each start command fetches the adapter again if needed, asks it to become discoverable, and
 * starts an accept thread unless one is still alive. Each accepted socket goes to a new reader
 * thread, which posts every chunk it reads to a handler on the main looper. The handler decodes
 * the chunk as text and, when it equals "getData", writes a serialized header built by
 * WupDataFactory back through the most recent reader thread.
 */
package smart.speaker.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.tencent.ai.voiceservice.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

import qrom.component.wup.QRomWupDataBuilder;

import dravebex.DravebexHeader;

public class BluetoothService extends Service {
    private BluetoothAdapter bluetoothAdapter;
    /**
     * A client must ask for this service record identifier to reach the server socket opened in
     * AcceptThread.
     */
    private static final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Replaced for each accepted socket, so the handler's replies always go to the most recently
     * connected client.
     */
    private ConnectedThread connectedThread;
    private AcceptThread acceptThread;

    @Override
    public void onCreate() {
        super.onCreate();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth; onStartCommand tries again and starts
        // no accept thread while it stays null.
        if (bluetoothAdapter == null) {
            Logger.log("BluetoothService", "Bluetooth is disable, return!");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Runs before the enabled check, so discoverability is requested even when no accept
        // thread is started.
        makeDiscoverable(1000);

        // The isAlive check stops repeated start commands from opening a second server socket
        // while the first thread is still listening.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                && (acceptThread == null || !acceptThread.isAlive())) {
            acceptThread = new AcceptThread();
            acceptThread.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void makeDiscoverable(int interval) {
        // Shadows the field and fetches the default adapter itself, so this works even when the
        // field is still null.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        try {
            // Both methods are looked up by name through reflection; any failure to find or invoke
            // them is caught below and only printed.
            Method setDiscoverableTimeout =
                    BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setDiscoverableTimeout.setAccessible(true);
            Method setScanMode =
                    BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setScanMode.setAccessible(true);

            setDiscoverableTimeout.invoke(bluetoothAdapter, interval);
            setScanMode.invoke(bluetoothAdapter,
                    BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the accept thread, not the main thread.
     */
    private void manageConnectedSocket(BluetoothSocket socket) {
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
    }

    private class AcceptThread extends Thread {
        private final BluetoothServerSocket serverSocket;

        public AcceptThread() {
            Logger.log("BluetoothService", "AcceptThread Constructor");
            BluetoothServerSocket tmp = null;

            // If listening throws, serverSocket stays null and run exits on its first pass without
            // accepting.
            try {
                tmp = bluetoothAdapter.listenUsingRfcommWithServiceRecord("SSSBluetoothServer", uuid);
            } catch (IOException e) {

            }
            serverSocket = tmp;
        }

        public void run() {
            BluetoothSocket socket = null;

            // Keeps accepting further clients after each connection; it ends only when the server
            // socket is null or accept throws.
            while (true) {
                Logger.log("BluetoothService", "AcceptThread run before accept");

                try {
                    if (serverSocket == null) {
                        break;
                    }
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    break;
                }
                Logger.log("BluetoothService", "AcceptThread run after accept");

                if (socket != null) {
                    Logger.log("BluetoothService", "AcceptThread run going to manageConnectedSocket");
                    manageConnectedSocket(socket);
                }
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        public ConnectedThread(BluetoothSocket socket) {
            Logger.log("BluetoothService", "ConnectedThread Constructor");
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = this.socket.getInputStream();
                tmpOut = this.socket.getOutputStream();
            } catch (IOException e) {

            }
            this.inputStream = tmpIn;
            this.outputStream = tmpOut;
        }

        public void run() {
            // Each read takes at most 1024 bytes, so a longer incoming message reaches the handler
            // as several chunks.
            byte[] buffer = new byte[1024];
            int bytes;
            while (true) {
                Logger.log("BluetoothService", "ConnectedThread run before read");
                try {
                    bytes = inputStream.read(buffer);
                } catch (IOException e) {
                    break;
                }
                // read returns -1 when the remote side closes the stream, and this ends the
                // thread.
                if (bytes < 0) {
                    break;
                }
                Logger.log("BluetoothService", "ConnectedThread run after read");
                // The message carries what 1000, the byte count in arg1 and the buffer as obj;
                // handleMessage uses arg1 to decode only the bytes just read.
                handler.obtainMessage(1000, bytes, -1, buffer).sendToTarget();
            }
        }

        /**
         * Called from the handler on the main thread; write errors are ignored.
         */
        public void write(byte[] bytes) {
            try {
                outputStream.write(bytes);
            } catch (IOException e2) {
            }
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (1000 == msg.what) {
                // Uses the platform default charset; a request matches only when one read
                // delivered exactly "getData", which is 7 bytes, so arg1 is 7.
                String reqCode = new String((byte[]) msg.obj, 0, msg.arg1);
                Logger.log("BluetoothService", "handleMessage reqCode:" + reqCode);
                if (reqCode.equals("getData")) {
                    DravebexHeader header = WupDataFactory.buildHeader(BluetoothService.this);
                    connectedThread.write(QRomWupDataBuilder.parseJceStructToBytes(header));
                    Logger.log("BluetoothService", "handleMessage response to client:" + header.toByteArray().length);
                }

            }
        }
    };

}
