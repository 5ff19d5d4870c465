package com.tencent.ai.dobby.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The speaker's Bluetooth page lists each device the radio finds. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerBluetoothDevFragmentTest {

    @Test
    public void foundDeviceIsListedByName() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        SpeakerBluetoothDevFragment fragment = new SpeakerBluetoothDevFragment();
        // commitNow creates the fragment's view at once, so its receiver is registered before the
        // broadcast.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Kitchen speaker");
        // The same broadcast the radio sends for each device it finds during discovery.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_NAME, "Kitchen speaker"));
        // Idling delivers the broadcast and any list update it posts.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(R.id.device_list);
        // Measuring with 0, the unspecified spec, and laying out at 480 x 800 makes the list
        // create its child views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.device_item_name);
        assertEquals("Kitchen speaker", name.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
