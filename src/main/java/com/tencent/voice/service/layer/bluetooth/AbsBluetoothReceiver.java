/*
 * Base broadcast receiver that drops null intents. For each other intent it passes the
 * BluetoothDevice extra, or null when the intent has none, to the subclass's onDeviceReceive.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbsBluetoothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            BluetoothDevice device = intent.hasExtra(BluetoothDevice.EXTRA_DEVICE)
                    ? (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    : null;
            onDeviceReceive(context, intent, device);
        }
    }

    protected abstract void onDeviceReceive(Context context, Intent intent, BluetoothDevice device);
}
