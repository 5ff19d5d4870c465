/*
 * Connects the phone to a device's own Wi-Fi, whose SSID arrives in the "ssid" extra, and then
 * lets the user continue to choosing a network for the device. initViews() registers WifiReceiver,
 * reads the extras and, when SentinelValues.UNSET is 0, calls connectWifi(); when it is 1 it only
 * enables the continue button. WifiReceiver watches network-state broadcasts. Once the phone
 * reports the target SSID, it updates the views, enables continue and unregisters itself. On any
 * other connected SSID in mode 0 it calls connectWifi() again.
 */
package com.tencent.ai.dobby.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.manager.SentinelValues;
import com.tencent.ai.dobby.util.WifiConnectUtil;
import com.tencent.ai.voiceservice.log.Logger;

/**
 *
 * 设备配网页
 */
public class NetworkConfigureActivity extends DeviceBaseActivity implements View.OnClickListener {

	/**
	 * Mode switch on SentinelValues.UNSET: 0 joins the device's Wi-Fi from this page, 1 only
	 * asks the user to continue.
	 */
	public static final String TAG = "NetworkConfigureActivity";

	private TextView ssidText;

	private String ssid = "";
	private String deviceOem = "";

	/**
	 * Non-null exactly while registered: set in initViews(), cleared by WifiReceiver after it
	 * unregisters itself, and checked in onDestroy() so it is not unregistered twice, which would
	 * throw IllegalArgumentException.
	 */
	private WifiReceiver wifiReceiver = null;
	private WifiManager wifiManager = null;

	private ProgressBar connectingProgress;
	private TextView continueButton;
	private ImageView connectingImage;
	private TextView hintText;

	private TextView cancelButton;
	private ImageView backButton;

	private TextView headerTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_network_configure;
	}

	@Override
	protected void initViews() {
		mToolBar = findViewById(R.id.toolbar);

		wifiManager = (WifiManager) VoiceApplication.getInstance().getApplicationContext()
				.getSystemService(WIFI_SERVICE);

		wifiReceiver = new WifiReceiver();
		IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Registered before connectWifi() so the state broadcast caused by that call is seen. The
		// receiver unregisters itself once the target SSID is matched, or in onDestroy().
		this.registerReceiver(wifiReceiver, intentFilter);

		// 获取Wi-Fi名称
		Intent intent = getIntent();
		if (intent != null) {
			ssid = intent.getStringExtra("ssid");
			deviceOem = intent.getStringExtra("device_oem");
		}
		ssidText = findViewById(R.id.device_ssid);
		// Mode 1 overwrites this text just below, because this page does not join the device
		// network in that mode.
		ssidText.setText("正在连接" + ssid);
		if (SentinelValues.UNSET == 1) {
			ssidText.setText("准备给设备" + ssid + "配置网络");
		}

		continueButton = findViewById(R.id.continue_btn);
		continueButton.setOnClickListener(this);

		connectingProgress = findViewById(R.id.connecting_progress);
		connectingImage = findViewById(R.id.connecting_img);

		headerTitle = findViewById(R.id.header_title);
		headerTitle.setText(R.string.setting_add_device);

		backButton = findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);

		cancelButton = findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(this);
		cancelButton.setVisibility(View.VISIBLE);

		hintText = findViewById(R.id.hint);

		if (SentinelValues.UNSET == 0) {
			connectWifi();
		} else if (SentinelValues.UNSET == 1) {
			continueButton.setEnabled(true);
			hintText.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a configuration for ssid with an empty password and type 0, adds it, then tries the
	 * reflection connect first. A null result there is treated as not done, and
	 * enableNetwork(networkId, true) is used instead. The outcome is not awaited here;
	 * WifiReceiver learns it from the next network-state broadcast.
	 */
	private void connectWifi() {
		// 连接到Wi-Fi
		WifiConnectUtil wifiConnectUtil = new WifiConnectUtil();
		WifiConfiguration wifiConfiguration = wifiConnectUtil.createWifiConfiguration(this.ssid, "",
				0);
		int networkId = wifiManager.addNetwork(wifiConfiguration);
		boolean enable;
		if (wifiConnectUtil.connectWifiByReflection(networkId) == null) {
			Logger.debug(TAG, "connect wifi by enableNetwork method");
			enable = wifiManager.enableNetwork(networkId, true);
			Logger.debug(TAG, "ssid:" + ssid + ", networkId:" + networkId + ", enable:" + enable);
		} else {
			Logger.debug(TAG, "connect wifi by ReflectMethod");
		}
	}


    @Override
    public void onClick(View v) {
        // The SSID goes on under the same "ssid" key; NetworkListActivity reads it as the device
        // name.
        if (v.getId() == R.id.continue_btn) {
			Intent intent = new Intent(NetworkConfigureActivity.this, NetworkListActivity.class);
			intent.putExtra("ssid", ssid);
			intent.putExtra("device_oem", deviceOem);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (v.getId() == R.id.backBtn) {
			onBackPressed();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		} else if (v.getId() == R.id.cancelBtn) {
			// Cancel only broadcasts "exit_device_bind" and does not finish this page itself;
			// closing is left to whatever receives that action.
			Intent intent = new Intent();
			intent.setAction("exit_device_bind");
			sendBroadcast(intent);
		}
    }

    /**
	 * 监听是否连接上Wi-Fi
	 *
	 */
	private class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Only CONNECTED states are acted on; connecting and disconnected broadcasts are
				// ignored.
				if (NetworkInfo.State.CONNECTED.equals(netInfo.getState())) { // 如果wifi已连接
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					Logger.debug(TAG, wifiInfo.getSSID());
					// getSSID() reports a UTF-8 SSID wrapped in double quotes, so ssid is quoted
					// before comparing: ssid abc matches a reported "abc" including its quotes.
					if (wifiInfo.getSSID().equals("\"" + ssid + "\"")) {
						ssidText.setText("已成功连接到" + ssid);
						hintText.setText(R.string.network_cutting_tips);
						connectingProgress.setVisibility(View.GONE);
						connectingImage.setVisibility(View.VISIBLE);
						connectingImage.setImageResource(R.drawable.netconfigure_connected);
						continueButton.setEnabled(true);

						// Unregistering here stops later broadcasts from touching the success
						// state; nulling the field makes onDestroy() skip it.
						unregisterReceiver(wifiReceiver);
						wifiReceiver = null;
					} else if (SentinelValues.UNSET == 0) {
						connectWifi();
					}
				}
			}
		}
	}
}
