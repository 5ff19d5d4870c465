/*
 * Runs a fixed seven-step handshake that hands Wi-Fi credentials to a device over a DeviceChannel
 * and reads back its product id and serial. startProvisioning starts a thread running
 * ProvisionTask, which connects and then alternates sends and reads, reporting each step index 0
 * to 6 to the StateCallback as enabled or disabled. Most messages are framed as a 4-byte
 * big-endian length followed by UTF-8 bytes, while the opening and closing identify strings are
 * sent raw. Any failure after connecting aborts the sequence through an exception, and the channel
 * is closed in every case.
 */
package com.tencent.ai.tvsdevice.comm;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.tvsdevice.callback.PairFormatter;
import com.tencent.ai.tvsdevice.callback.StateCallback;
import com.tencent.ai.tvsdevice.info.NetworkConfigInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

public class DeviceProvisioner {

    private static final String TAG = DeviceProvisioner.class.getSimpleName();

    /**
     * Returns at once, because connecting, the handshake and every callback run on a new thread,
     * so callbacks arrive off the caller's thread.
     */
    public void startProvisioning(final DeviceChannel channel, final NetworkConfigInfo configInfo,
                                  final ProvisionCallback callback, StateCallback stateCallback,
                                  PairFormatter tokenGenerator) {
        new Thread(new ProvisionTask(channel, configInfo, callback, stateCallback, tokenGenerator)).start();
    }

    private static class ProvisionTask implements Runnable {

        private DeviceChannel channel;
        private NetworkConfigInfo info;
        /**
         * Filled from the device's step 3 reply and returned in the success map together with pid.
         */
        private String dsn;
        private String pid;
        private ProvisionCallback callback;
        private StateCallback progress;
        private PairFormatter tokenGenerator;

        public ProvisionTask(DeviceChannel channel, NetworkConfigInfo info, ProvisionCallback callback,
                             StateCallback progress, PairFormatter formatter) {
            this.channel = channel;
            this.info = info;
            this.callback = callback;
            this.progress = progress;
            this.tokenGenerator = formatter;
        }

        @Override
        public void run() {
            try {
                Log.d(TAG, info.toString());
                // A failed connect reports -1 without any step callback, and the finally block
                // still closes the channel.
                if (!channel.connect(info)) {
                    if (callback != null) {
                        callback.onResult(-1, null);
                    }
                    return;
                }

                String msg;
                Log.i(TAG, "Step 0: send ingenic");
                // The identify string goes out without a length prefix, unlike the messages of
                // steps 2 and 4.
                if (sendText("INGENIC")) {
                    progress.onEnabled(0);
                } else {
                    progress.onDisabled(0);
                    throw new IllegalStateException("Failed to send ingenic identify!");
                }

                Log.i(TAG, "Step 1: read sdk platform");
                msg = readMessage();
                // The reply is length-framed and only its prefix is checked; the whole text is
                // then logged as the platform.
                if (!TextUtils.isEmpty(msg) && msg.startsWith("INGENIC")) {
                    progress.onEnabled(1);
                } else {
                    progress.onDisabled(1);
                    throw new IllegalStateException("Can not read ack!");
                }

                Log.i(TAG, "Recv Platform: " + msg);

                Log.i(TAG, "Step 2: send ssid & psk");
                JSONObject netInfo = new JSONObject();
                netInfo.put("SSID", info.configSsid);
                netInfo.put("PSK", info.configPsk);
                // Turns every backslash-quote pair back into a bare quote, so an SSID of a"b,
                // serialized by JSONObject as "a\"b", is sent as "a"b".
                String netString = netInfo.toString().replace("\\\"", "\"");
                Log.i(TAG, "netString for SSID: " + info.configSsid);

                if (sendWithLength(netString)) {
                    progress.onEnabled(2);
                } else {
                    progress.onDisabled(2);
                    throw new IllegalStateException("Failed to send ssid & psk!");
                }

                Log.i(TAG, "Step 3: read pid & dsn");
                String productInfo = readMessage();
                if (TextUtils.isEmpty(productInfo)) {
                    progress.onDisabled(3);
                    throw new IllegalStateException("Can not read pid & dsn!");
                } else {
                    progress.onEnabled(3);
                }

                Log.i(TAG, "productInfo: " + productInfo);
                // A missing PID or DSN key makes getString throw, which the outer catch turns into
                // -3; only present but empty values reach the explicit check below.
                JSONObject jsonProduct = new JSONObject(productInfo);
                pid = jsonProduct.getString("PID");
                dsn = jsonProduct.getString("DSN");
                if (TextUtils.isEmpty(pid)
                        || TextUtils.isEmpty(dsn)) {
                    throw new IllegalStateException("Can not read parse pid & dsn!");
                }

                Log.i(TAG, "Step 4: Send ClientId");
                // The token is written onto the config object passed in, so the caller's instance
                // carries it after the run.
                info.token = tokenGenerator.format(pid, dsn);
                Log.i(TAG, "ClientId: " + info.token);
                if (sendWithLength(info.token)) {
                    progress.onEnabled(4);
                } else {
                    progress.onDisabled(4);
                    throw new IllegalStateException("Failed to send token!");
                }

                Log.i(TAG, "Step 5: Recv Ingenic End");
                // Reads exactly as many raw bytes as the identify string has (7), with no length
                // prefix; the content is only checked for emptiness and logged, not compared.
                msg = readText("INGENIC".getBytes().length);
                if (TextUtils.isEmpty(msg)) {
                    progress.onDisabled(5);
                    throw new IllegalStateException("Can not read inegnic identify!");
                } else {
                    progress.onEnabled(5);
                }

                Log.i(TAG, "identify: " + msg);

                Log.i(TAG, "Step 6: Send Ingenic(notify server exit)");
                // Sending the identify string a second time ends the exchange before success is
                // reported.
                if (sendText("INGENIC")) {
                    progress.onEnabled(6);
                } else {
                    progress.onDisabled(6);
                    throw new IllegalStateException("Failed to send ingenic identify!");
                }

                HashMap<String, String> device = new HashMap<>();
                device.put("PID", pid);
                device.put("DSN", dsn);
                if (callback != null) {
                    callback.onResult(0, device);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(-3, null);
                }
            } finally {
                channel.close();
            }
        }

