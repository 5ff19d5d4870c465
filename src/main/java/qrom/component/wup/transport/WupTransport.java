/*
 * Posts an encoded WUP packet by HTTP to the proxy that a DobbyConnectStrategy picks for the run
 * environment, reads the whole answer and reports the traffic back to that strategy. Each failure
 * reaches the caller as a WupException: a negative code for no address, an I/O error or an empty
 * body, and the HTTP status otherwise. execute queues tasks on one shared daemon thread, so they
 * run in the order they were sent.
 */
package qrom.component.wup.transport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import qrom.component.log.QRomLog;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.transport.connect.Connection;
import qrom.component.wup.transport.connect.DobbyConnectStrategy;

/**
 * Sends an encoded WUP packet to the proxy by HTTP POST and returns the encoded answer.
 * Requests run one after another on a background thread.
 */
public final class WupTransport {
    /**
     * These are negative so they can't clash with the HTTP status codes that send also throws as
     * error codes.
     */
    public static final int ERR_NO_CONNECTION = -1;
    public static final int ERR_NETWORK = -2;
    public static final int ERR_EMPTY_RESPONSE = -3;

    private static final String TAG = "WupTransport";
    /**
     * There is a single worker, so tasks never overlap, and it is a daemon thread, so it doesn't
     * keep the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "qrom-wup");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }

    public static byte[] send(RunEnvType runEnv, byte[] body, long timeoutMillis) throws WupException {
        DobbyConnectStrategy strategy = new DobbyConnectStrategy(runEnv);
        Connection connection = strategy.createConnection();
        if (connection == null) {
            throw new WupException(ERR_NO_CONNECTION, "no connection");
        }
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection) new URL(connection.getUrl()).openConnection();
            // The one timeout value bounds both the connect and the reads.
            http.setConnectTimeout((int) timeoutMillis);
            http.setReadTimeout((int) timeoutMillis);
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "application/multipart-formdata");
            OutputStream out = http.getOutputStream();
            out.write(body);
            out.close();
            // getResponseCode sends the request and waits for the status. Any status but 200 is
            // thrown with the status as its code, so a 502 becomes error code 502.
            int status = http.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new WupException(status, "http status " + status);
            }
            InputStream in = http.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            while ((count = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, count);
            }
            in.close();
            // Traffic is counted before the empty check, so an empty answer to a 120-byte body
            // still reports 120.
            strategy.onConnectionUsed(connection, body.length + buffer.size());
            if (buffer.size() == 0) {
                throw new WupException(ERR_EMPTY_RESPONSE, "empty response");
            }
            return buffer.toByteArray();
        } catch (WupException e) {
            throw e;
        } catch (Exception e) {
            QRomLog.e(TAG, "send to " + connection.getRouteKey() + " failed: " + e);
            throw new WupException(ERR_NETWORK, String.valueOf(e.getMessage()));
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }
}
