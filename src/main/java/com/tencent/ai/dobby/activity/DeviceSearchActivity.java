/*
 * Runs the add-device search screen in one of two modes, chosen by the "device_pattern" intent
 * extra. In Bluetooth mode (patterns 2 and 3) it runs classic discovery and asks
 * AppLogicWupManager about each address it finds. It lists the devices that come back, connects a
 * headset and moves to DeviceConnectedActivity once BluetoothPipe reports a connection. In network
 * mode it asks DingdangDeviceManager to scan once a second, hides devices that are already bound,
 * and binds a chosen Wi-Fi device through a chain of callbacks: profile fetch, account token
 * refresh, token push, push-system registration, then the steps reported as types 55 and 60. A
 * main-looper handler owns one scan-timeout message; each newly listed device removes it, and if
 * it fires, a retry dialog restarts the search in the same mode.
 */
package com.tencent.ai.dobby.activity;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.manager.DeviceInfo;
import com.tencent.ai.dobby.manager.DingdangDeviceManager;
import com.tencent.ai.dobby.permission.LoadingDialog;
import com.tencent.ai.dobby.permission.RetryDialog;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.widget.CircleOrbitAnimation;
import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.comm.TvsResult;
import com.tencent.ai.tvs.state.BindDeviceInfo;
import com.tencent.ai.tvs.state.DeviceStatus;
import com.tencent.ai.tvs.state.LoginState;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.state.WxAuth;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvsdevice.callback.ResultCallback;
import com.tencent.ai.tvsdevice.control.DeviceApi;
import com.tencent.ai.tvsdevice.control.PortConfig;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.AbsBluetoothReceiver;
import com.tencent.voice.service.layer.bluetooth.BluetoothHeadsetManager;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.BluetoothScoManager;
import com.tencent.voice.service.layer.bluetooth.BluetoothUtils;
import smart.speaker.service.AppLogicWupManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for clicks, DingdangDeviceManager scan results and two sets of
 * onSuccess/onError results. The set taking Object handles types 3 and 4; the set taking TvsResult
 * handles types 55 and 60. The fields ssid, uuid, oem, productId and ip carry one bind attempt
 * from step to step, so tapping another row before the chain ends overwrites them.
 */
