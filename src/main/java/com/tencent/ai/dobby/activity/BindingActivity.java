/*
 * Binds a speaker to the user's Wi-Fi and cloud account along one of two paths, chosen by
 * SentinelValues.UNSET. With value 0 it joins the phone to the network named in the launch intent
 * and waits for a UPnP scan to report the device with the matching uuid. It then fetches that
 * device's profile over HTTP, sends it a login token, and registers it with the push system, while
 * a 60-second timeout dialog stays armed. With value 1 it joins the device's open hotspot and
 * polls until the join is seen. It then hands the target network's credentials and a
 * token-building callback to a DeviceProvisioner, returns to the phone's earlier network, and
 * registers the device once the phone is back on the target network. The done button, the back key
 * and the timeout dialog each send the "exit_device_bind" broadcast.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.manager.DeviceInfo;
import com.tencent.ai.dobby.manager.DingdangDeviceManager;
import com.tencent.ai.dobby.manager.SentinelValues;
import com.tencent.ai.dobby.permission.TipDialog;
import com.tencent.ai.dobby.util.WifiConnectUtil;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.comm.TvsResult;
import com.tencent.ai.tvs.state.BindDeviceInfo;
import com.tencent.ai.tvs.state.DeviceStatus;
import com.tencent.ai.tvs.state.LoginState;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvsdevice.callback.PairFormatter;
import com.tencent.ai.tvsdevice.callback.ResultCallback;
import com.tencent.ai.tvsdevice.callback.StateCallback;
import com.tencent.ai.tvsdevice.comm.DeviceChannel;
import com.tencent.ai.tvsdevice.comm.DeviceProvisioner;
import com.tencent.ai.tvsdevice.comm.softAp.SoftApChannel;
import com.tencent.ai.tvsdevice.comm.softAp.WifiAdminManager;
import com.tencent.ai.tvsdevice.control.DeviceApi;
import com.tencent.ai.tvsdevice.control.PortConfig;
import com.tencent.ai.tvsdevice.info.NetworkConfigInfo;
import com.tencent.ai.tvsdevice.util.DeviceUtils;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备绑定页面
 */
