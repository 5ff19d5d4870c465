/*
 * Ends the add-device flow. It sets the add-device title and hides the back button, so the only
 * way on is done. Done broadcasts "exit_device_bind", which closes every open DeviceBaseActivity,
 * this one included.
 */
package com.tencent.ai.dobby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;

/**
 * Shown once the headset found by DeviceSearchActivity is connected; "done" ends the adding flow.
 */
public class DeviceConnectedActivity extends DeviceBaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_connected;
    }

    @Override
    protected void initViews() {
        mToolBar = findViewById(R.id.toolbar);
        TextView titleText = findViewById(R.id.header_title);
        titleText.setText(R.string.setting_add_device);
        findViewById(R.id.backBtn).setVisibility(View.GONE);
        findViewById(R.id.done_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done_btn) {
            // There is no finish() here: this screen closes through its own exit receiver, like
            // the rest of the flow.
            sendBroadcast(new Intent("exit_device_bind"));
        }
    }
}