public class DeviceSearchActivity extends DeviceBaseActivity implements  View
        .OnClickListener, DingdangDeviceManager.DeviceScanListener, BindingListener, ResultCallback {
    public static final String TAG = "DeviceSearchActivity";

    /**
     * Intent extra with the ssids of devices the user already has; scan results whose ssid equals
     * any entry are left out of both lists.
     */
    public static final String EXTRA_KEY_MY_DEVICES = "my_devices";
    /**
     * The only message the handler acts on. startScan sends it delayed, the receiver sends it at
     * once when discovery ends with nothing listed, and the adapter removes it whenever a device
     * is listed.
     */
    private final static int MSG_CONNECT_TIMEOUT = 0;
    private TvsLoginManager tvsManager;
    private DeviceApi deviceManager;
    private ListView wifiListView;
    private DeviceListAdapter wifiAdapter;
    private ListView upnpListView;
    private DeviceListAdapter upnpAdapter;

    private TextView headerTitle;
    private ImageView backButton;
    private TextView cancelButton;
    private TextView searchingTitle;
    private TextView searchingDesc;
    private ImageView searchingImage;
    private LayoutInflater layoutInflater;

    private LinearLayout searchResultLayout;
    private TvsAuthListener tvsAuthListener;

    private Timer scanTimer;
    private TimerTask scanTimerTask;
    /**
     * Tick counter for the scan timer: startScan resets it to 15 and also derives the timeout
     * delay from it, and each timer run lowers it by one.
     */
    private int remainingScanSeconds = 15;
    /**
     * Read from the intent in initViews; it decides the search mode, the DeviceApi port and which
     * scan results are kept, since each result's own devicePattern must equal it.
     */
    private int devicePattern;
    /**
     * Replaced in initViews by the intent extra, which can be null when the extra is absent; both
     * scan filters check for null before matching.
     */
    private ArrayList<String> myDevices;
    /**
     * The raw "ip" value from the profile JSON, used later by TvsAuthListener when it pushes the
     * access token; it does not go through extractIp.
     */
    private String ip;

    private String ssid;
    private String uuid;
    private String oem;

    private String productId;

    private CircleOrbitAnimation rotateAnimation;

    private LoadingDialog loadingDialog;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Bound to the main looper, so the timeout posted from the timer setup, the broadcast receiver
     * and the WUP observer all change views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT_TIMEOUT:
                    showScanTimeout(msg);
                    break;
                default:
                    break;
            }
        }

        // Stops the spinner, then builds a retry dialog. Its message says no headset was found in
        // Bluetooth mode. In network mode it also stops VoiceApplication's device search and uses
        // the separate pattern-4 text when devicePattern is 4. Cancel leaves the screen with the
        // slide-back transition.
        private void showScanTimeout(Message msg) {
            searchingTitle.setText(R.string.scan_device_timeout_title);
            searchingImage.clearAnimation();
            final RetryDialog retryDialog = new RetryDialog(DeviceSearchActivity.this);
            retryDialog.setTitleText(DeviceSearchActivity.this.getResources().getString(R.string.scan_device_timeout_title));
            if(isBluetoothSearch()) {
                retryDialog.setMessageText(DeviceSearchActivity.this.getResources().getString(R.string.scan_bluetooth_device_not_found));
            } else {
                VoiceApplication.getInstance().stopSearchDevices();
                retryDialog.setMessageText(DeviceSearchActivity.this.getResources().getString(R.string.scan_device_timeout));
                if (devicePattern == 4) {
                    retryDialog.setMessageText(DeviceSearchActivity.this.getResources().getString(R.string.scan_device_timeout_alade));
                }
            }

            retryDialog.setOnRetryClickListener(new RetryDialog.OnRetryClickListener() {
                @Override
                public void onCancel() {
                    retryDialog.dismiss();
                    // 点击取消按键
                    onBackPressed();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }

                // Bluetooth retry restarts only the animation and discovery, with no delayed
                // message, because that mode's timeout comes from ACTION_DISCOVERY_FINISHED.
                // Network retry goes through startScan, which resets the countdown and schedules
                // the timeout again.
                @Override
                public void onRetry() {
                    retryDialog.dismiss();
                    // 点击重新扫描按钮
                    if(isBluetoothSearch()) {
                        startSearchAnimation();
                        startDiscoveryWithPermission();
                        searchingTitle.setText(R.string.device_searching_title_for_dingdang_headset);
                    } else {
                        startScan();
                    }
                }
            });

            // The timeout can arrive after the user has left the screen, so the dialog is shown
            // only while the activity is not finishing.
            if (!DeviceSearchActivity.this.isFinishing()) {
                retryDialog.show();
            }
        }
    };

    /**
     * Registered only in Bluetooth mode, from onStart to onStop. The device argument is logged
     * with a null guard and checked for null before ACTION_FOUND uses it.
     */
    private BroadcastReceiver bluetoothReceiver = new AbsBluetoothReceiver() {
        @Override
        protected void onDeviceReceive(Context context, Intent intent, BluetoothDevice device) {
            Logger.info(TAG, "onReceive() intent: " + intent + ", device: " + device + ", hash: " + (device == null ? "null"
                    : device.hashCode()));

            switch (intent.getAction()) {
                case BluetoothDevice.ACTION_FOUND:
                    // Once BluetoothScoManager reports a connected headset, discovery is cancelled
                    // and no more addresses are sent. Otherwise the address goes to
                    // AppLogicWupManager, whose answer returns through scanResultObserver.
                    if(BluetoothScoManager.getInstance().isHeadsetConnected()) {
                        cancelDiscovery();
                    } else if (null != device) {
                        AppLogicWupManager.getInstance().reqBluetoothDevice(device.getAddress());
                    }
                    break;

                // Discovery that starts while a headset is already connected is cancelled at once.
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    if (BluetoothScoManager.getInstance().isHeadsetConnected()) {
                        cancelDiscovery();
                    }
                    break;

                // Discovery ended with no headset connected and an empty list, so the timeout
                // dialog is triggered immediately instead of after a delay; isEmpty also counts a
                // null list as empty.
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if(!BluetoothScoManager.getInstance().isHeadsetConnected() && wifiAdapter.isEmpty()) {
                        handler.obtainMessage(MSG_CONNECT_TIMEOUT).sendToTarget();
                    }
                    break;

                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    this.handleConnectionStateChanged(intent, device);
                    break;

                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    this.handleHeadsetConnectionStateChanged(intent, device);
                    break;
            }
        }

        // Handles A2DP state changes. Only a change to STATE_DISCONNECTED counts, reported as code
        // 2; missing extras read as Integer.MIN_VALUE and are only logged.
        private void handleConnectionStateChanged(Intent intent, BluetoothDevice device) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, Integer.MIN_VALUE);
            int previousState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);

            Logger.info(TAG, "handleConnectionStateChanged: state = [" + BluetoothUtils.getHeadsetStateName(state) + "], " +
                    "previousState = [" + BluetoothUtils.getHeadsetStateName(previousState) + "]");

            if (state == BluetoothProfile.STATE_DISCONNECTED) {
                onBluetoothConnectFailed(device, ERROR_CODE_A2DP_CONNECT_FAILED);
            }
        }

        // Same rule for the headset profile, with a disconnect reported as code 3.
        private void handleHeadsetConnectionStateChanged(Intent intent, BluetoothDevice device) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, Integer.MIN_VALUE);
            int previousState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);

            Logger.info(TAG, "handleBluetoothHeadsetConnectionStateChanged: state = [" + BluetoothUtils.getHeadsetStateName(state) + "], " +
                    "previousState = [" + BluetoothUtils.getHeadsetStateName(previousState) + "]");

            if (state == BluetoothProfile.STATE_DISCONNECTED) {
                onBluetoothConnectFailed(device, ERROR_CODE_BLUETOOTH_PROFILE_CONNECT_FAILED);
            }
        }
    };

    /**
     * Receives the whitelist answers requested for each found address. They are converted with
     * toDeviceInfos, and a null or empty result is ignored.
     */
    private AppLogicWupManager.DeviceListener scanResultObserver = new AppLogicWupManager.DeviceListener() {
        @Override
        public void onDevicesChanged(final ArrayList<AppLogicWupManager.WhitelistDevice> list) {
            final ArrayList<DeviceInfo> devices = AppLogicWupManager.toDeviceInfos(list);
            if (null != devices && !devices.isEmpty()) {
                // Posted to the main-looper handler so the adapter and views change on the UI
                // thread. Devices are appended one at a time through addDevice, which skips any
                // the list already contains, so repeated answers do not grow the list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int size = devices.size();
                        for (int i = 0; i < size; i++) {
                            DeviceInfo device = devices.get(i);
                            wifiAdapter.addDevice(device);
                        }
                        wifiAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };

    /**
     * Every pipe failure is reported as code 1, and the pipe's own reason is only logged. A
     * successful connection closes the loading dialog and opens DeviceConnectedActivity.
     */
    private BluetoothPipe.PipeObserver bluetoothPipeListener = new BluetoothPipe.PipeObserver() {
        @Override
        public void onConnectFailed(int reason, BluetoothDevice device) {
            Logger.info(TAG, "onBluetoothPipeConnectFailed() called with: reason = [" + reason + "], device = [" + device + "]");
            onBluetoothConnectFailed(device, ERROR_CODE_CONNECT_FAILED);
        }

        @Override
        public void onConnected(BluetoothDevice device) {
            Logger.info(TAG, "onBluetoothPipeConnected() called with: device = [" + device + "]");
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Intent intent = new Intent(DeviceSearchActivity.this, DeviceConnectedActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    };

    /**
     * Codes passed to onBluetoothConnectFailed, which only logs them: 1 for a pipe failure, 2 for
     * an A2DP disconnect, 3 for a headset-profile disconnect.
     */
    private static final int ERROR_CODE_A2DP_CONNECT_FAILED = 2;
    private static final int ERROR_CODE_BLUETOOTH_PROFILE_CONNECT_FAILED = 3;
    private static final int ERROR_CODE_CONNECT_FAILED = 1;

    /**
     * Bluetooth mode needs the adapter before discovery starts. Network mode registers the
     * DeviceApi callback and the scan listener before startScan, whose first timer run is
     * scheduled with no delay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews is expected to run inside super.onCreate, because devicePattern and
        // deviceManager are read here.
        if (isBluetoothSearch()) {
            this.initBluetoothAdapter();
            startDiscoveryWithPermission();
        } else {
            deviceManager.setCallback(this);
            DingdangDeviceManager.getInstance().setScanListener(this);
            startScan();
        }
    }

    /**
     * The auth listener is created once and attached on every resume. onPause detaches it, so this
     * screen's listener handles account-refresh results only while the activity is in the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "DeviceSearchActivity-----onResume");
        if (tvsAuthListener == null) {
            tvsAuthListener = new TvsAuthListener();
        }
        tvsManager = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", DeviceSearchActivity.this);
        tvsManager.setAuthorizeListener(tvsAuthListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "DeviceSearchActivity-----onPause");
        if (tvsManager != null) {
            tvsManager.setAuthorizeListener(null);
        }
    }

    /**
     * If the Bluetooth pipe is already connected when the screen becomes visible, it goes straight
     * to DeviceConnectedActivity. The receiver and both observers are still registered afterwards,
     * and onStop removes exactly these three registrations.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart() called");

        if (isBluetoothSearch()) {
            Logger.info(TAG, "onStart() isBluetoothSearch");
            if (BluetoothPipe.getInstance().isSocketConnected()) {
                Logger.info(TAG, "onStart() isSocketConnected mLoadingDialog: " + loadingDialog);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                startActivity(new Intent(DeviceSearchActivity.this, DeviceConnectedActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }

            this.registerBluetoothReceiver();
            AppLogicWupManager.getInstance().registerObserver(scanResultObserver);
            BluetoothPipe.getInstance().addObserver(bluetoothPipeListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(TAG, "onStop() called");

        if(isBluetoothSearch()) {
            this.unregisterBluetoothReceiver();
            AppLogicWupManager.getInstance().unregisterObserver(scanResultObserver);
            BluetoothPipe.getInstance().removeObserver(bluetoothPipeListener);
        }
    }

    /**
     * Opens a 15-second network search window. A new Timer calls DingdangDeviceManager.startScan
     * at once and then every 1000 ms, and a delayed MSG_CONNECT_TIMEOUT ends the window unless a
     * listed device removes it first.
     */
    private void startScan() {
        scanTimerTask = new TimerTask() {
            @Override
            public void run() {
                DingdangDeviceManager.getInstance().startScan();
                remainingScanSeconds--;
                Logger.debug(TAG, "mScanTime:" + remainingScanSeconds);
                // Worked count: starting from 15, the task runs at 0 s, 1 s and so on up to 14 s.
                // The 15th run brings the counter to 0 and cancels the timer, so startScan is
                // called 15 times.
                if(remainingScanSeconds <= 0){
                    scanTimer.cancel();
                }
            }
        };
        remainingScanSeconds = 15;
        scanTimer = new Timer();
        scanTimer.schedule(scanTimerTask, 0, 1000);
        VoiceApplication.getInstance().stopSearchDevices();
        DingdangDeviceManager.getInstance().stopScan();
        // With the counter at 15, the delay is 15 × 1000 = 15000 ms, matching the last timer run.
        handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, remainingScanSeconds * 1000);
        startSearchAnimation();
        if(isBluetoothSearch()) {
            searchingTitle.setText(R.string.device_searching_title_for_dingdang_headset);
        } else {
            searchingTitle.setText(R.string.device_searching);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_search;
    }

    /**
     * Called from the base class. It binds two lists, each with its own adapter (Bluetooth results
     * also go to wifiAdapter), wires the back and cancel clicks, starts the spinner and then reads
     * the intent. devicePattern must be set here before isBluetoothSearch is asked below and in
     * onCreate.
     */
    @Override
    protected void initViews() {
        layoutInflater = LayoutInflater.from(this);
        wifiListView = (ListView)findViewById(R.id.wifi_listview);
        wifiAdapter = new DeviceListAdapter();
        wifiListView.setAdapter(wifiAdapter);

        upnpListView = (ListView)findViewById(R.id.upnp_listview);
        upnpAdapter = new DeviceListAdapter();
        upnpListView.setAdapter(upnpAdapter);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        headerTitle = (TextView)findViewById(R.id.header_title);
        headerTitle.setText(R.string.setting_add_device);

        backButton = (ImageView)findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        cancelButton = (TextView)findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.VISIBLE);
        searchingTitle = (TextView)findViewById(R.id.device_searching_title);

        searchingDesc = (TextView) findViewById(R.id.device_searching_desc);
        searchingImage = (ImageView) findViewById(R.id.device_searching_img);
        startSearchAnimation();
        searchResultLayout = (LinearLayout)findViewById(R.id.device_search_result);

        myDevices = new ArrayList<>();
        Intent intent = getIntent();
        if(intent != null){
            // A missing extra defaults to pattern 0. Patterns 0 and 1 select the HTTP port, pattern
            // 4 selects the local port, and patterns 2 and 3 are treated as Bluetooth searches.
            devicePattern = intent.getIntExtra("device_pattern", 0);
            if(devicePattern == 0 || devicePattern == 1){
                deviceManager = DeviceApi.getInstance(PortConfig.httpPort);
            } else if(devicePattern == 4){
                deviceManager = DeviceApi.getInstance(PortConfig.localPort);
            }
            // getStringArrayListExtra yields null when the extra is missing, which replaces the
            // empty list created above.
            myDevices = intent.getStringArrayListExtra(EXTRA_KEY_MY_DEVICES);
        }

        if(isBluetoothSearch()) {
            searchingTitle.setText(R.string.device_searching_title_for_dingdang_headset);
            searchingDesc.setVisibility(View.VISIBLE);
        } else {
            searchingTitle.setText(R.string.device_searching);
            searchingDesc.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a new infinite, linear, one-second orbit animation on every call. It does nothing if
     * searchingImage is not yet bound.
     */
    private void startSearchAnimation() {
        rotateAnimation = new CircleOrbitAnimation(50);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if (searchingImage != null){
            searchingImage.startAnimation(rotateAnimation);
        }
    }

    //tvs回调
    @Override
    public void onSuccess(int type, Object data) {
        // Type 3, logged as the profile fetch, parses data as a JSON string, keeps productID and
        // ip, and stores productId and the tapped row's uuid in LoginState. It then asks
        // TvsLoginManager to refresh the account: WX with the stored refresh token when loginType
        // is 0, otherwise QQOpen with an empty token. The answer arrives in TvsAuthListener as
        // type 8. A missing key or bad JSON only prints a stack trace, so the bind stops with no
        // message to the user.
        switch (type){
            case 3:
                Logger.debug(TAG, "GETALEXAPROFILE_TYPE success");
                try {
                    JSONObject jo = new JSONObject((String) data);
                    String prodId = jo.getString("productID");
                    ip = jo.getString("ip");
                    productId = prodId;
                    LoginState.getInstance().productId = prodId;
                    LoginState.getInstance().deviceUuid = uuid;

                    ELoginPlatform platform = ELoginPlatform.WX;
                    if(UserInfoHolder.getInstance().loginType == 0){
                        platform = ELoginPlatform.WX;
                    }else{
                        platform = ELoginPlatform.QQOpen;
                    }
                    if(platform == ELoginPlatform.WX){
                        tvsManager.manageAccount(ELoginPlatform.WX, null, "REFRESH", WxAuth.getInstance().refreshToken);
                    }else if(platform == ELoginPlatform.QQOpen){
                        tvsManager.manageAccount(ELoginPlatform.QQOpen, null, "REFRESH", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                Logger.debug(TAG, "SETTVSTOKEN_TYPE success");
                // Type 4, logged as the token push, stops VoiceApplication's search and registers
                // the device with the push system, with this activity as the listener. uuid fills
                // several argument positions, and ssid, oem and productId must already hold the
                // tapped row's and the profile step's values.
                VoiceApplication.getInstance().stopSearchDevices();
                DingdangDeviceManager.getInstance().registerDeviceToPushSystem("",
                        5, "TVSSpeaker", ssid, oem, uuid,
                        uuid, productId, uuid, this);
                break;
        }
    }

    @Override
    public void onError(int type, Object data) {
        // A failure at either step shows the same binding-failed toast. Nothing finishes, so the
        // user can tap the row again.
        switch (type){
            case 3:
                Logger.error(TAG, "GETALEXAPROFILE_TYPE error");
                Toast.makeText(DeviceSearchActivity.this, R.string.binding_failed, Toast.LENGTH_LONG).show();
                break;
            case 4:
                Logger.error(TAG, "SETTVSTOKEN_TYPE error");
                Toast.makeText(DeviceSearchActivity.this, R.string.binding_failed, Toast.LENGTH_LONG).show();
                break;
        }
    }

    //扫描wifi设备返回结果
    @Override
    public void onScanWIFIDevice(List<DeviceInfo> scanResults) {
        // Keeps only results whose devicePattern equals this screen's, then drops those whose ssid
        // matches an entry in myDevices. Example: with pattern 1, myDevices [A] and results A/1,
        // B/1, C/4, the list becomes [B]. An empty filtered result leaves the shown list and the
        // pending timeout untouched, so a later empty scan does not clear devices already listed.
        if (scanResults != null && scanResults.size() > 0) {
            List <DeviceInfo> scanPatternList = new ArrayList<>();
            for (DeviceInfo device:scanResults){
                if(devicePattern == device.devicePattern){
                    scanPatternList.add(device);
                }
            }
            List <DeviceInfo> filteredResults = new ArrayList<>();
            for (DeviceInfo scanResult:scanPatternList){
                boolean isBoundDevice = false;
                if (null != myDevices){
                    for(String myDevice : myDevices){
                        Logger.debug(TAG, "myDevice:" + myDevice);
                        Logger.debug(TAG, "scanResult.ssid:" + scanResult.ssid);
                        if(myDevice.equals(scanResult.ssid)){
                            isBoundDevice = true;
                            break;
                        }
                    }
                }
                if (!isBoundDevice){
                    filteredResults.add(scanResult);
                }
            }
            if(filteredResults.size() > 0){
                wifiAdapter.setDevices(filteredResults);
                wifiAdapter.notifyDataSetChanged();
            }
        }
    }

    //搜索upnp设备返回结果
    @Override
    public void onScanUPnPDevice(List<DeviceInfo> scanResults) {
        // Same two filters as the Wi-Fi callback, but the UPnP list is replaced even when nothing
        // passes the filters. setDevices then stores the empty list and leaves the title, spinner
        // and timeout as they were.
        Logger.info(TAG, "onScanUPnPDevice scanResults size = " + scanResults.size());
        List <DeviceInfo> scanPatternList = new ArrayList<>();
        for (DeviceInfo device:scanResults){
            if(devicePattern == device.devicePattern){
                scanPatternList.add(device);
                Logger.info(TAG, "onScanUPnPDevice device = " + device);
            }
        }
        List <DeviceInfo> filteredResults = new ArrayList<>();
        for (DeviceInfo scanResult:scanPatternList){
            boolean isBoundDevice = false;
            if (null != myDevices){
                for(String myDevice : myDevices){
                    Logger.debug(TAG, "myDevice:" + myDevice);
                    Logger.debug(TAG, "scanResult.ssid:" + scanResult.ssid);
                    if(myDevice.equals(scanResult.ssid)){
                        isBoundDevice = true;
                        break;
                    }
                }
            }
            if (!isBoundDevice){
                filteredResults.add(scanResult);
            }
        }
        upnpAdapter.setDevices(filteredResults);
        upnpAdapter.notifyDataSetChanged();
    }

    //钉当回调
    @Override
    public void onSuccess(int type, TvsResult commOpInfo) {
        // Type 55, logged as setting push map info, builds a BindDeviceInfo from productId, oem
        // and LoginState's device uuid, used as both dsn and guid. It passes this to unbindDevice
        // with this activity as the listener. Type 60 reads the shared DeviceStatus; when status
        // is 1, the same fields go to updateUserAttribute. Success is shown for type 60 whatever
        // the status.
        switch (type){
            case 55:
                Logger.debug(TAG, "SET_PUSH_MAP_INFOEX_TYPE success");
                BindDeviceInfo bindDeviceInfo = new BindDeviceInfo();
                bindDeviceInfo.productId = productId;
                bindDeviceInfo.dsn = LoginState.getInstance().deviceUuid;
                bindDeviceInfo.deviceOem = oem;
                bindDeviceInfo.guid = LoginState.getInstance().deviceUuid;
                DingdangDeviceManager.getInstance().unbindDevice(bindDeviceInfo, this);
                break;
            case 60:
                int status = DeviceStatus.getInstance().status;
                Logger.debug(TAG, "BIND_GET_DEVICE_STATUS_TYPE success:" + status);
                if(status == 1){
                    BindDeviceInfo bindDeviceInfo2 = new BindDeviceInfo();
                    bindDeviceInfo2.productId = productId;
                    bindDeviceInfo2.dsn = LoginState.getInstance().deviceUuid;
                    bindDeviceInfo2.deviceOem = oem;
                    bindDeviceInfo2.guid = LoginState.getInstance().deviceUuid;
                    DingdangDeviceManager.getInstance().updateUserAttribute(bindDeviceInfo2);
                }
                showBindSuccess();
                break;
        }
    }

    @Override
    public void onError(int type, TvsResult commOpInfo) {
        // A type-55 failure ends the bind with a toast, while a type-60 failure still goes through
        // showBindSuccess.
        switch (type){
            case 55:
                Logger.error(TAG, "SET_PUSH_MAP_INFOEX_TYPE error");
                Toast.makeText(DeviceSearchActivity.this, R.string.binding_failed, Toast.LENGTH_LONG).show();
                break;
            case 60:
                Logger.error(TAG, "BIND_GET_DEVICE_STATUS_TYPE error");
                this.showBindSuccess();
                break;
        }
    }

    /**
     * Shows the success toast and broadcasts "exit_device_bind", the same action the cancel button
     * sends. This method does not finish the activity itself.
     */
    private void showBindSuccess() {
        Toast.makeText(DeviceSearchActivity.this, R.string.binding_success, Toast.LENGTH_LONG).show();

        Intent intent = new Intent();
        intent.setAction("exit_device_bind");
        sendBroadcast(intent);
    }

    /**
     * Back leaves with the slide-back transition. Cancel only broadcasts "exit_device_bind" and
     * does not finish this activity directly.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.backBtn) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (v.getId() == R.id.cancelBtn) {
            Intent intent = new Intent();
            intent.setAction("exit_device_bind");
            sendBroadcast(intent);
        }
    }

    private String extractIp(String ip){
        String realIP = null;
        if(!TextUtils.isEmpty(ip)){
            Pattern pattern = Pattern.compile("((\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}))");
            Matcher matcher = pattern.matcher(ip);
            while(matcher.find()){
                realIP = matcher.group(1);
                break;
            }
        }
        return realIP;
    }

    /**
     * Backs both lists. setDevices takes the caller's list as its own and addDevice appends to it.
     * Whenever either one lists a device, it removes the pending timeout, hides the spinner and
     * shows the results layout; in Bluetooth mode it also shows the found-device count.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private List<DeviceInfo> devices;

        public DeviceListAdapter() {
            devices = new ArrayList<>();
        }

        /**
         * An empty list is still stored, but only a non-empty one cancels the timeout and switches
         * the screen from searching to results.
         */
        public void setDevices(List<DeviceInfo> scanResults) {
            devices = scanResults;
            if(scanResults.size() != 0){
                handler.removeMessages(MSG_CONNECT_TIMEOUT);
                if(isBluetoothSearch()) {
                    searchingTitle.setText(R.string.device_searching_title_for_dingdang_headset);
                    searchingDesc.setVisibility(View.VISIBLE);
                    String desc = String.format(getResources().getString(R.string.device_searching_found_device_count),
                            scanResults.size());
                    searchingDesc.setText(desc);
                } else {
                    searchingTitle.setText(R.string.find_device);
                }
                searchResultLayout.setVisibility(View.VISIBLE);
                searchingImage.setVisibility(View.GONE);
                searchingImage.clearAnimation();
            }
        }

        public void addDevice(DeviceInfo device) {
            if (null != device){
                if(devices == null){
                    devices = new ArrayList<>();
                }
                // contains depends on DeviceInfo equality. Only a device not yet listed removes
                // the timeout and updates the count; for example, three distinct devices show a
                // count of 3.
                if (!devices.contains(device)) {
                    devices.add(device);
                    handler.removeMessages(MSG_CONNECT_TIMEOUT);
                    if(isBluetoothSearch()) {
                        searchingTitle.setText(R.string.device_searching_title_for_dingdang_headset);
                        searchingDesc.setVisibility(View.VISIBLE);
                        String desc = String.format(getResources().getString(R.string.device_searching_found_device_count),
                                devices.size());
                        searchingDesc.setText(desc);
                    } else {
                        searchingTitle.setText(R.string.find_device);
                    }
                    searchResultLayout.setVisibility(View.VISIBLE);
                    searchingImage.setVisibility(View.GONE);
                    searchingImage.clearAnimation();
                }
            }
        }

        /**
         * Treats a null list as empty; the receiver's discovery-finished check relies on this.
         */
        @Override
        public boolean isEmpty() {
            return null == devices || devices.isEmpty();
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given and binds the row by scanType: 0 offers network
         * setup, 1 starts a Wi-Fi bind, 2 connects a Bluetooth headset. Other values get only the
         * placeholder image, the title and the tag. The title is deviceOem in Bluetooth mode and
         * ssid otherwise.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.device_list_item_view, null);
            }
            final DeviceInfo device = devices.get(position);

            QBWebImageViewBase deviceImage = (QBWebImageViewBase)convertView.findViewById(R.id.deviceImage);
            deviceImage.applyScaleType(ImageView.ScaleType.CENTER_CROP);
            deviceImage.setPlaceHolderDrawable(ResourceUtils.getDrawable(R.drawable.dingdang_device_icon_black));

            TextView deviceTitle = (TextView)convertView.findViewById(R.id.deviceTitle);
            if(isBluetoothSearch()) {
                deviceTitle.setText(device.deviceOem);
            } else {
                Logger.info(TAG, "DeviceData = " + device);
                deviceTitle.setText(device.ssid);
            }

            TextView deviceExtra = (TextView)convertView.findViewById(R.id.deviceExtra);
            TextView addBtn = (TextView)convertView.findViewById(R.id.addBtn);
            addBtn.setTag(position);

            if (0 == device.scanType){
                deviceExtra.setText(R.string.unconfigure_network_device);
                addBtn.setText(R.string.unconfigure_network_device_btn);
                // A device without network setup goes to NetworkConfigureActivity with its ssid
                // and OEM, and VoiceApplication's search is stopped as the screen is left.
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer)v.getTag();
                        Intent intent = new Intent(DeviceSearchActivity.this, NetworkConfigureActivity.class);
                        intent.putExtra("ssid", device.ssid);
                        intent.putExtra("device_oem", device.deviceOem);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        VoiceApplication.getInstance().stopSearchDevices();
                    }
                });

            } else if (1 == device.scanType) {
                deviceExtra.setText(R.string.connect_wifi_device);
                addBtn.setText(R.string.connect_wifi_device_btn);
                if(device.devicePattern == 4){
                    deviceImage.setImageResource(R.drawable.dingdang_device_icon_alade);
                }
                // First step of a bind: records the row's ssid, uuid and OEM for the later steps,
                // pulls the IP out of identity and asks DeviceApi for the profile, which arrives
                // in onSuccess as type 3. If identity holds no dotted address, null is passed as
                // the IP.
                addBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug(TAG, "开始绑定");
                        int pos = (Integer)v.getTag();
                        ssid = device.ssid;
                        uuid = device.uuid;
                        oem = device.deviceOem;
                        String idStr = device.identity;
                        Logger.debug(TAG, "data ssid = " + ssid + ", uuid = " + uuid + ", oem = " + oem +
                                ", id = " + idStr);
                        String realIP = extractIp(idStr);
                        deviceManager.fetchAlexaProfile(realIP);
                        Toast.makeText(DeviceSearchActivity.this, R.string.start_binding, Toast
                                .LENGTH_LONG).show();
                    }
                });
            } else if(2 == device.scanType) {
                // Headset rows always show the fixed headset image and name and centre the title
                // vertically when the layout is a RelativeLayout.
                deviceImage.setImageResource(R.drawable.avlight_do_big);
                deviceTitle.setText(R.string.dingdang_headset);
                ViewGroup.LayoutParams layoutParams = deviceTitle.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    deviceTitle.setLayoutParams(params);
                }
                deviceExtra.setVisibility(View.GONE);
                addBtn.setText(R.string.connect_wifi_device_btn);
                // Cancels discovery, passes the row's ssid to connectDeviceByAddress and shows the
                // loading dialog. That dialog also arms onBluetoothConnectFailed, which reacts
                // only while it is showing.
                addBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug(TAG, "start connect bluetooth device");
                        cancelDiscovery();
                        BluetoothHeadsetManager.getInstance().connectDeviceByAddress(device.ssid);
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(DeviceSearchActivity.this);
                        }
                        loadingDialog.show();
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Third step of a bind. On type 8 success it builds client info for the same platform choice
     * as the profile step and sends it with the stored ip through setAccessToken; the bind goes on
     * when onSuccess receives type 4. On type 8 failure it shows the token error, opens
     * DingDangLoginActivity, broadcasts "exit_app" and finishes.
     */
    private class TvsAuthListener implements AuthorizeListener{

        @Override
        public void onSuccess(int type, TvsResult commOpInfo) {
            Logger.info(TAG, "DeviceSearchActivity-----TVSAuthListener onSuccess type = " + type +
                    ", commOpInfo = " + commOpInfo);
            switch (type) {
                case 8:
                    String clientId = "";
                    ELoginPlatform platform = ELoginPlatform.WX;
                    if(UserInfoHolder.getInstance().loginType == 0){
                        platform = ELoginPlatform.WX;
                    }else{
                        platform = ELoginPlatform.QQOpen;
                    }
                    clientId = tvsManager.buildLoginInfo(platform);
                    Logger.info(TAG, "TVSAuthListener onSuccess realIP = " + ip + ", clientId = " + clientId);
                    deviceManager.setAccessToken(ip, clientId);
                    break;
            }
        }

        @Override
        public void onError(int type, TvsResult commOpInfo) {
            Logger.info(TAG, "DeviceSearchActivity-----TVSAuthListener onError type = " + type +
                    ", commOpInfo = " + commOpInfo);
            switch (type) {
                case 8: // 刷新accessToken，失败后退
                    showAuthFailure();
                    break;
            }
        }

        @Override
        public void onCancel(int type) {
        }

        private void showAuthFailure() {
            Toast.makeText(DeviceSearchActivity.this, R.string.dingdang_token_verify_failed, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(DeviceSearchActivity.this, DingDangLoginActivity.class));
            final Intent intent = new Intent();
            intent.setAction("exit_app");
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Fetches the default adapter only once. On hardware without Bluetooth it stays null, and
     * startDiscovery and cancelDiscovery then do nothing.
     */
    private void initBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                // Device does not support Bluetooth
            }
        }
    }

    /**
     * Called often, including once for each list row bound, and logs on every call.
     */
    private boolean isBluetoothSearch() {
        Logger.info(TAG, "isBluetoothSearch() devicePattern: " + devicePattern);
        return devicePattern == 3 || devicePattern == 2;
    }

    /**
     * From Android 6.0 (M), discovery results need location permission, so discovery goes through
     * the permission check there; older versions start it directly.
     */
    private void startDiscoveryWithPermission() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            requestLocationPermission();
        } else {
            this.startDiscovery();
        }
    }

    private void registerBluetoothReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, filter);
    }

    private void unregisterBluetoothReceiver() {
        unregisterReceiver(bluetoothReceiver);
    }

    /**
     * 请求地理位置权限，添加设备时使用
     */
    private void requestLocationPermission() {
        // Starts discovery at once if coarse location is already granted; otherwise it asks with
        // request code 102, which onRequestPermissionsResult answers. A denial starts no
        // discovery.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                this.startDiscovery();
            } else {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 102);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.info(TAG, "onRequestPermissionsResult() called with: requestCode: " + requestCode + ", permissions: " +
                Arrays.toString(permissions) + ", grantResults: " + Arrays.toString(grantResults));

        switch (requestCode) {
            case 102:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    this.startDiscovery();
                }
                break;
        }
    }

    /**
     * Cancels any discovery in progress before starting a new one. The boolean from startDiscovery
     * is only logged, so a refused start is not retried.
     */
    private void startDiscovery() {
        if (bluetoothAdapter != null) {
            cancelDiscovery();
            Logger.debug(TAG, "performStartDiscovery() success: " + bluetoothAdapter.startDiscovery());
        }
    }

    /**
     * Does nothing unless an adapter exists and is currently discovering.
     */
    private void cancelDiscovery() {
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Acts only while the loading dialog is showing, that is, while a connection the user started
     * is pending; disconnect broadcasts at other times are only logged. Retry reconnects with the
     * BluetoothDevice from the failure event through connectDevice, whereas the row button
     * connects by the stored ssid, and reopens the loading dialog.
     */
    private void onBluetoothConnectFailed(final BluetoothDevice device, int reason) {
        Logger.info(TAG, "bluetoothConnectFailed() called with: reason = [" + reason + "]");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            final RetryDialog retryDialog = new RetryDialog(this);
            retryDialog.setTitleText(this.getResources().getString(R.string.binding_failed));
            retryDialog.setMessageText(this.getResources().getString(R.string.scan_bluetooth_device_not_found));

            retryDialog.setOnRetryClickListener(new RetryDialog.OnRetryClickListener() {
                @Override
                public void onCancel() {
                    retryDialog.dismiss();
                }

                @Override
                public void onRetry() {
                    retryDialog.dismiss();
                    cancelDiscovery();
                    BluetoothHeadsetManager.getInstance().connectDevice(device);
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(DeviceSearchActivity.this);
                    }
                    loadingDialog.show();
                }
            });

            if (!DeviceSearchActivity.this.isFinishing()) {
                retryDialog.show();
            }
        }
    }
}
