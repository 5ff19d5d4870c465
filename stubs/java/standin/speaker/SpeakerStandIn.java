package standin.speaker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ai.tvsdevice.control.PortConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the smart speaker (a device), on loopback: its HTTP API
 * (httpapi.asp?command=getStatus|wlanGetApList|wlanConnectAp|setTVSAccessToken|getAlexaProfile),
 * its soft-AP setup socket and its UPnP answer to an SSDP search (with a device description,
 * whose serial number is the uuid getStatus reports: the app matches the two).
 * The access points it sees are what the test sets up; it joins one only with that AP's password.
 * Its hotspot-side API (PortConfig.deviceIp) and soft-AP socket always answer; on the home network
 * (HOME_IP) it is reachable, and answers the search, only once it joined.
 * start() points the app's speaker address settings (PortConfig, upnp.search.address) at it.
 */
public class SpeakerStandIn {
    /** The speaker's address on the home network: another loopback address of this machine. */
    private static final String HOME_IP = "127.0.0.2";

    private final String name;
    private final String uuid;
    private final String productId;
    private final String dsn;
    private final Map<String, String[]> accessPoints = new LinkedHashMap<>();
    private final HttpServer server;
    private final ServerSocket softAp;
    private final DatagramSocket ssdp;
    private HttpServer homeServer;

    /** Set by the speaker as it is set up (read by tests). */
    public volatile String joinedSsid;
    public volatile String tokenCommand;
    public volatile String provisionedSsid;
    public volatile String provisionedPsk;
    public volatile String provisionedClientId;

    private SpeakerStandIn(String name, String uuid, String productId, String dsn) throws IOException {
        this.name = name;
        this.uuid = uuid;
        this.productId = productId;
        this.dsn = dsn;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/httpapi.asp", this::handleCommand);
        server.createContext("/description.xml", this::handleDescription);
        softAp = new ServerSocket(0, 1, loopback);
        ssdp = new DatagramSocket(0, loopback);
    }

    public static SpeakerStandIn start(String name, String uuid, String productId, String dsn) throws IOException {
        SpeakerStandIn speaker = new SpeakerStandIn(name, uuid, productId, dsn);
        speaker.server.start();
        daemon(speaker::serveSoftAp);
        daemon(speaker::answerSearches);
        PortConfig.deviceIp = "127.0.0.1";
        PortConfig.httpPort = speaker.server.getAddress().getPort();
        PortConfig.localPort = PortConfig.httpPort;
        PortConfig.softApHost = "127.0.0.1";
        PortConfig.softApPort = speaker.softAp.getLocalPort();
        System.setProperty("upnp.search.address", "127.0.0.1:" + speaker.ssdp.getLocalPort());
        return speaker;
    }

    public void stop() throws IOException {
        System.clearProperty("upnp.search.address");
        server.stop(0);
        synchronized (this) {
            if (homeServer != null) {
                homeServer.stop(0);
            }
        }
        softAp.close();
        ssdp.close();
    }

    /** An access point the speaker sees; encry "NONE" for an open one. */
    public SpeakerStandIn accessPoint(String ssid, String channel, String auth, String encry, String password) {
        accessPoints.put(hex(ssid), new String[] {channel, auth, encry, password});
        return this;
    }

    /** A speaker set up before: it is on the home network named ssid. */
    public SpeakerStandIn onHomeNetwork(String ssid) {
        joinHome();
        joinedSsid = ssid;
        return this;
    }

