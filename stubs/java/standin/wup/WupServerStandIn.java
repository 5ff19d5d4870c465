package standin.wup;

import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WUP proxy and its servants (the servers can't be had here): an HTTP server on
 * loopback that decodes each posted UniPacket with the project's codec and answers, per servant
 * and function, the values the test or try set up (return code "" = 0 unless set); a servant or
 * function nothing set up is not found (HTTP 404), as at a server without it. start() points the
 * app's WUP proxy address setting at it.
 */
public class WupServerStandIn {
    private static final String PROXY_ADDRESS_SETTING = "qrom.wup.proxy";

    private final HttpServer mServer;
    private final Map<String, Map<String, Object>> mAnswers = new ConcurrentHashMap<>();
    private final Map<String, Integer> mFailures = new ConcurrentHashMap<>();
    private final Map<String, UniPacket> mRequests = new ConcurrentHashMap<>();
    private final Map<String, Integer> mCounts = new ConcurrentHashMap<>();

    private WupServerStandIn() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        // membership servant: not a member, no device entitlement, unless a test answers otherwise
        answer("DobbyCPMember", "getMemberStatus", "stRsp", new SmartService.QueryMemberStatusRsp());
        answer("DobbyCPMember", "getDeviceStatus", "stRsp", new SmartService.QueryDeviceStatusRsp());
    }

    public static WupServerStandIn start() throws IOException {
        WupServerStandIn standIn = new WupServerStandIn();
        standIn.mServer.start();
        System.setProperty(PROXY_ADDRESS_SETTING, "127.0.0.1:" + standIn.mServer.getAddress().getPort());
        return standIn;
    }

    public void stop() {
        System.clearProperty(PROXY_ADDRESS_SETTING);
        mServer.stop(0);
    }

    /** Puts value under name in the answers to servant.function. */
    public WupServerStandIn answer(String servant, String function, String name, Object value) {
        mAnswers.computeIfAbsent(servant + "." + function, k -> new LinkedHashMap<>()).put(name, value);
        return this;
    }

    /** Makes servant.function fail with the given HTTP status. */
    public WupServerStandIn fail(String servant, String function, int httpStatus) {
        mFailures.put(servant + "." + function, httpStatus);
        return this;
    }

    /** The last request received for servant.function, decoded, or null. */
    public UniPacket lastRequest(String servant, String function) {
        return mRequests.get(servant + "." + function);
    }

    /** How many requests servant.function received. */
    public int requestCount(String servant, String function) {
        return mCounts.getOrDefault(servant + "." + function, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            UniPacket request = new UniPacket();
            request.setEncodeName("UTF-8");
            request.decode(readAll(exchange.getRequestBody()));
            String key = request.getServantName() + "." + request.getFuncName();
            mRequests.put(key, request);
            mCounts.merge(key, 1, Integer::sum);
            Integer failure = mFailures.get(key);
            Map<String, Object> values = mAnswers.get(key);
            if (failure != null || values == null) {
                exchange.sendResponseHeaders(failure != null ? failure : 404, -1);
                return;
            }
            UniPacket response = new UniPacket();
            response.setEncodeName("UTF-8");
            if (request.getPackageVersion() == 3) {
                response.useVersion3();
            }
            response.setServantName(request.getServantName());
            response.setFuncName(request.getFuncName());
            response.setRequestId(request.getRequestId());
            response.put("", 0);
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                response.put(entry.getKey(), entry.getValue());
            }
            byte[] body = response.encode();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int count;
        while ((count = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, count);
        }
        return buffer.toByteArray();
    }
}