public class BindingActivity extends DeviceBaseActivity implements
        View.OnClickListener, DingdangDeviceManager.DeviceScanListener, BindingListener, ResultCallback {

    public static final String TAG = "BindingActivity";

    /**
     * Fetched from the application context in initViews on both paths; used to read the live SSID
     * and to add and enable networks.
     */
    private WifiManager wifiManager = null;
    /**
     * Created only on path 0. It is reset to null whenever it is unregistered, so a second
     * unregister is never attempted.
     */
    private WifiReceiver wifiReceiver = null;

    /**
     * Null or empty until the device reports it: from the profile JSON on path 0, or from the
     * "PID" param on path 1. While it is unset, networkStateReceiver ignores the target network.
     */
    private String productId;
    private String cloudToken;
    /**
     * Starts as the intent's "uuid" and selects the scanned device on path 0; path 1 replaces it
     * with the provisioned "DSN".
     */
    private String deviceUuid;
    /**
     * Target network from the intent. Path 0 passes it through DeviceUtils.formatSsid before
     * joining or comparing, while the soft-AP code uses it raw.
     */
    private String ssid;
    /**
     * On path 1 this is also the SSID of the device's own hotspot.
     */
    private String deviceName;
    private String deviceOem;

    private String password;
    /**
     * Read from the intent with a default of 0 and passed unchanged to createWifiConfiguration.
     */
    private int encryptType;
    /**
     * Copies of ssid and password that path 1 hands to the device in NetworkConfigInfo.
     */
    private String configSsid;
    private String configPsk;
    /**
     * Hotspot SSID; networkStateReceiver sets wifiConnected when the phone reports being joined to
     * it.
     */
    private String deviceSsid;
    /**
     * Network that was active before provisioning, without quotes. An empty value means there is
     * nothing to return to afterwards.
     */
    private String currentSsid;
    /**
     * Reset to 10 before polling starts. The post-decrement allows ten delayed rechecks after the
     * first check, about 10 s in all, before MSG_CHECK_NET gives up.
     */
    private int retryCount = 10;

    private TextView connectingResult;
    private ImageView connectingImage;
    private TextView tipsText;
    private ImageView backButton;
    private TextView titleText;
    private TextView doneButton;

    /**
     * Runs on the main looper. What 0 is the binding timeout, posted 60 s after onCreate on path 0
     * and removed by showConnectingSuccess. What 1 repeats the push registration with the same
     * arguments that onSuccess tag 4 uses.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                TipDialog tipDialog = new TipDialog(BindingActivity.this);
                tipDialog.setTitleText(BindingActivity.this.getResources().getString(R.string.binding_timeout_title));
                tipDialog.setButtonText(BindingActivity.this.getResources().getString(R.string.return_previous));
                tipDialog.setContentText(BindingActivity.this.getResources().getString(R.string.binding_timeout_tips));
                tipDialog.setOnConfirmListener(new TipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent exitIntent = new Intent();
                        // Same broadcast action as the done button and the back key.
                        exitIntent.setAction("exit_device_bind");
                        BindingActivity.this.sendBroadcast(exitIntent);
                    }
                });
                // Showing a dialog on a finishing activity can fail with a window-token error, so
                // the dialog is skipped in that case.
                if (!BindingActivity.this.isFinishing()) {
                    tipDialog.show();
                }
            } else if (msg.what == 1) {
                // Passes deviceUuid in three argument slots, in the same order used at every other
                // call site here.
                DingdangDeviceManager.getInstance().registerDeviceToPushSystem("", 5, "TVSSpeaker", deviceName, deviceOem, deviceUuid, deviceUuid, productId, deviceUuid, BindingActivity.this);
            }
        }
    };

    /**
     * Intent keys read in initViews. They are compared as exact strings, so the sender must use
     * the same spelling.
     */
    public static final String EXTRA_KEY_PASSWORD = "password";
    public static final String EXTRA_KEY_ENCTYTYPE = "encrytype";
    
    /**
     * These four are built only in onCreate's path-1 branch and stay null on path 0.
     */
    private ConfigHandler configHandler;
    private DeviceProvisioner deviceBinder;
    private WifiAdminManager wifiAdminManager;
    private DeviceChannel softApConnector;

    /**
     * WX when UserInfoHolder's loginType is 0, otherwise QQOpen. It is set before provisioning
     * starts because tokenCallback reads it.
     */
    private ELoginPlatform loginPlatform;

    /**
     * Written by networkStateReceiver and polled by MSG_CHECK_NET. Both run on the main thread, so
     * no locking is needed.
     */
    private boolean wifiConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On path 0, DeviceApi replies and scan results are routed to this activity, and the
        // timeout is armed for 60 000 ms.
        if (SentinelValues.UNSET == 0) {
            DeviceApi.getInstance(PortConfig.httpPort).setCallback(BindingActivity.this);
            DingdangDeviceManager.getInstance().setScanListener(this);
            timeoutHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        } else if (SentinelValues.UNSET == 1) {
            configHandler = new ConfigHandler();
            wifiAdminManager = new WifiAdminManager(this);
            deviceBinder = new DeviceProvisioner();
            softApConnector = SoftApChannel.getInstance(this);

            // The earlier network is recorded before switching to the hotspot so that
            // MSG_CONFIG_DONE can rejoin it.
            saveCurrentSsid();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            // onDestroy unregisters this receiver under the same UNSET == 1 condition.
            registerReceiver(networkStateReceiver, intentFilter);

            saveCurrentSsid();

            wifiConnected = false;
            // Open hotspot profile: the device name as SSID, an empty key, and type 1.
            WifiConfiguration config = wifiAdminManager.createConfiguration(deviceName, "", 1);
            if (!wifiAdminManager.addAndEnableNetwork(config)) {
                // An arg1 of -1 sends MSG_CONFIG_DONE down its failure branch, which shows a toast
                // and still restores the earlier network.
                configHandler.obtainMessage(ConfigHandler.MSG_CONFIG_DONE, -1, 0).sendToTarget();
            } else {
                deviceSsid = deviceName;
                configSsid = ssid;
                configPsk = password;
                loginPlatform = UserInfoHolder.getInstance().loginType == 0 ? ELoginPlatform.WX : ELoginPlatform.QQOpen;
                cloudToken = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", this.getApplicationContext()).buildLoginInfo(loginPlatform);
                // Polling starts at once; provisioning begins only after the receiver reports the
                // hotspot join.
                retryCount = 10;
                configHandler.sendEmptyMessage(ConfigHandler.MSG_CHECK_NET);
            }
        }
    }

    @Override
    public void onSuccess(int tag, Object obj) {
        switch (tag) {
            case 4:
                Logger.info(TAG, "SETTVSTOKEN_TYPE success");
                String description = String.format(getResources().getString(R.string.cloud_binding_start), deviceName);
                connectingResult.setText(description);
                tipsText.setText(getResources().getString(R.string.cloud_binding_start_subtitle));

                VoiceApplication.getInstance().stopSearchDevices();
                DingdangDeviceManager.getInstance().registerDeviceToPushSystem("", 5, "TVSSpeaker", deviceName, deviceOem, deviceUuid, deviceUuid, productId, deviceUuid, this);
                break;
            case 3:
                Logger.info(TAG, "GETALEXAPROFILE_TYPE success");
                try {
                    // obj must be a JSON string containing "productID" and "ip". If either key is
                    // missing, a JSONException is only logged, productId stays unchanged, and no
                    // token is sent.
                    JSONObject alexaObj = new JSONObject((String) obj);
                    String productId = alexaObj.getString("productID");
                    String localIp = alexaObj.getString("ip");
                    this.productId = productId;
                    // BindDeviceInfo is later built from these LoginState values, which are read
                    // as dsn and guid.
                    LoginState.getInstance().productId = productId;
                    LoginState.getInstance().deviceUuid = deviceUuid;
                    loginPlatform = UserInfoHolder.getInstance().loginType == 0 ? ELoginPlatform.WX : ELoginPlatform.QQOpen;
                    cloudToken = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", this.getApplicationContext()).buildLoginInfo(loginPlatform);
                    // The token goes to the IP the device reported in its profile, not to the one
                    // parsed from the UPnP identity.
                    DeviceApi.getInstance(PortConfig.httpPort).setAccessToken(localIp, cloudToken);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(int tag, Object obj) {
        switch (tag) {
            case 4:
                Logger.error(TAG, "SETTVSTOKEN_TYPE error");
                break;
            case 3:
                Logger.error(TAG, "GETALEXAPROFILE_TYPE error");
                break;
        }
    }

    @Override
    public void onScanWIFIDevice(List<DeviceInfo> list) {
    }

    @Override
    public void onScanUPnPDevice(List<DeviceInfo> list) {
        for (DeviceInfo di: list) {
            Logger.info(TAG, "uuid:" + deviceUuid);
            Logger.info(TAG, "device.uuid:" + di.uuid);
            if (deviceUuid.equals(di.uuid)) {
                String ip = extractIpAddress(di.identity);
                DeviceApi.getInstance(PortConfig.httpPort).fetchAlexaProfile(ip);
            }
        }
    }

    /**
     * Extract the ip address from the url.
     *
     * @param url - The url contains the ip address.
     * @return the ip address; null if no ip address found.
     */
    private String extractIpAddress(String url) {
        // Null or empty input returns null without running the regex.
        if (!TextUtils.isEmpty(url)) {
            Pattern pattern = Pattern.compile("((\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}))");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        return null;
    }


    /**
     * Registered only on path 1. It watches for the hotspot join and, after provisioning, for the
     * return to the target network.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
                // "networkInfo" is the value of WifiManager.EXTRA_NETWORK_INFO.
                NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");

                // Latches to true once. getExtraInfo reports the SSID in double quotes, hence the
                // wrapping.
                if (!wifiConnected && networkInfo != null) {
                    if (networkInfo.isConnected() && ("\"" + deviceSsid + "\"").equals(networkInfo.getExtraInfo())) {
                        wifiConnected = true;
                    }
                }

                if (networkInfo != null) {
                    // configSsid is a copy of ssid, so this branch fires when the phone is back on
                    // the target network.
                    if (networkInfo.isConnected() && ("\"" + configSsid + "\"")
                            .equals(networkInfo.getExtraInfo())) {
                        // Before provisioning supplies productId, reaching the target network does
                        // nothing.
                        if (productId == null || productId.equals("")) {
                        } else {
                            // Rechecks the live SSID. The push call runs 3000 ms later on a
                            // handler created on the main thread.
                            if (wifiManager.getConnectionInfo().getSSID().equals("\"" + ssid + "\"")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                            DingdangDeviceManager.getInstance().registerDeviceToPushSystem("", 5, "TVSSpeaker", deviceName, deviceOem, deviceUuid, deviceUuid, productId, deviceUuid, BindingActivity.this);
                                    }
                                }, 3000);
                            } else {
                                // Rejoins through connectToWifi, which applies formatSsid, unlike
                                // the raw comparison above.
                                connectToWifi();
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_binding;
    }

    @Override
    protected void initViews() {
        // Set on both paths; networkStateReceiver and connectToWifi depend on it.
        wifiManager = (WifiManager) VoiceApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (SentinelValues.UNSET == 0) {
            wifiReceiver = new WifiReceiver();
            IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(wifiReceiver, intentFilter);
        }

        // A missing extra leaves its string field null and encryptType at 0.
        Intent receiveIntent = getIntent();
        if (receiveIntent != null) {
            deviceUuid = receiveIntent.getStringExtra("uuid");
            ssid = receiveIntent.getStringExtra("ssid");
            deviceName = receiveIntent.getStringExtra("device_name");
            deviceOem = receiveIntent.getStringExtra("device_oem");
            password = receiveIntent.getStringExtra(EXTRA_KEY_PASSWORD);
            encryptType = receiveIntent.getIntExtra(EXTRA_KEY_ENCTYTYPE, 0);
        }
        mToolBar = (Toolbar) findViewById(R.id.toolbar);

        connectingResult = (TextView) findViewById(R.id.connecting_result);
        String connectingText = String.format(
                getResources().getString(R.string.connecting_network), deviceName);
        connectingResult.setText(connectingText);
        tipsText = (TextView) findViewById(R.id.connecting_tips);

        connectingImage = (ImageView) findViewById(R.id.connecting_img);

        doneButton = (TextView) findViewById(R.id.done_btn);
        doneButton.setOnClickListener(this);
        String tipsFormat = getResources().getString(R.string.connecting_tips);
        // This local shadows the tipsText field, which is why the field is assigned through this.
        String tipsText;
        // Path 0 shows the formatted SSID, path 1 the raw SSID, and any other UNSET value repeats
        // the connecting text.
        if (SentinelValues.UNSET == 0) {
            tipsText = String.format(tipsFormat, DeviceUtils.formatSsid(ssid));
        } else if (SentinelValues.UNSET == 1) {
            tipsText = String.format(tipsFormat, ssid);
        } else {
            tipsText = connectingText;
        }
        this.tipsText.setText(tipsText);

        titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText(R.string.setting_add_device);

        backButton = (ImageView) findViewById(R.id.backBtn);
        // The header back button is hidden, so only the system back key or the done button leaves
        // the page.
        backButton.setVisibility(View.GONE);

        // Joins only after ssid, password and encryptType have been read from the intent above.
        if (SentinelValues.UNSET == 0) {
            connectToWifi();
        }
    }

    /**
     * Adds a profile for the formatted ssid on every call, even when it repeats. It first tries
     * WifiConnectUtil's reflection path; if that returns null, it falls back to enableNetwork with
     * other networks disabled.
     */
    private void connectToWifi() {
        WifiConnectUtil wifiConnectUtil = new WifiConnectUtil();
        WifiConfiguration config = wifiConnectUtil
                .createWifiConfiguration(DeviceUtils.formatSsid(ssid), password, encryptType);

        // addNetwork returns -1 when the profile is rejected, and that value is still passed on
        // below.
        int netId = wifiManager.addNetwork(config);

        if (wifiConnectUtil.connectWifiByReflection(netId) == null) {
            Logger.info(TAG, "connect wifi by enableNetwork method");
            boolean enable = wifiManager.enableNetwork(netId, true);
            Logger.info(TAG, "ssid:" + DeviceUtils.formatSsid(ssid)
                    + ", networkId:" + netId + ", enable:" + enable);
        } else {
            Logger.info(TAG, "connect wifi by ReflectMethod");
        }
    }

    @Override
    public void onSuccess(int reqId, TvsResult result) {
        switch (reqId) {
            case 60:
                int curStatus = DeviceStatus.getInstance().status;
                Logger.info(TAG, "BIND_GET_DEVICE_STATUS_TYPE success:" + curStatus);
                if (curStatus == 1) {
                    BindDeviceInfo info = new BindDeviceInfo();
                    info.productId = productId;
                    // dsn and guid both come from LoginState.deviceUuid, which the profile handler
                    // or tokenCallback filled.
                    info.dsn = LoginState.getInstance().deviceUuid;
                    info.deviceOem = deviceOem;
                    info.guid = LoginState.getInstance().deviceUuid;
                    DingdangDeviceManager.getInstance().updateUserAttribute(info);
                }
                showConnectingSuccess();
                break;

            case 55:
                Logger.info(TAG, "SET_PUSH_MAP_INFOEX_TYPE success");
                BindDeviceInfo info = new BindDeviceInfo();
                info.productId = productId;
                info.dsn = LoginState.getInstance().deviceUuid;
                info.deviceOem = deviceOem;
                info.guid = LoginState.getInstance().deviceUuid;
                DingdangDeviceManager.getInstance().unbindDevice(info, this);
                break;
        }
    }

    @Override
    public void onError(int reqId, TvsResult result) {
        switch (reqId) {
            // A status-query error still ends in the success screen.
            case 60:
                Logger.error(TAG, "BIND_GET_DEVICE_STATUS_TYPE error");
                showConnectingSuccess();
                break;

            case 55:
                Logger.error(TAG, "SET_PUSH_MAP_INFOEX_TYPE error");
                break;
        }
    }

    private void showConnectingSuccess() {
        // Removing message 0 cancels the pending timeout dialog.
        timeoutHandler.removeMessages(0);
        connectingResult.setText(R.string.connecting_success);
        /* 当前连接设备名 */
        String text = String.format(getResources().getString(
                R.string.connecting_success_tips), deviceName);
        tipsText.setText(text);
        connectingImage.setImageResource(R.drawable.wifi_connecting_success);
        // The done button appears only here, so exiting through it is possible only after success.
        doneButton.setVisibility(View.VISIBLE);
    }

    private class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only CONNECTED states matter; other transitions are ignored.
                if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    Logger.info(TAG, wifiInfo.getSSID());
                    // getSSID returns the name in double quotes, so the formatted ssid is wrapped
                    // before comparing.
                    if (wifiInfo.getSSID().equals("\"" + DeviceUtils.formatSsid(ssid) + "\"")) {
                        Logger.info(TAG, "正确连上了wifi，停止广播接收");
                        // Unregisters itself on the first join to the target, so later network
                        // changes are not seen on path 0.
                        unregisterReceiver(wifiReceiver);
                        wifiReceiver = null;
                        VoiceApplication.getInstance().stopSearchDevices();
                        DingdangDeviceManager.getInstance().stopScan();
                    } else {
                        // Any other network that connects triggers another join attempt, so this
                        // retries until the target network is the one connected.
                        connectToWifi();
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only done_btn has this listener, and it sends the same exit broadcast as back and the
        // timeout dialog.
        switch (v.getId()) {
            case R.id.done_btn:
                Intent exitIntent = new Intent();
                exitIntent.setAction("exit_device_bind");
                BindingActivity.this.sendBroadcast(exitIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the broadcast and slide animation follow.
        super.onBackPressed();
        Intent exitIntent = new Intent();
        exitIntent.setAction("exit_device_bind");
        BindingActivity.this.sendBroadcast(exitIntent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the soft-AP path registers networkStateReceiver. wifiReceiver unregisters itself
        // once the target is joined, or here if the page is left before that.
        if (SentinelValues.UNSET == 1) {
            unregisterReceiver(networkStateReceiver);
        }
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    private void saveCurrentSsid() {
        // Quotes are stripped, so "\"Home\"" becomes "Home". A null info or "<unknown ssid>"
        // yields "", which disables the restore in MSG_CONFIG_DONE.
        WifiInfo info = wifiAdminManager.getConnectionInfo();
        String ssid = "";
        if (info != null) {
            ssid = info.getSSID().replace("\"", "");
            if (ssid.equals("<unknown ssid>")) {
                ssid = "";
            }
        }
        currentSsid = ssid;
    }

    /**
     * Forwards the provisioner's result to MSG_CONFIG_DONE, where errno 0 means success and params
     * holds "PID" and "DSN".
     */
    private DeviceProvisioner.ProvisionCallback softApCallback = new DeviceProvisioner.ProvisionCallback() {
        @Override
        public void onResult(int errno, HashMap<String, String> params) {
            configHandler.obtainMessage(ConfigHandler.MSG_CONFIG_DONE, errno, 0, params).sendToTarget();
        }
    };

    /**
     * Maps provisioning phases 0 to 6 onto what 1000 to 1006. arg1 is always 2000, and arg2 is
     * 2001 for enabled and 2002 for disabled. Other phases are dropped.
     */
    private StateCallback deviceStateListener = new StateCallback() {

        @Override
        public void onEnabled(int phase) {
            switch (phase) {
                case 0:
                    configHandler.obtainMessage(1000, 2000, 2001).sendToTarget();
                    break;
                case 1:
                    configHandler.obtainMessage(1001, 2000, 2001).sendToTarget();
                    break;
                case 2:
                    configHandler.obtainMessage(1002, 2000, 2001).sendToTarget();
                    break;
                case 3:
                    configHandler.obtainMessage(1003, 2000, 2001).sendToTarget();
                    break;
                case 4:
                    configHandler.obtainMessage(1004, 2000, 2001).sendToTarget();
                    break;
                case 5:
                    configHandler.obtainMessage(1005, 2000, 2001).sendToTarget();
                    break;
                case 6:
                    configHandler.obtainMessage(1006, 2000, 2001).sendToTarget();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDisabled(int phase) {
            switch (phase) {
                case 0:
                    configHandler.obtainMessage(1000, 2000, 2002).sendToTarget();
                    break;
                case 1:
                    configHandler.obtainMessage(1001, 2000, 2002).sendToTarget();
                    break;
                case 2:
                    configHandler.obtainMessage(1002, 2000, 2002).sendToTarget();
                    break;
                case 3:
                    configHandler.obtainMessage(1003, 2000, 2002).sendToTarget();
                    break;
                case 4:
                    configHandler.obtainMessage(1004, 2000, 2002).sendToTarget();
                    break;
                case 5:
                    configHandler.obtainMessage(1005, 2000, 2002).sendToTarget();
                    break;
                case 6:
                    configHandler.obtainMessage(1006, 2000, 2002).sendToTarget();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Called by the provisioner with the device's product id and DSN. It stores both in LoginState
     * and returns the login info for loginPlatform, which onCreate set before polling began.
     */
    private PairFormatter tokenCallback=new PairFormatter() {
        @Override
        public String format(String productId,String DSN) {
            LoginState.getInstance().productId = productId;
            LoginState.getInstance().deviceUuid = DSN;

            TvsLoginManager loginManager = TvsLoginManager.getInstance("YOUR_WX_APP_ID",
                    "YOUR_QQ_APP_ID", BindingActivity.this);
            return loginManager.buildLoginInfo(loginPlatform);
        }
    };

    /* Handles the connection of hotspot */
    private class ConfigHandler extends Handler {
        /**
         * Values 0 to 2 form the sequence check, send, done. Each is posted from onCreate, this
         * handler itself, or softApCallback.
         */
        static final int MSG_CHECK_NET = 0;
        static final int MSG_SEND_WIFIINFO = 1;
        static final int MSG_CONFIG_DONE = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_NET:
                    // Worked case: if the hotspot is never seen, retryCount steps from 10 down to
                    // 0 over about ten one-second delays, then done is posted with arg1 -2.
                    if (wifiConnected) {
                        this.sendEmptyMessage(MSG_SEND_WIFIINFO);
                    } else {
                        if (retryCount-- > 0) {
                            sendEmptyMessageDelayed(MSG_CHECK_NET, 1000);
                        } else {
                            this.obtainMessage(MSG_CONFIG_DONE, -2, 0).sendToTarget();
                        }
                    }
                    break;
                case MSG_SEND_WIFIINFO:
                    NetworkConfigInfo info = new NetworkConfigInfo();
                    info.ssid = deviceSsid;
                    info.configSsid = configSsid;
                    info.configPsk = configPsk;
                    // Starts provisioning over the soft-AP channel. The result arrives through
                    // softApCallback, phases through deviceStateListener, and the token through
                    // tokenCallback.
                    deviceBinder.startProvisioning(softApConnector, info, softApCallback, deviceStateListener, tokenCallback);
                    break;
                case MSG_CONFIG_DONE:
                    // Only arg1 0 carries params. Failures arrive as -1 when joining the hotspot
                    // fails, -2 on poll timeout, or the provisioner's errno.
                    if (msg.arg1 == 0) {
                        HashMap<String, String> params = (HashMap<String, String>) msg.obj;
                        // Setting productId here is what lets networkStateReceiver start the push
                        // registration once the target network is rejoined.
                        productId = params.get("PID");
                        deviceUuid = params.get("DSN");
                        String binding = String.format(getResources().getString(R.string.cloud_binding_start), deviceName);
                        connectingResult.setText(binding);
                        tipsText.setText(getResources().getString(R.string.cloud_binding_start_subtitle));
                    } else {
                        Toast.makeText(getApplicationContext(), "Config AP Fail: " + msg.arg1, Toast.LENGTH_SHORT).show();
                    }
                    // Reconnects to the network that was active before provisioning, whether
                    // provisioning succeeded or failed.
                    if (!"".equals(currentSsid)) {
                        wifiAdminManager.enableNetworkBySsid(currentSsid);
                    }
                    break;
                // For each phase message, only arg2 2002 (onDisabled) shows a toast; 2001
                // (onEnabled) is ignored.
                case 1000:
                    if ((msg.arg2 == 2002) && (msg.arg1 == 2000)) {
                        Toast.makeText(getApplicationContext(), "MSG_SEND_ING_START_TYPE ERROR", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1001:
                    if ((msg.arg2 == 2002) && (msg.arg1 == 2000)) {
                        Toast.makeText(getApplicationContext(), "MSG_RECV_PLATFORM_TYPE ERROR", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1002:
                    if ((msg.arg2 == 2002) && (msg.arg1 == 2000)) {
                        Toast.makeText(getApplicationContext(), "MSG_SEND_APINFO_TYPE ERROR", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1003:
                    if ((msg.arg2 == 2002) && (msg.arg1 == 2000)) {
                        Toast.makeText(getApplicationContext(), "MSG_RECV_PRODUCTINFO_TYPE ERROR", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1004:
                    if ((msg.arg2 == 2002) && (msg.arg1 == 2000)) {
                        Toast.makeText(getApplicationContext(), "MSG_SEND_CLIENTID_TYPE ERROR", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1005:
                    if ((msg.arg2 == 2002) && (msg.arg1 == 2000)) {
                        Toast.makeText(getApplicationContext(), "MSG_RECV_ING_TYPE ERROR", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1006:
                    if ((msg.arg2 == 2002) && (msg.arg1 == 2000)) {
                        Toast.makeText(getApplicationContext(), "MSG_SEND_ING_END_TYPE ERROR", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
