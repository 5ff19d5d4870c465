/*
 * Turns Bluetooth on when WorkHandler delivers a message whose what is 1; other codes are ignored.
 * enableBluetooth caches the default adapter on first use and returns false on a device without
 * one. It counts the adapter as on when it is already enabled or turning on. Only when it is off
 * does it call enable(), returning whether that request was accepted.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.tencent.voice.service.layer.utils.WorkHandler;

public class BluetoothEnabler implements WorkHandler.WorkMessageListener {
    private BluetoothAdapter adapter;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    @Override
    public void onWorkMessage(Message msg) {
        switch (msg.what) {
            case 1:
                enableBluetooth();
                break;
        }
    }

    private boolean enableBluetooth() {
        boolean isSuccess = false;
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return false;
            }
        }
        boolean isEnabled = adapter.isEnabled();
        if (isEnabled) {
            isSuccess = true;
        } else {
            int state = adapter.getState();
            // STATE_TURNING_ON
            if (state == 11) {
                // The adapter is already turning on, so it returns true without a second enable()
                // request.
                return true;
            }
            if (adapter.enable()) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }
}
