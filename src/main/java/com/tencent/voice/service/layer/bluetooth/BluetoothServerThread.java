/*
 * Listens for one Bluetooth RFCOMM client and handles its bytes as commands. The constructor opens
 * the listening socket. run() then blocks in accept, hands the connection to
 * handleConnectedSocket, and closes only the listening socket. A CommandReader thread then owns
 * the connection's input stream: text starting with "abc" plays a tone, and other text is parsed
 * as JSON with cmd, brand, model and battery fields and logged.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.tencent.ai.voiceservice.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepts one RFCOMM connection on CommandManager.SPP_UUID, starts a reader for it, then
 * closes the listening socket.
 */
public class BluetoothServerThread extends Thread {

    private BluetoothAdapter adapter;
    private BluetoothServerSocket serverSocket;

    /**
     * A device without Bluetooth gives a null adapter, which also leaves serverSocket null.
     */
    public BluetoothServerThread() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (null != adapter) {
            try {
                // If the listen call fails, serverSocket stays null, and run() then returns at
                // once.
                serverSocket = adapter.listenUsingRfcommWithServiceRecord("name", CommandManager.SPP_UUID);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        BluetoothSocket socket = null;
        if (serverSocket == null) {
            return;
        }
        // The loop ends after the first accept attempt whether or not it succeeds, since
        // serverSocket is known to be non-null here. A failed accept leaves socket null, which
        // handleConnectedSocket ignores.
        while (true) {
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (serverSocket != null) {

                break;
            }
        }

        handleConnectedSocket(socket);

        // Closing the listening socket stops further connections but leaves the accepted socket
        // open for the reader thread.
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void handleConnectedSocket(BluetoothSocket socket) {
        if (socket != null) {
            BluetoothDevice remoteDevice = socket.getRemoteDevice();
            Logger.info("ServerThread","handleConnectedSocket: remoteDevice: "+remoteDevice);

            String macAddress = remoteDevice.getAddress();
            // An address that fails the format check is only logged, and no reader is started, so
            // the connection gets no handling.
            if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
                Logger.warn("ServerThread","onItemClick: macAddress: " + macAddress);
            } else {
                try {
                    InputStream inputStream = socket.getInputStream();
                    CommandReader reader = new CommandReader(inputStream);
                    new Thread(reader).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private static class CommandReader implements Runnable {
        private InputStream inputStream;
        /**
         * Created on the first "abc" command and reused for later ones within this reader.
         */
        private ToneGenerator toneGenerator;

        public CommandReader(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];

            while (true) {
                try {
                    // Blocks until bytes arrive, and -1 means the peer closed the stream. Each
                    // read is handled as one whole message, so a JSON object split across two
                    // reads fails to parse.
                    int len = inputStream.read(buffer);
                    // 对端关闭连接
                    if (len < 0) {
                        break;
                    }
                    String s = new String(buffer, 0, len);
                    Logger.info("ServerThread","run: " + s);
                    // Text starting with "abc" is a plain command and is not parsed as JSON.
                    if (s.startsWith("abc")) {
                        handleAbcCommand();
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing field or a wrong type throws JSONException, so a message such as
                    // {"cmd":1} is logged as an error and skipped.
                    int cmd = jsonObject.getInt("cmd");
                    String brand = jsonObject.getString("brand");
                    String model = jsonObject.getString("model");
                    int battery = jsonObject.getInt("battery");

                    Logger.info("ServerThread","run2 : cmd: " + cmd + ", brand: " + brand + ", model: " + model + ", battery: " + battery);
                    Logger.info("ServerThread","run: " + UUID.randomUUID());

                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        private void handleAbcCommand() {
            playTone();
        }

        private void playTone() {
            if (null == toneGenerator) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 80);
            }
            // Plays tone type 38 for 300 milliseconds; startTone returns without waiting for the
            // tone to end.
            toneGenerator.startTone(38, 300);
        }
    }

}
