/*
 * A pager card for one discovered device that offers either network setup or Bluetooth pairing,
 * chosen by the device's scanType. bind fills the inflated child views and installs a button
 * handler. For Bluetooth devices the button's current text acts as the pairing state: the click
 * handler reads it, and onBluetoothConnected and onBluetoothConnectFailed rewrite it. The owner
 * passes Bluetooth results to those two methods and receives onDone, onPairingStarted and
 * onPairingEnded through the callback. bind must run before either result method or a click,
 * because it sets the fields they use.
 */
package com.tencent.ai.dobby.widget;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.DingDangMainActivity;
import com.tencent.ai.dobby.activity.NetworkConfigureActivity;
import com.tencent.ai.dobby.manager.DeviceInfo;
import com.tencent.ai.dobby.manager.SentinelValues;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.BluetoothHeadsetManager;

public class ScanDeviceView extends LinearLayout {
    private TextView title;
    private TextView descText;
    private ImageView icon;
    private TextView ssidName;
    private TextView button;
    private TextView networkDesc;
    /**
     * Kept from the constructor for starting activities and reading label strings.
     */
    private Context context;

    private ScanDeviceCallback callback;

    private DeviceInfo deviceData;

    public ScanDeviceView(Context context) {
        super(context);
        this.context = context;

        // Inflates the card layout into this view itself, so bind can find the children by id.
        inflate(getContext(), R.layout.scan_pager_item_view, this);
    }

