/*
 * Checks that the speaker service answers a phone's "getData" request over Bluetooth.
 * phoneConnects starts the service with the adapter enabled and reaches its private server socket
 * by reflection. It then simulates a phone connecting, giving the socket whose input the test
 * feeds and whose output sink it reads. Each test idles the main looper in 10 ms rounds until an
 * answer appears and then examines it.
 */
package smart.speaker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import dravebex.DravebexHeader;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qrom.component.wup.QRomWupDataBuilder;

/** A phone connected over Bluetooth asks the speaker service for its identity with "getData". */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

    /** The service starts and a phone connects to the RFCOMM server socket it listens on. */
    private static BluetoothSocket phoneConnects() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Enabled before the service starts, so it has an adapter to listen on.
        shadowOf(adapter).setEnabled(true);
        // startCommand(0, 1) delivers the intent with no flags as start id 1, after create.
        BluetoothService service = Robolectric.buildService(BluetoothService.class, new Intent()).create().startCommand(0, 1).get();

        // The field names acceptThread and serverSocket are read by reflection; renaming either in
        // the service breaks this helper.
        Field acceptThread = BluetoothService.class.getDeclaredField("acceptThread");
        acceptThread.setAccessible(true);
        Object thread = acceptThread.get(service);
        Field serverSocket = thread.getClass().getDeclaredField("serverSocket");
        serverSocket.setAccessible(true);
        // The returned socket is the one the server socket's accept hands out. Its input feeder
        // plays the phone's writes and its output sink holds the service's replies.
        return shadowOf((BluetoothServerSocket) serverSocket.get(thread)).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55"));
    }

    @Test
    public void getDataIsAnsweredWithTheDeviceHeader() throws Exception {
        BluetoothSocket socket = phoneConnects();
        shadowOf(socket).getInputStreamFeeder().write("getData".getBytes());
        InputStream answer = shadowOf(socket).getOutputStreamSink();
        // At most 500 rounds of 10 ms, about 5 s, idling the main looper each round until the
        // service has written something.
        for (int i = 0; i < 500 && answer.available() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Reads only what is available now, so it assumes the whole answer was written before the
        // first bytes were seen.
        byte[] bytes = new byte[answer.available()];
        answer.read(bytes);

        DravebexHeader header = new DravebexHeader();
        // The answer is read as a JCE struct in UTF-8: its businessName must be this app's package
        // name and its guid the device's guid.
        QRomWupDataBuilder.parseBytesToJceStructInUTF_8(bytes, header);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), header.businessName);
        assertEquals(DeviceIdentity.getGuid(), header.guid);
    }

    @Test
    public void phoneHangingUpAfterGetDataLeavesTheServiceRunning() throws Exception {
        BluetoothSocket socket = phoneConnects();

        // the phone asks once and hangs up: the stream ends
        OutputStream phone = shadowOf(socket).getInputStreamFeeder();
        phone.write("getData".getBytes());
        // Closing right after the request ends the stream the service reads, as a phone that hangs
        // up.
        phone.close();
        InputStream answer = shadowOf(socket).getOutputStreamSink();
        for (int i = 0; i < 500 && answer.available() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // About 200 ms more of idling lets the service react to the ended stream before the answer
        // is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("getData never answered", answer.available() > 0);
    }
}
