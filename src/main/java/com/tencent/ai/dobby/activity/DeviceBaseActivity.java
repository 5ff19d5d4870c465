package com.tencent.ai.dobby.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the device binding screens: each closes on the "exit_device_bind" broadcast, which ends
 * the binding flow.
 */
public abstract class DeviceBaseActivity extends BaseActivity {

    private BroadcastReceiver exitBindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(exitBindReceiver, new IntentFilter("exit_device_bind"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitBindReceiver);
        super.onDestroy();
    }
}
