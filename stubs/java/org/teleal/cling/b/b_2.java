package org.teleal.cling.b;

import org.teleal.cling.c.d.DeviceDetails;
import org.teleal.cling.c.d.l;
import org.teleal.cling.c.d.m;
import org.teleal.cling.c.d.o;
import org.teleal.cling.e.d_2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for cling's ControlPoint (UPnP library, not served). A search sends an SSDP M-SEARCH to
 * the search address (system property "upnp.search.address", host:port; 127.0.0.1:1900 when unset,
 * as this stand-in only runs on this machine), reads the answers for three seconds, fetches each
 * answering device's description and adds the device to the registry.
 */
public class b_2 {
    private static final int SEARCH_SECONDS = 3;
    private final d_2 registry;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public b_2(d_2 registry) {
        this.registry = registry;
    }

    public d_2 getRegistry() {
        return registry;
    }

    /** Starts a search for all devices. */
    public void a_6() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                search();
            }
        });
    }

    /** Runs an action. */
    public void a(ActionCallback callback) {
        executor.execute(callback);
    }

    private void search() {
        // Stale remote devices are dropped only when a search starts in this stub, whereas cling's
        // registry expires them on its own maintenance thread.
        registry.maintain();
        String[] address = System.getProperty("upnp.search.address", "127.0.0.1:1900").split(":");
        String request = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: "
                + SEARCH_SECONDS + "\r\nST: ssdp:all\r\n\r\n";
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(500);
            byte[] data = request.getBytes("US-ASCII");
            // The search goes unicast to the configured address, not to the multicast group as in
            // cling, so only a responder at that address answers.
            socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(address[0], Integer.parseInt(address[1]))));
            long end = System.currentTimeMillis() + SEARCH_SECONDS * 1000L;
            byte[] buffer = new byte[2048];
            while (System.currentTimeMillis() < end) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String location = header(new String(answer.getData(), 0, answer.getLength(), "US-ASCII"), "LOCATION");
                if (location != null) {
                    readDescription(new URL(location));
                }
            }
        } catch (Exception e) {
            // The network is unreachable: nothing is found this time.
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private void readDescription(URL location) {
        l device = null;
        try {
            Document description = ActionCallback.parse(location.openStream());
            String udn = text(description.getDocumentElement(), "UDN");
            device = new l(new m(udn, location), new DeviceDetails(text(description.getDocumentElement(), "friendlyName"),
                    text(description.getDocumentElement(), "serialNumber")));
            NodeList services = description.getElementsByTagNameNS("*", "service");
            for (int index = 0; index < services.getLength(); index++) {
                Element service = (Element) services.item(index);
                device.addService(new o(device, text(service, "serviceType"), text(service, "serviceId"),
                        new URL(location, text(service, "controlURL"))));
            }
            // Listeners never hear that a discovery started in this stub; cling tells them before
            // it fetches the description.
            if (registry.a(device.a())) {
                return;
            }
            registry.addDevice(device);
        } catch (Exception e) {
            if (device != null) {
                registry.discoveryFailed(device, e);
            }
        }
    }

    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagNameNS("*", name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }
}