    private void handleCommand(HttpExchange exchange) throws IOException {
        String command = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("command=")) {
                command = URLDecoder.decode(pair.substring("command=".length()), "UTF-8");
            }
        }
        String answer;
        try {
            answer = answer(command);
        } catch (JSONException | RuntimeException e) {
            answer = "Failed";
        }
        reply(exchange, answer, "text/plain");
    }

    private String answer(String command) throws JSONException {
        if (command.equals("getStatus") || command.equals("getStatusEx")) {
            return new JSONObject().put("uuid", uuid).put("DeviceName", name).put("ssid", name).toString();
        }
        if (command.equals("wlanGetApList") || command.equals("wlanGetApListEx")) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String[]> ap : accessPoints.entrySet()) {
                list.put(new JSONObject().put("ssid", ap.getKey()).put("channel", ap.getValue()[0])
                        .put("auth", ap.getValue()[1]).put("encry", ap.getValue()[2]));
            }
            return new JSONObject().put("res", String.valueOf(list.length())).put("aplist", list).toString();
        }
        if (command.startsWith("wlanConnectAp")) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String field : command.split(":")) {
                int equals = field.indexOf('=');
                if (equals > 0) {
                    fields.put(field.substring(0, equals), field.substring(equals + 1));
                }
            }
            String[] ap = accessPoints.get(fields.get("ssid"));
            if (ap == null || !("NONE".equals(ap[2]) || ap[3].equals(unhex(fields.get("pwd"))))) {
                return "Failed";
            }
            joinHome();
            joinedSsid = unhex(fields.get("ssid"));
            return "OK";
        }
        if (command.startsWith("setTVSAccessToken:")) {
            tokenCommand = command.substring("setTVSAccessToken:".length());
            return "OK";
        }
        if (command.equals("getAlexaProfile")) {
            return new JSONObject().put("client_id", uuid).put("client_secret", productId).toString();
        }
        return "unknown command";
    }

    /** On the home network, the same API at the same port as on the hotspot side. */
    private synchronized void joinHome() {
        if (homeServer != null) {
            return;
        }
        try {
            homeServer = HttpServer.create(new InetSocketAddress(HOME_IP, server.getAddress().getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        homeServer.createContext("/httpapi.asp", this::handleCommand);
        homeServer.createContext("/description.xml", this::handleDescription);
        homeServer.start();
    }

    private void handleDescription(HttpExchange exchange) throws IOException {
        reply(exchange, "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<friendlyName>" + name + "</friendlyName><serialNumber>" + uuid + "</serialNumber>"
                + "<UDN>" + uuid + "</UDN></device></root>", "text/xml");
    }

    /** Answers each SSDP search with the description's location, once it is on the home network. */
    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(search);
                if (joinedSsid == null) {
                    continue;
                }
                // The answer carries only ST and LOCATION and goes back for any datagram, whatever
                // its search target. A UPnP device answers only an M-SEARCH whose ST matches it or
                // is ssdp:all, and adds headers such as USN, EXT and CACHE-CONTROL.
                byte[] answer = ("HTTP/1.1 200 OK\r\nST: upnp:rootdevice\r\nLOCATION: http://" + HOME_IP + ":"
                        + server.getAddress().getPort() + "/description.xml\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                ssdp.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * The soft-AP setup dialogue: "INGENIC" both ways, the network to join (SSID, PSK) in,
     * PID and DSN out, the client id in, "INGENIC" out and in; messages after the first are
     * preceded by their length (4 bytes, big-endian).
     */
    private void serveSoftAp() {
        while (!softAp.isClosed()) {
            try (Socket socket = softAp.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                if (!"INGENIC".equals(readText(in, 7))) {
                    continue;
                }
                writeMessage(out, "INGENIC_PLATFORM");
                JSONObject network = new JSONObject(readText(in, in.readInt()));
                provisionedSsid = network.getString("SSID");
                provisionedPsk = network.getString("PSK");
                writeMessage(out, new JSONObject().put("PID", productId).put("DSN", dsn).toString());
                provisionedClientId = readText(in, in.readInt());
                out.write("INGENIC".getBytes(StandardCharsets.UTF_8));
                out.flush();
                readText(in, 7);
            } catch (IOException | JSONException e) {
                // the phone closed the link or sent something else: wait for the next one
            }
        }
    }

    private static String readText(DataInputStream in, int length) throws IOException {
        byte[] text = new byte[length];
        in.readFully(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    private static void writeMessage(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    private static void reply(HttpExchange exchange, String text, String type) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String hex(String text) {
        StringBuilder builder = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static String unhex(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "speaker-stand-in");
        thread.setDaemon(true);
        thread.start();
    }
}
