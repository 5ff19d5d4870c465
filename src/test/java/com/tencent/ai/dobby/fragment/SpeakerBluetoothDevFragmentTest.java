/*
 * Hosts SpeakerBluetoothDevFragment in a bare FragmentActivity and drives it only through
 * Bluetooth broadcasts and socket input, then reads its views. One test sends a device-found
 * broadcast and lays out the list so its row exists; the other marks a headset connected, writes
 * bytes into its RFCOMM socket and polls until the brand text appears, with a 20 second limit.
 */
package com.tencent.ai.dobby.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.CommandManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The speaker's Bluetooth page lists each device the radio finds and shows what the connected headset reports. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerBluetoothDevFragmentTest {

    @Test
    public void foundDeviceIsListedByName() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        SpeakerBluetoothDevFragment fragment = new SpeakerBluetoothDevFragment();
        // commitNow attaches the fragment at once, so getView() below returns its view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Kitchen speaker");
        // The name is set both on the device and as an extra of the broadcast.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_NAME, "Kitchen speaker"));
        // Delivers the broadcast before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(R.id.device_list);
        // A RecyclerView creates its child rows only on layout, so without measure and layout
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.device_item_name);
        assertEquals("Kitchen speaker", name.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectedHeadsetsBatteryAndBrandAreShown() throws Exception {
        // BLUETOOTH_CONNECT is granted before the fragment is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        SpeakerBluetoothDevFragment fragment = new SpeakerBluetoothDevFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The headset connects; it sends battery 80 and brand "Acme" over its pipe.
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothSocket socket = headset.createRfcommSocketToServiceRecord(CommandManager.SPP_UUID);
        ReflectionHelpers.setField(socket, "mDevice", headset);
        // The connection-state broadcast tells the fragment the headset is connected.
        activity.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // The bytes go into the socket's input stream as the headset's data; the test sees the
        // result only through the two views.
        shadowOf(socket).getInputStreamFeeder().write(new byte[] {'T', 'D', 'D', 'H', 1, 15, 2, 1, 80, 3, 4, 'A', 'c', 'm', 'e'});

        TextView battery = fragment.getView().findViewById(R.id.bt_headset_device_battery_info);
        TextView brand = fragment.getView().findViewById(R.id.bt_headset_device_brand_info);
        long end = System.currentTimeMillis() + 20000;
        // Polls the brand view until it ends with "Acme", running the looper and sleeping between
        // checks.
        while (!brand.getText().toString().endsWith("Acme")) {
            assertTrue("the headset's brand was never shown", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The battery view must show its label followed by 80.
        assertEquals("电量: 80", battery.getText().toString());
        // Closes the pipe singleton so its socket does not reach other tests.
        BluetoothPipe.getInstance().closeSocket();
    }
}
