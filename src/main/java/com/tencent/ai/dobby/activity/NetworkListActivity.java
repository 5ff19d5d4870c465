/*
 * Lists Wi-Fi networks the device can be given and routes the chosen one to the next step, with
 * SentinelValues.UNSET picking the source. In mode 0 the list comes from the device: fetchStatus()
 * yields the UUID through onSuccess type 0, which triggers fetchApList(), whose type 1 result
 * fills ApListAdapter. An open entry is joined at once via connectAp() and leads to
 * BindingActivity; any other leads to WifiPasswordActivity. Otherwise the phone scans locally:
 * checkWifiAndScan() enables Wi-Fi or scans, scanWifiList() fills ssidList, and in mode 1
 * wifiStateReceiver rescans when Wi-Fi turns on. onCreate() uses views that initViews() looks up,
 * so that must run first.
 */
package com.tencent.ai.dobby.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.manager.DingdangDeviceManager;
import com.tencent.ai.dobby.manager.SentinelValues;
import com.tencent.ai.dobby.permission.TipDialog;
import com.tencent.ai.tvsdevice.callback.ResultCallback;
import com.tencent.ai.tvsdevice.comm.softAp.WifiAdminManager;
import com.tencent.ai.tvsdevice.control.DeviceApi;
import com.tencent.ai.tvsdevice.control.PortConfig;
import com.tencent.ai.tvsdevice.info.APListInfo;
import com.tencent.ai.tvsdevice.util.DeviceUtils;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示网络列表页
 */