    public void bind(final DeviceInfo deviceInfo, ScanDeviceCallback callback) {
        deviceData = deviceInfo;
        this.callback = callback;

        this.title = (TextView) findViewById(R.id.scan_item_title);
        this.title.setText(R.string.find_device);
        this.descText = (TextView) findViewById(R.id.scan_item_desc);
        this.icon = (ImageView) findViewById(R.id.scan_item_device_icon);
        this.ssidName = (TextView) findViewById(R.id.scan_item_ssid_name);
        this.button = (TextView) findViewById(R.id.scan_item_button);
        this.networkDesc = (TextView) findViewById(R.id.scan_item_network_desc);

        // 根据扫描方式区分device类型，设置设备的显示
        final int scanType = deviceInfo.scanType;
        // Types 0 and 1 show the ssid with a network button; type 2 shows the device name and
        // hides the network text; any other type keeps the layout's defaults.
        switch (scanType) {
            case 0:
            case 1:
                this.button.setText(R.string.unconfigure_network_device_btn);
                this.networkDesc.setVisibility(VISIBLE);
                this.ssidName.setText(deviceInfo.ssid);
                this.icon.setImageResource(R.drawable.dingdang_device_icon_black);
                break;
            case 2:
                this.button.setText(R.string.unconfigure_bluetooth_device_btn);
                this.networkDesc.setVisibility(GONE);
                this.ssidName.setText(deviceInfo.deviceName);
                // For Bluetooth devices ssid holds the device address; addresses with this prefix
                // get their own icon.
                if (deviceInfo.ssid.startsWith("B8:69:C2")) {
                    this.icon.setImageResource(R.drawable.avlight_aiet_1);
                } else {
                    this.icon.setImageResource(R.drawable.dingdang_device_icon_black);
                }
                break;
            default:
        }

        this.button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (scanType) {
                    case 0:
                    case 1:
                        startNetworkConfig(deviceInfo);
                        ScanDeviceView.this.callback.onDone();
                        break;
                    case 2:
                        // For type 2 the button label tells which step the card is in: the
                        // completed label closes, the retry label resets the card and pairs again,
                        // and any other label (the initial or the adding one) starts pairing.
                        String currentText = button.getText().toString();
                        String completeText = context.getResources().getString(R.string.unconfigure_bluetooth_device_btn_complete);
                        String retryText = context.getResources().getString(R.string.unconfigure_bluetooth_device_btn_retry);

                        Logger.debug("ScanDeviceView",
                                "onClick() called with: currentText = [" + currentText + "], completeText: " + completeText);

                        if (TextUtils.equals(currentText, completeText)) {
                            ScanDeviceView.this.callback.onDone();
                        } else if (TextUtils.equals(currentText, retryText)) {
                            ScanDeviceView.this.title.setText(R.string.find_device);
                            ScanDeviceView.this.descText.setVisibility(GONE);
                            if (deviceInfo.ssid.startsWith("B8:69:C2")) {
                                ScanDeviceView.this.icon.setImageResource(R.drawable.avlight_aiet_1);
                            } else {
                                ScanDeviceView.this.icon.setImageResource(R.drawable.dingdang_device_icon_black);
                            }
                            // Restores the look from bind that onBluetoothConnectFailed replaced;
                            // onPairingStarted is not sent on this path.
                            ScanDeviceView.this.ssidName.setVisibility(VISIBLE);
                            // retry
                            startBluetoothPairing(deviceInfo);
                        } else {
                            // Also reached while the adding label is shown, so another tap starts
                            // another connect call.
                            startBluetoothPairing(deviceInfo);
                            // Lets the owner lock paging while the result is pending.
                            ScanDeviceView.this.callback.onPairingStarted();
                        }
                        break;
                    default:
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug("ScanDeviceView", "onAttachedToWindow() called mDeviceData: " + deviceData);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("ScanDeviceView", "onDetachedFromWindow() called mDeviceData: " + deviceData);
    }

    private void startNetworkConfig(final DeviceInfo deviceInfo) {
        Intent intent = new Intent(context, NetworkConfigureActivity.class);
        intent.putExtra("ssid", deviceInfo.ssid);
        intent.putExtra("device_oem", deviceInfo.deviceOem);
        // Only these two OEM values change the shared SentinelValues.UNSET before the activity
        // starts; other OEMs leave its current value.
        if ("GGMM".equals(deviceInfo.deviceOem)) {
            SentinelValues.UNSET = 0;
        } else if ("INGENIC".equals(deviceInfo.deviceOem)) {
            SentinelValues.UNSET = 1;
        }
        context.startActivity(intent);
        ((DingDangMainActivity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 添加蓝牙设备
     */
    private void startBluetoothPairing(final DeviceInfo deviceInfo) {
        // ssid is passed as the Bluetooth address here, matching the address compare in the result
        // methods.
        BluetoothHeadsetManager.getInstance().connectDeviceByAddress(deviceInfo.ssid);
        // The adding label marks the attempt as pending until a result method replaces it.
        button.setText(R.string.unconfigure_bluetooth_device_btn_adding);
    }

    /**
     * 蓝牙连接建立失败
     */
    public void onBluetoothConnectFailed(BluetoothDevice device) {
        Logger.debug("ScanDeviceView", "onBluetoothConnectFailed() called with: device = [" + device + "], mDeviceData: "
                + deviceData);
        // Results for any other address, or before bind, are ignored, since the owner forwards
        // results to whichever card is on screen.
        if (device != null && deviceData != null && TextUtils.equals(device.getAddress(), deviceData.ssid)) {
            callback.onPairingEnded();
            // The retry label is what the click handler matches to reset the card and pair again.
            button.setText(R.string.unconfigure_bluetooth_device_btn_retry);
            title.setText(R.string.dingdang_device_adding_failed);
            descText.setText(R.string.scan_dialog_item_desc_failed);
            descText.setVisibility(VISIBLE);
            icon.setImageResource(R.drawable.scan_bluetooth_failed);
            ssidName.setVisibility(GONE);
        }
    }

    /**
     * 蓝牙连接建立成功
     */
    public void onBluetoothConnected(BluetoothDevice device) {
        Logger.debug("ScanDeviceView", "onBluetoothConnected() called with: device = [" + device + "], mDeviceData: "
                + deviceData);
        if (device != null && deviceData != null && TextUtils.equals(device.getAddress(), deviceData.ssid)) {
            // The completed label makes the next click call onDone; onPairingEnded is not sent
            // here.
            button.setText(R.string.unconfigure_bluetooth_device_btn_complete);
            title.setText(R.string.dingdang_device_adding_success);
            descText.setText(R.string.scan_dialog_item_desc_success);
            descText.setVisibility(VISIBLE);
            icon.setImageResource(R.drawable.scan_bluetooth_success);
            ssidName.setVisibility(GONE);
        }
    }

    public interface ScanDeviceCallback {
        void onDone(); // 任务完成，这里的任务包括了连接网络和蓝牙配对

        void onPairingStarted(); // 开始配对

        void onPairingEnded(); // 配对结束
    }
}
