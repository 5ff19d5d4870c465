/*
 * Checks how the Bluetooth pipe reads frames from a headset's RFCOMM socket. Each test grants
 * BLUETOOTH_CONNECT and gets a remote device. It registers an observer backed by a latch and
 * starts the pipe's connection. It then writes raw frame bytes into the socket's input feeder and
 * polls the latch while idling the main looper, until the expected callback arrives or 20 seconds
 * pass. The parsed packets are then read back from the pipe's single instance.
 */
package com.tencent.voice.service.layer.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The headset's "TDDH" frames read from its RFCOMM socket give its battery and brand. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPipeTest {

    @Test
    public void framesFromTheHeadsetAreParsed() throws Exception {
        // Granted before the device is fetched and connected, since those calls require the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // Counted down by onDeviceReady; the wait loop below only ends once it reaches zero.
        final CountDownLatch ready = new CountDownLatch(1);
        BluetoothPipe.getInstance().addObserver(new BluetoothPipe.PipeObserver() {
            @Override
            public void onDeviceReady(BluetoothDevice device) {
                ready.countDown();
            }
        });

        // Robolectric's device hands out one socket; a real one knows the device it leads to.
        BluetoothSocket socket = headset.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Set before startConnect, so the socket the pipe connects through reports the headset,
        // which getDevice is checked against below.
        ReflectionHelpers.setField(socket, "mDevice", headset);

        BluetoothPipe.getInstance().startConnect(headset);
        // The headset sends: header, version 1, length 15, battery 80, brand "Acme".
        byte[] brand = "Acme".getBytes(StandardCharsets.UTF_8);
        // The length byte counts the whole frame: 4 header bytes, version, length, type 2 with
        // length 1 and value 80, type 3 with length 4 and the brand gives 4+1+1+3+6 = 15.
        byte[] frame = {'T', 'D', 'D', 'H', 1, 15, 2, 1, 80, 3, 4, brand[0], brand[1], brand[2], brand[3]};
        // Bytes written to the feeder become readable from the socket's input stream that the pipe
        // reads.
        shadowOf(socket).getInputStreamFeeder().write(frame);

        // Polls the latch every 20 ms and idles the main looper in between, so callbacks posted
        // there can run. The assertion fails with its message once 20 s have passed.
        long end = System.currentTimeMillis() + 20000;
        while (!ready.await(20, TimeUnit.MILLISECONDS)) {
            assertTrue("the headset never became ready", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(80, BluetoothPipe.getInstance().getTypeTwoPacket().getBattery());
        assertEquals("Acme", BluetoothPipe.getInstance().getTypeThreePacket().getBrand());
        assertEquals(headset, BluetoothPipe.getInstance().getDevice());
    }

    @Test
    public void headsetClosingTheLinkIsReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        final CountDownLatch failed = new CountDownLatch(1);
        BluetoothPipe.getInstance().addObserver(new BluetoothPipe.PipeObserver() {
            @Override
            public void onConnectFailed(int reason, BluetoothDevice device) {
                failed.countDown();
            }
        });
        BluetoothSocket socket = headset.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ReflectionHelpers.setField(socket, "mDevice", headset);

        BluetoothPipe.getInstance().startConnect(headset);
        // The headset sends its battery 80, then closes the link.
        shadowOf(socket).getInputStreamFeeder().write(new byte[] {'T', 'D', 'D', 'H', 1, 9, 2, 1, 80});
        // Closing the feeder ends the socket's input stream, which the pipe is expected to report
        // through onConnectFailed.
        shadowOf(socket).getInputStreamFeeder().close();

        long end = System.currentTimeMillis() + 20000;
        while (!failed.await(20, TimeUnit.MILLISECONDS)) {
            assertTrue("the closed link was never reported", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The battery parsed before the link closed is still held after the failure.
        assertEquals(80, BluetoothPipe.getInstance().getTypeTwoPacket().getBattery());
    }
}
