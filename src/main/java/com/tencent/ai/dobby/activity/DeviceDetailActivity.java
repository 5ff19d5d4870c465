package com.tencent.ai.dobby.activity;

import SmartService.AIPushDeviceInfo;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.manager.DingdangDeviceManager;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.comm.TvsResult;
import com.tencent.ai.voiceservice.log.Logger;

/**
 * One bound device of the account, opened from a device row of the user centre with the
 * AIPushDeviceInfo in "device_detail_extra": shows its name and serial and unbinds it from the
 * push system; the screen closes once the server has deleted the mapping.
 */
public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener, BindingListener {

    public static final String TAG = "DeviceDetailActivity";

    /** The binding callback type of a deleted push mapping (DEL_PUSH_MAP_INFO_TYPE). */
    private static final int DEL_PUSH_MAP_INFO_TYPE = 56;

    private AIPushDeviceInfo deviceInfo;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_detail;
    }

    @Override
    protected void initViews() {
        mToolBar = findViewById(R.id.toolbar);
        deviceInfo = (AIPushDeviceInfo) getIntent().getSerializableExtra("device_detail_extra");
        ((TextView) findViewById(R.id.header_title)).setText(R.string.device_detail_title);
        ((TextView) findViewById(R.id.device_detail_name)).setText(deviceInfo.devInfo.strDeviceName);
        ((TextView) findViewById(R.id.device_detail_serial)).setText(deviceInfo.devInfo.strDSN);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.device_unbind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.device_unbind:
                DingdangDeviceManager.getInstance().unbindDeviceFromPushSystem(deviceInfo, this);
                break;
        }
    }

    @Override
    public void onSuccess(int type, TvsResult result) {
        Logger.info(TAG, "onSuccess type = " + type);
        if (type == DEL_PUSH_MAP_INFO_TYPE) {
            Toast.makeText(this, R.string.device_unbind_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onError(int type, TvsResult result) {
        Logger.info(TAG, "onError type = " + type);
        if (type == DEL_PUSH_MAP_INFO_TYPE) {
            Toast.makeText(this, R.string.device_unbind_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