public class NetworkListActivity extends DeviceBaseActivity
        implements View.OnClickListener, ResultCallback {

    public static final String TAG = "NetworkListActivity";

    private ListView listView;

    private LayoutInflater inflater;
    private ApListAdapter apAdapter;
    private ItemClickListener itemClickListener;

    private String uuid = "";
    private String deviceName = "";
    private String deviceOem = "";
    /**
     * apList and the adapter's apBeans come from the same getAplist() call, and the item-click
     * handler indexes apList with the adapter position, so both must describe one list.
     */
    private List<APListInfo.AplistBean> apList;
    private APListInfo apListInfo;

    private TextView connectInternetText;

    private TextView cancelButton;
    private ImageView backButton;

    private TextView headerTitle;

    private ProgressBar progressBar;

    private WifiAdminManager wifiAdminManager;
    /**
     * Created only in the local-scan branch; in mode 0 ssidList and arrayAdapter stay null.
     */
    private ArrayList<String> ssidList;
    private ArrayAdapter<String> arrayAdapter;
    private TextView refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The callback is set before the request so the status reply reaches onSuccess() or
        // onError() of this activity.
        if (SentinelValues.UNSET == 0) {
            DeviceApi.getInstance(PortConfig.httpPort).setCallback(this);
            // 获取设备UUID
            DeviceApi.getInstance(PortConfig.httpPort).fetchStatus(PortConfig.deviceIp, true);
            // Hidden because the refresh handler calls scanWifiList(), which needs ssidList and
            // arrayAdapter that only the other branch creates.
            refreshButton.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            wifiAdminManager = new WifiAdminManager(this);
            ssidList = new ArrayList<>();
            // The adapter wraps ssidList itself, so scanWifiList() refreshes rows by mutating that
            // list and calling notifyDataSetChanged() rather than setting a new adapter.
            arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_expandable_list_item_1,
                    ssidList);
            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(NetworkListActivity.this, WifiPasswordActivity.class);
                    // Unlike the device-list path, no uuid, channel, auth or encry is forwarded
                    // here, only the SSID and the device details.
                    intent.putExtra("ssid", ssidList.get(position));
                    intent.putExtra("device_name", deviceName);
                    intent.putExtra("device_oem", deviceOem);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });

            // On API 23 and later, a failed check defers scanning to onRequestPermissionsResult(),
            // which calls checkWifiAndScan() for request code 101.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission_group.LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.CHANGE_WIFI_STATE,
                            Manifest.permission.INTERNET};
                    ActivityCompat.requestPermissions(this, permissions, 101);
                } else {
                    checkWifiAndScan();
                }
            } else {
                checkWifiAndScan();
            }
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanWifiList();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered in both modes and unregistered in onDestroy(); NETWORK_STATE_CHANGED_ACTION
        // is subscribed, but onReceive() acts only on WIFI_STATE_CHANGED_ACTION.
        registerReceiver(wifiStateReceiver, filter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_network_list;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // The previous page sends the device's SSID under "ssid", so it becomes deviceName
            // here and is the format argument of R.string.connect_internet.
            deviceName = intent.getStringExtra("ssid");
            deviceOem = intent.getStringExtra("device_oem");
        }

        mToolBar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.network_listview);
        headerTitle = findViewById(R.id.header_title);
        headerTitle.setText(R.string.setting_add_device);

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.VISIBLE);

        connectInternetText = findViewById(R.id.connect_internet);
        String format = getResources().getString(R.string.connect_internet);
        String connectText = String.format(format, deviceName);
        connectInternetText.setText(connectText);

        progressBar = findViewById(R.id.networklist_progress);
        refreshButton = findViewById(R.id.refreshwifilist_btn);
    }

    @Override
    public void onSuccess(int type, Object object) {
        switch (type) {
            case 0:
                Logger.debug(TAG, "GETSTATUS_TYPE success");

                // The status result is cast to the UUID string, and the AP list is requested only
                // after it, so the device-list intents below carry that uuid.
                uuid = (String) object;
                // 获取配网信息
                DeviceApi.getInstance(PortConfig.httpPort).fetchApList(PortConfig.deviceIp, true);
                break;
            case 1:
                Logger.debug(TAG, "WLANGETAPLIST_TYPE success");
                // The spinner is hidden only when the AP list succeeds.
                progressBar.setVisibility(View.GONE);

                apListInfo = (APListInfo) object;
                apList = apListInfo.getAplist();
                // A new adapter replaces any earlier one, so a repeated AP-list success rebuilds
                // the whole list.
                apAdapter = new ApListAdapter(apListInfo);
                listView.setAdapter(apAdapter);

                apAdapter.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // 连接到设备的Wi-Fi
                        APListInfo.AplistBean aplistBean = apList.get(position);
                        String ssid = aplistBean.getSsid();
                        String channel = aplistBean.getChannel();
                        String auth = aplistBean.getAuth();
                        String encry = aplistBean.getEncry();
                        // Encryption "NONE" takes no password: connectAp() is sent and
                        // BindingActivity starts at once, without waiting for a reply, with an
                        // empty password and encrytype 0. Any other value, null included, goes to
                        // WifiPasswordActivity along with channel, auth and encry.
                        if ("NONE".equals(encry)) {
                            DeviceApi.getInstance(PortConfig.httpPort).connectAp(PortConfig.deviceIp,
                                    true, ssid, channel, auth, encry, encry, "1");

                            Intent intent = new Intent(NetworkListActivity.this, BindingActivity.class);
                            intent.putExtra("uuid", uuid);
                            intent.putExtra("ssid", ssid);
                            intent.putExtra("device_name", deviceName);
                            intent.putExtra("device_oem", deviceOem);
                            intent.putExtra("password", "");
                            intent.putExtra("encrytype", 0);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        } else {
                            Intent intent = new Intent(NetworkListActivity.this, WifiPasswordActivity.class);
                            intent.putExtra("uuid", uuid);
                            intent.putExtra("ssid", ssid);
                            intent.putExtra("device_name", deviceName);
                            intent.putExtra("device_oem", deviceOem);
                            intent.putExtra("channel", channel);
                            intent.putExtra("auth", auth);
                            intent.putExtra("encry", encry);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int type, Object object) {
        switch (type) {
            case 0:
                Logger.error(TAG, "GETSTATUS_TYPE error");

                // A status failure offers a retry that repeats fetchStatus(); this activity is
                // still the callback, so a later success resumes the chain.
                final TipDialog tipDialog = new TipDialog(NetworkListActivity.this);
                String errorTip = getResources().getString(R.string.dingdang_device_adding_retry);
                tipDialog.setContentText(errorTip);
                String retry = getResources().getString(R.string.network_scan_retry);
                tipDialog.setButtonText(retry);
                tipDialog.setOnConfirmListener(new TipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 重新获取设备状态
                        DeviceApi.getInstance(PortConfig.httpPort).fetchStatus(PortConfig.deviceIp,
                                true);
                        tipDialog.dismiss();
                    }
                });
                // Skipped while the activity is finishing, since its window is going away.
                if (!isFinishing()) {
                    tipDialog.show();
                }
                break;
            case 1:
                // AP-list failures are only logged: there is no retry, and the progress bar keeps
                // showing.
                Logger.error(TAG, "WLANGETAPLIST_TYPE error");
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (v.getId() == R.id.cancelBtn) {
            Intent intent = new Intent();
            intent.setAction("exit_device_bind");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs checkWifiAndScan() once code 101 returns, whatever grantResults hold.
        if (requestCode == 101) {
            checkWifiAndScan();
        }
    }

    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only mode 1 rescans here; in mode 0 ssidList is null. After checkWifiAndScan() turns
            // Wi-Fi on, the first scan comes from this receiver.
            if (SentinelValues.UNSET == 1 && WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    scanWifiList();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the unconditional registration at the end of onCreate().
        unregisterReceiver(wifiStateReceiver);
    }

    /**
     * 如果Wi-Fi打开了，执行扫描，如果没打开，先打开Wi-Fi。
     */
    private void checkWifiAndScan() {
        // Every state other than enabled, including enabling, calls enableWifi(); in mode 1 the
        // scan then follows from wifiStateReceiver.
        int wifiState = wifiAdminManager.getWifiState();
        if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
            wifiAdminManager.enableWifi();
        } else {
            // 已经打开了，直接扫描
            scanWifiList();
        }
    }

    /**
     * 后台扫描Wi-Fi，并用扫描结果刷新列表
     */
    private void scanWifiList() {
        // The scan and wait run off the UI thread, and the list is updated back on it in
        // onPostExecute().
        AsyncTask<Void, Integer, List<ScanResult>> task = new AsyncTask<Void, Integer,
                List<ScanResult>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<ScanResult> doInBackground(Void... params) {
                // startScan() returns before results exist, so a fixed one-second sleep gives the
                // scan time; whatever the manager holds after that is returned.
                wifiAdminManager.startScan();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return wifiAdminManager.getScanResults();
            }

            @Override
            protected void onPostExecute(List<ScanResult> scanResults) {
                super.onPostExecute(scanResults);
                // A null result leaves the list unchanged. Otherwise it is rebuilt, dropping empty
                // SSIDs and those isWifiModeDevice() accepts: results a, "" and b, where b is
                // accepted, yield [a]. The same SSID seen twice is kept twice.
                if (scanResults != null) {
                    ssidList.clear();
                    for (ScanResult scanResult : scanResults) {
                        if (!DingdangDeviceManager.getInstance().isWifiModeDevice(scanResult.SSID)
                                && !scanResult.SSID.equals("")) {
                            ssidList.add(scanResult.SSID);
                        }
                    }
                    arrayAdapter.notifyDataSetChanged();
                }
            }
        };
        task.execute();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Row clicks go to the activity-level itemClickListener, so setItemClickListener() on any
     * instance replaces the one shared listener.
     */
    private class ApListAdapter extends BaseAdapter {
        private APListInfo apListInfo;
        private List<APListInfo.AplistBean> apBeans;

        public ApListAdapter(APListInfo apListInfo) {
            this.apListInfo = apListInfo;
            this.apBeans = apListInfo.getAplist();

        }

        public void setItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public int getCount() {
            // The count is parsed from getRes() rather than taken from apBeans, so getView() and
            // getItem() rely on apBeans having at least that many entries. A non-numeric res
            // throws NumberFormatException.
            return Integer.valueOf(apListInfo.getRes());
        }

        @Override
        public Object getItem(int i) {
            return apBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A fresh row is inflated and its holder stored as the view tag; a recycled row reuses
            // that tag.
            if (view == null) {
                view = inflater.inflate(R.layout.network_list_item_view, null);
                holder = new ViewHolder();
                holder.bindViews(view, position);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.ssidText.setText(DeviceUtils.formatSsid(apBeans.get(position).getSsid()));
            if ("NONE".equals(apBeans.get(position).getEncry())) {
                holder.encryptIcon.setImageResource(R.drawable.encrypt_nopass);
            } else {
                holder.encryptIcon.setImageResource(R.drawable.encrypt_wpa);
            }

            // Reattached on every bind because a recycled row can show a different position; the
            // null check covers clicks while no listener is set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            public TextView ssidText;
            public ImageView encryptIcon;

            public void bindViews(View view, int position) {
                ssidText = view.findViewById(R.id.ssid);
                encryptIcon = view.findViewById(R.id.encrypt);

                view.setTag(this);
            }
        }
    }
}
