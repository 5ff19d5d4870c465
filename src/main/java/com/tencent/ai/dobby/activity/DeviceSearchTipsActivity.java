/*
 * Reads the device pattern once in initViews and shows the add-device title with back, cancel and
 * next buttons. Next opens DeviceSearchActivity and passes on the pattern and the incoming
 * my-devices list. Back returns with a slide animation. Cancel broadcasts "exit_device_bind" to
 * close the whole binding flow.
 */
package com.tencent.ai.dobby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;

/**
 * Tells the user to put the chosen device into setup mode, then opens DeviceSearchActivity with
 * the same "device_pattern" and "my_devices".
 */
public class DeviceSearchTipsActivity extends DeviceBaseActivity implements View.OnClickListener {

    private int devicePattern;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_search_tips;
    }

    @Override
    protected void initViews() {
        mToolBar = findViewById(R.id.toolbar);
        // Defaults to 0 when the caller put no pattern.
        devicePattern = getIntent().getIntExtra("device_pattern", 0);

        TextView titleText = findViewById(R.id.header_title);
        titleText.setText(R.string.setting_add_device);
        ImageView backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        TextView cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            Intent intent = new Intent(DeviceSearchTipsActivity.this, DeviceSearchActivity.class);
            intent.putExtra("device_pattern", devicePattern);
            // Read from this screen's intent when next is tapped and passed on as-is; a missing
            // extra passes null.
            intent.putStringArrayListExtra(DeviceSearchActivity.EXTRA_KEY_MY_DEVICES,
                    getIntent().getStringArrayListExtra(DeviceSearchActivity.EXTRA_KEY_MY_DEVICES));
            startActivity(intent);
            // Called right after startActivity so the next screen slides in from the right.
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (v.getId() == R.id.backBtn) {
            onBackPressed();
            // The reverse slide, so this screen leaves to the right.
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (v.getId() == R.id.cancelBtn) {
            // Every DeviceBaseActivity, this one included, finishes on this broadcast.
            sendBroadcast(new Intent("exit_device_bind"));
        }
    }
}
