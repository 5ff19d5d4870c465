/*
 * Fakes a UPnP speaker on loopback to check device discovery. An HttpServer serves a device
 * description, and a one-shot thread answers the first SSDP search datagram with a LOCATION
 * pointing at that server. The "upnp.search.address" property points the search at that socket.
 * The test idles the main looper so the search starts, polls the static uuidList, then checks the
 * device entry and the REFRESH_UI_DEVICELIST broadcast. stopSpeaker stops the search, terminates
 * the application, stops every UART client and closes both servers.
 */
package com.tencent.ai.tvsdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravevan.library.registry.ScanManager;
import com.bravevan.library.scan.uart.UartClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

/** A speaker answering the UPnP search on loopback is listed by the application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class DeviceApplicationTest {
    private HttpServer descriptionServer;
    private DatagramSocket ssdp;

    @Before
    public void startSpeaker() throws Exception {
        // Devices found by earlier tests' applications stay in the static lists.
        DeviceApplication.uuidList.clear();
        DeviceApplication.devicesMap.clear();
        // Port 0 lets the system choose a free loopback port; the location string reads it back
        // below.
        descriptionServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        descriptionServer.createContext("/description.xml", exchange -> {
            // A minimal description with friendly name, serial number and UDN; the UDN is the key
            // the test looks up in uuidList and devicesMap.
            byte[] body = ("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<friendlyName>Speaker-Test</friendlyName><serialNumber>SN1</serialNumber>"
                    + "<UDN>uuid:speaker-1</UDN></device></root>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        descriptionServer.start();
        ssdp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        final String location = "http://127.0.0.1:" + descriptionServer.getAddress().getPort() + "/description.xml";
        // Answers one search only: receive blocks for the first datagram, the reply goes back to
        // the sender's address, and the thread ends; any exception, such as the socket closed in
        // stopSpeaker, ends it quietly.
        Thread responder = new Thread(() -> {
            try {
                DatagramPacket search = new DatagramPacket(new byte[2048], 2048);
                ssdp.receive(search);
                // An HTTP-style response over UDP whose header block ends with a blank line,
                // carrying the description URL.
                byte[] answer = ("HTTP/1.1 200 OK\r\nST: upnp:rootdevice\r\nLOCATION: " + location + "\r\n\r\n").getBytes("US-ASCII");
                ssdp.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
            } catch (Exception ignored) {
            }
        });
        responder.start();
        // Must be set before the test idles the main looper, which is when the search starts.
        System.setProperty("upnp.search.address", "127.0.0.1:" + ssdp.getLocalPort());
    }

    @After
    public void stopSpeaker() {
        DeviceApplication application = (DeviceApplication) RuntimeEnvironment.getApplication();
        // The search is stopped and the application terminated before the sockets close, so
        // nothing is still sending to them.
        application.stopSearchDevices();
        application.onTerminate();
        for (UartClient client : ScanManager.clients.values()) {
            client.stop();
        }
        System.clearProperty("upnp.search.address");
        ssdp.close();
        descriptionServer.stop(0);
    }

    @Test
    public void discoveredSpeakerIsListedAndAnnounced() throws Exception {
        DeviceApplication application = (DeviceApplication) RuntimeEnvironment.getApplication();
        // The UPnP service bound at start connects when the main looper runs; that starts a search.
        shadowOf(Looper.getMainLooper()).idle();
        // Discovery runs off the main looper, so the test waits up to 10 s of wall time rather
        // than idling.
        long end = System.currentTimeMillis() + 10000;
        while (DeviceApplication.uuidList.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The speaker is listed and announced under the application's lock: taking it waits for both.
        synchronized (application) {
            assertEquals("uuid:speaker-1", DeviceApplication.uuidList.get(0));
            assertEquals("Speaker-Test", DeviceApplication.devicesMap.get("uuid:speaker-1").a_8().d());
        }
        // Runs anything discovery posted to the main thread before the broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        boolean announced = false;
        for (Intent intent : broadcasts) {
            // Any one broadcast with this action is enough; order and count are not checked.
            announced |= "REFRESH_UI_DEVICELIST".equals(intent.getAction());
        }
        assertTrue(announced);
    }
}