        /**
         * Big-endian 4-byte length; for example, 300 becomes 00 00 01 2C.
         */
        private byte[] encodeLength(int length) {
            return new byte[] {
                    (byte) ((length & 0xff000000) >> 24),
                    (byte) ((length & 0x00ff0000) >> 16),
                    (byte) ((length & 0x0000ff00) >> 8),
                    (byte) ((length & 0x000000ff) >> 0) };
        }

        private final int readLength() {
            byte[] lenBuf = new byte[4];
            if (channel.receive(lenBuf)) {
                // Each byte is shifted and then masked because Java bytes are signed: 0xC8 widens
                // to 0xFFFFFFC8 and would otherwise set the upper bytes. A first byte of 0x80 or
                // more yields a negative int, which readMessage treats like a failed read.
                return ((lenBuf[0] << 24) & 0xff000000) | ((lenBuf[1] << 16) & 0x00ff0000) |
                        ((lenBuf[2] << 8) & 0x0000ff00) | ((lenBuf[3] << 0) & 0x000000ff);
            } else {
                return -1;
            }
        }

        private final String readText(int length) {
            byte[] buf = new byte[length];
            String result = null;

            // Returns null when the channel cannot fill the buffer; a zero length gives an empty
            // string if receive succeeds, and every caller rejects that as empty.
            if (channel.receive(buf)) {
                try {
                    result = new String(buf, 0, length, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        private final String readMessage() {
            String result = null;
            try {
                // Each message takes two receives, the 4-byte header and then a body of that
                // length, and null means either one failed.
                int length = readLength();
                if (length >= 0) {
                    result = readText(length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        private boolean sendText(String text) {
            boolean result = false;
            try {
                byte[] buf = text.getBytes("UTF-8");
                // False if the channel does not accept the bytes; there is no framing, so the
                // receiver must know the length in advance.
                result = channel.send(buf);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

        private boolean sendWithLength(String text) {
            boolean result = false;
            try {
                byte[] msg = text.getBytes("UTF-8");
                // The prefix counts UTF-8 bytes rather than characters, so a non-ASCII SSID gives
                // a larger value than the string length.
                int length = msg.length;
                // The body is sent only if the header was accepted, so a false result may follow a
                // header that already went out.
                if (channel.send(encodeLength(length))) {
                    result = channel.send(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

    }

    /**
     * Result codes are 0 for success with a map holding PID and DSN, -1 for a failed connect and
     * -3 for any later failure; the map is null unless the result is 0.
     */
    public interface ProvisionCallback {
        void onResult(int result, HashMap<String, String> device);
    }
}
