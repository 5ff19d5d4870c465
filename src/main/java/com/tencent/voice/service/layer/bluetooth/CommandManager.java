/*
 * Holds a context and the default BluetoothAdapter for Bluetooth commands, plus a public SPP_UUID
 * constant. An Activity is swapped for its application context, so the stored context is not tied
 * to that Activity. A null context leaves both fields null and logs nothing.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.tencent.ai.voiceservice.log.Logger;

import java.util.UUID;

public class CommandManager {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothAdapter adapter;
    private Context context;

    public CommandManager(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                this.context = context.getApplicationContext();
            } else {
                this.context = context;
            }
            // On a device without Bluetooth this is null, and the constructor only logs it.
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (!hasAdapter()) {
                Logger.debug("CommandManager", "CommandManager() device not support bluetooth");
            }
        }
    }

    private boolean hasAdapter() {
        return adapter != null;
    }


}
