/*
 * Shows the main card list. A RecyclerView's adapter is refreshed whenever the shared CardManager
 * reports changes. Stored cards are read from the SQLite card table on a background task, and
 * extra cards are added at runtime for a ready Bluetooth headset and for the current media player
 * state. Each new card goes through saveCard, which wraps the plain CardInfo in a type-specific
 * card class off the main thread and hands it to CardManager, whose listener callbacks make this
 * fragment rebind the adapter. Once the stored cards load, the fragment starts following the music
 * player and location-driven weather updates. Alongside that it requests server cards, fetches the
 * account's push devices and then scans for Wi-Fi devices the account does not own, while
 * Bluetooth setup reconnects the last headset, turns the adapter on and asks for coarse location.
 */
package com.tencent.ai.dobby.fragment;

import SmartService.AIPushDeviceInfo;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.qq.wup.packet.UniPacket;
import com.tencent.ai.dobby.DingDangWup.QubeWupManager;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.bluetooth.BluetoothDeviceInfo;
import com.tencent.ai.dobby.cache.DingDangDbHelper;
import com.tencent.ai.dobby.cardlistview.CardManager;
import com.tencent.ai.dobby.cardlistview.CardRecyclerAdapter;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.DeviceAddingCardInfo;
import com.tencent.ai.dobby.cardlistview.cards.FmCard;
import com.tencent.ai.dobby.cardlistview.cards.MediaPlayCardInfo;
import com.tencent.ai.dobby.cardlistview.cards.MusicCard;
import com.tencent.ai.dobby.cardlistview.cards.NewsCard;
import com.tencent.ai.dobby.cardlistview.cards.PayCardInfo;
import com.tencent.ai.dobby.cardlistview.cards.RemindCardInfo;
import com.tencent.ai.dobby.cardlistview.cards.TaxiCardInfo;
import com.tencent.ai.dobby.cardlistview.cards.TutorialCardInfo;
import com.tencent.ai.dobby.cardlistview.cards.WeatherCardData;
import com.tencent.ai.dobby.chatlistview.DividerItemDecoration;
import com.tencent.ai.dobby.manager.DeviceInfo;
import com.tencent.ai.dobby.manager.DingdangDeviceManager;
import com.tencent.ai.dobby.react.ReactEventDispatcher;
import com.tencent.ai.dobby.widget.ScanWifiDialog;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.comm.TvsResult;
import com.tencent.ai.tvs.state.LoginState;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.voiceservice.log.DictReporter;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.tms.qlauncher.compatibility.AsyncTaskCompat;
import com.tencent.voice.service.layer.bluetooth.AbsBluetoothReceiver;
import com.tencent.voice.service.layer.bluetooth.BluetoothDevicesPref;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.BluetoothScoManager;
import com.tencent.voice.service.layer.location.LocationManager;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;
import com.tencent.voice.service.layer.utils.UIHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smart.speaker.service.AppLogicWupManager;
import smart.speaker.service.WupDataFactory;

/**
 * 卡片列表
 */
public class DingDangMainFragment extends BaseFragment implements CardManager.CardListener,
        DingdangDeviceManager.DeviceScanListener, BindingListener,
        MediaData.ReactStatusListener, MediaData.StatusChangedListener, LocationManager.WeatherLocationListener, VoiceMusicPlayer.MediaStatusListener, UIHandler.UiMessageListener {

    /**
     * Tag for every log line written by this fragment and its inner receiver and tasks.
     */
    private static final String TAG = "DingDangMainFragment";

    /*Bluetooth*/
    private static final int REQUEST_ENABLE_BT = 101;
    /**
     * Request code for the coarse location prompt, matched in onRequestPermissionsResult;
     * REQUEST_ENABLE_BT above is matched the same way in onActivityResult.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_LOCATION = 102;
    /**
     * Spinner shown until stored cards finish loading, or until onLoginMsgFailed reports that the
     * server card request failed.
     */
    private ProgressBar loadingProgress;

    /**
     * Wi-Fi devices listed in the scan dialog. Results keep accumulating while the dialog is open
     * and are reset when a new scan arrives with the dialog closed.
     */
    private List<DeviceInfo> scanDeviceDatas;
    private RecyclerView cardRecyclerView;
    private CardRecyclerAdapter cardAdapter;
    /**
     * Created lazily on the first scan result and reused for later results.
     */
    private ScanWifiDialog scanWifiDialog;
    /**
     * Set in onAttach and used for the database helper, broadcast receivers and login manager;
     * null before attach, which the receiver helpers check.
     */
    private Context context;
    /**
     * Created in onAttach, so onAttach must run before buildView, because initBluetooth posts its
     * delayed start to this handler; pending posts are cleared in onDetach.
     */
    private UIHandler handler;
    /**
     * Written on the background thread by LoadCardsTask only when the query returned at least one
     * row, then read in onPostExecute; once true it stays true for later loads.
     */
    private boolean cardsLoaded = false;    //列表是否已经加载完毕

    /*Bluetooth*/
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Device last handed to BluetoothPipe.startConnect, taken either from the saved MAC or from a
     * headset-connected broadcast.
     */
    private BluetoothDevice connectedDevice;
    /**
     * Devices collected between discovery start and finish; stays null until the first
     * discovery-start broadcast, so a found device arriving before that is dropped.
     */
    private ArrayList<BluetoothDevice> discoveredDevices;


    /**
     * The listener is added before any view exists, so CardManager callbacks can arrive early;
     * onCardsUpdated and onCardRemoved check cardAdapter for null to cope with that.
     */
    public DingDangMainFragment() {
        // The listener is registered in the constructor and removed in onDestroy.
        CardManager.getInstance().addListener(this);
    }

    @Override
    public void onAttach(Context context) {
        Logger.info(TAG, "onAttach() called with: context = [" + context + "]");
        super.onAttach(context);
        this.context = context;
        // The handler must exist before buildView runs initBluetooth, which posts the delayed
        // Bluetooth start to it.
        handler = new UIHandler(this);

        // When the pipe reports a headset ready, the observer adds that headset's device card; the
        // matching removal in onDetach stops the singleton pipe from calling back into a detached
        // fragment.
        BluetoothPipe.getInstance().addObserver(bluetoothListener);
    }

    @Override
    public void onDetach() {
        Logger.info(TAG, "onDetach() called");
        super.onDetach();
        // Drops the pending startBluetooth runnable if the fragment detaches within the 2000 ms
        // delay set in initBluetooth.
        handler.removeCallbacksAndMessages(null);

        // Does nothing unless the adapter was obtained and a discovery is running.
        cancelDiscovery();

        BluetoothPipe.getInstance().removeObserver(bluetoothListener);
    }

    @Override
    public void onStart() {
        Logger.info(TAG, "onStart() called");
        // Registered per start/stop pair, so headset connection changes are handled only while the
        // fragment is started.
        registerHeadsetReceiver();

        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop() called");
        // Pairs with the registration in onStart.
        unregisterHeadsetReceiver();

        super.onStop();
    }

    /**
     * Observer added in onAttach and removed in onDetach.
     */
    private BluetoothPipe.PipeObserver bluetoothListener = new BluetoothPipe.PipeObserver() {

        @Override
        public void onDeviceReady(BluetoothDevice bluetoothDevice) {
            // The card is keyed by the headset's MAC, so each headset gets its own card.
            addDeviceAddingCard(bluetoothDevice.getAddress());
        }

    };

    /**
     * Adds nothing if the card for this MAC was closed before. The item id is "-4" followed by the
     * MAC, e.g. AA:BB:CC:DD:EE:FF gives -4AA:BB:CC:DD:EE:FF, and priority 4 places it after the
     * media card (priority 2) under the ascending priority sort in LoadCardsTask.
     */
    private void addDeviceAddingCard(String deviceMac) {
        boolean closed = BluetoothDevicesPref.isDeviceCardClosed(deviceMac);
        if (closed) {
            return;
        }
        CardInfo deviceAddingCard = new CardInfo();
        deviceAddingCard.setItemId("-4" + deviceMac);
        deviceAddingCard.setCardType("device_adding");
        deviceAddingCard.setPriority(4);
        deviceAddingCard.setBeginTime(0);
        deviceAddingCard.setEndTime(0);
        deviceAddingCard.setValid(1);
        deviceAddingCard.setTime(System.currentTimeMillis());
        JSONArray deviceAddingJson = buildDeviceJson(deviceMac);
        deviceAddingCard.setJsonData(deviceAddingJson.toString());

        // saveCard only shows the card through CardManager; insertCard stores it in the table as
        // well so the next LoadCardsTask reads it back.
        saveCard(deviceAddingCard);
        DingDangDbHelper.getInstance(context).insertCard(deviceAddingCard);
    }


    /**
     * Returns a one-element array holding the headset card's data. The icon is a res: URI whose
     * path is the drawable resource id, and putting null for buttonText removes that key from the
     * object under org.json rules.
     */
    private JSONArray buildDeviceJson(String deviceMac) {
        JSONArray returnJson = new JSONArray();
        JSONObject deviceJson = new JSONObject();
        try {
            deviceJson.put("brandIconUrl", new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.avlight_do_big))
                    .build().toString());
            deviceJson.put("deviceFoundText", "欢迎使用Dingdang耳机");
            deviceJson.put("deviceName", "快来了解我能做什么");
            deviceJson.put("buttonText", null);
            deviceJson.put("MAC", deviceMac);
            deviceJson.put("device_type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        returnJson.put(deviceJson);
        // Reports the built array under the name buildDeviceAddingJson.
        DictReporter.report("buildDeviceAddingJson", returnJson);
        return returnJson;
    }

    @Override
    public View buildView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_ding_dang_main, container, false);

        loadingProgress = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        cardRecyclerView = (RecyclerView) rootView.findViewById(R.id.card_main_view);
        /*cardRecyclerView优化*/
        cardRecyclerView.setHasFixedSize(true);
        cardRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 20 off-screen item views ready for reuse without rebinding.
        cardRecyclerView.setItemViewCacheSize(20);
        cardRecyclerView.setDrawingCacheEnabled(true);
        cardRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        /*分隔线*/
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1);
        itemDecoration.setDividerHeight(1);
        cardRecyclerView.addItemDecoration(itemDecoration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        cardRecyclerView.setLayoutManager(linearLayoutManager);
        cardAdapter = new CardRecyclerAdapter(getActivity());
        // Stable ids let RecyclerView match rows across notifyDataSetChanged calls, which requires
        // the adapter to return a consistent id for each card.
        cardAdapter.setHasStableIds(true);

        cardRecyclerView.setAdapter(cardAdapter);
        // 64dp footer view that leaves empty space below the last card.
        addCardSpacer();

        loadCardsFromDb();

        initBluetooth();

        // Covers a headset whose socket is already connected when the view is built; if the pipe
        // also reports onDeviceReady, addDeviceAddingCard runs again for the same MAC and item id.
        addConnectedDevice();

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks the server for the cards pushed to this account once the spinner exists, so a
        // failure can hide it; they arrive through QubeWupManager.
        requestAllCards();
    }

    /**
     * Adds a card only when the pipe's socket is connected and it can name the device.
     */
    private void addConnectedDevice() {
        boolean connected = BluetoothPipe.getInstance().isSocketConnected();
        if (connected) {
            BluetoothDevice device = BluetoothPipe.getInstance().getDevice();
            if (device != null) {
                addDeviceAddingCard(device.getAddress());
            }
        }
    }

    private void addCardSpacer() {
        View view = new View(getActivity());
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_64)));
        cardAdapter.addFooterView(view);
    }

    /**
     * Runs its body once per fragment instance, because the adapter field is filled on the first
     * call. On hardware without Bluetooth the default adapter is null and all setup is skipped.
     * The connection state is only logged. If an SCO headset is already connected, the pipe
     * reconnects to the saved MAC, and startBluetooth always follows 2000 ms later.
     */
    private void initBluetooth() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Logger.info(TAG, "initBluetooth() called with: mBluetoothAdapter = [" + bluetoothAdapter + "]");

            if (bluetoothAdapter != null) {
                int connectionState = getBluetoothConnectionState();
                Logger.debug(TAG, " onCreate: connectionState: " + connectionState);

                boolean scoConnected = BluetoothScoManager.getInstance().isHeadsetConnected();
                if (scoConnected) {
                    connectLastDevice();
                }

                // The delay runs through the fragment's handler, so onDetach can cancel it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startBluetooth();
                    }
                }, 2000);
            }
        }
    }

    private void connectLastDevice() {
        // An empty or null saved MAC means no headset is remembered, so no connection is
        // attempted.
        String lastConnectedDeviceMac = BluetoothDevicesPref.getDeviceMac(null);
        if (TextUtils.isEmpty(lastConnectedDeviceMac)) {
            Logger.warn(TAG, "tryConnectSocket: lastConnectedDeviceMac is NULL");
            return;
        }
        // getRemoteDevice builds a device object from the MAC without contacting it; the pipe then
        // opens the connection.
        connectedDevice = bluetoothAdapter.getRemoteDevice(lastConnectedDeviceMac);
        BluetoothPipe.getInstance().startConnect(connectedDevice);
    }

    /**
     * Calls the adapter's getConnectionState through reflection. Returns 0 when there is no
     * adapter, when the method cannot be found or invoked, or when the result is not an Integer.
     * Its only caller uses the result for a log line.
     */
    private static int getBluetoothConnectionState() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return 0;
        }

        try {
            // Null parameter types look up the no-argument overload.
            Method method = bluetoothAdapter.getClass().getMethod("getConnectionState", (Class[]) null);
            Object invoke = method.invoke(bluetoothAdapter, (Object[]) null);
            if (invoke != null && invoke instanceof Integer) {
                return (int) invoke;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Filters only the headset connection-state action; skipped while no context is attached.
     */
    private void registerHeadsetReceiver() {
        if (context != null) {
            IntentFilter receiverFilter = new IntentFilter();
            receiverFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            context.registerReceiver(headsetReceiver, receiverFilter);
        }
    }

    private void unregisterHeadsetReceiver() {
        if (context != null) {
            context.unregisterReceiver(headsetReceiver);
        }
    }

    /**
     * AbsBluetoothReceiver passes in the device it extracted from the intent, which may be null.
     * The switch branches on the action string.
     */
    private BroadcastReceiver headsetReceiver = new AbsBluetoothReceiver() {
        @Override
        protected void onDeviceReceive(Context context, Intent intent, @Nullable BluetoothDevice device) {

            Logger.info(TAG, "onReceive() intent = [" + intent + "], device = [" + device + "], hash: " + (device == null ? "null" : device.hashCode()));

            String action = intent.getAction();
            switch (action) {
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    handleHeadsetStateChanged(intent, device);
                    break;

                // A new discovery resets the collected list. The discovery is cancelled at once
                // when an SCO headset is already connected.
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    if (discoveredDevices == null) {
                        discoveredDevices = new ArrayList<>();
                    } else {
                        discoveredDevices.clear();
                    }

                    if (BluetoothScoManager.getInstance().isHeadsetConnected()) {
                        cancelDiscovery();
                    }

                    break;

                // At the end of a discovery, the collected MACs are sent to the server, unless a
                // headset connected in the meantime, in which case the results are thrown away.
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if (discoveredDevices != null) {
                        /*耳机已连接时丢弃搜索结果*/
                        if (BluetoothScoManager.getInstance().isHeadsetConnected()) {
                            if (discoveredDevices != null) {
                                discoveredDevices.clear();
                            }
                            break;
                        }

                        // An empty address list only logs a warning, so no server request goes out
                        // when nothing was found.
                        ArrayList<String> macAddresses = DingDangMainFragment.extractAddresses(discoveredDevices);
                        if (macAddresses != null && !macAddresses.isEmpty()) {
                            AppLogicWupManager.getInstance().reqBluetoothDeviceList(macAddresses);
                        } else {
                            Logger.warn(TAG, "onReceive() macAddresses is NULL");
                        }
                    }
                    break;


                // With a headset connected, discovery stops and the list is cleared. Otherwise
                // each device is added once: BluetoothDevice equality compares addresses, so
                // repeated broadcasts for one device add a single entry.
                case BluetoothDevice.ACTION_FOUND:
                    boolean scoConnected = BluetoothScoManager.getInstance().isHeadsetConnected();
                    if (scoConnected) {
                        cancelDiscovery();
                        if (discoveredDevices != null) {
                            discoveredDevices.clear();
                        }
                    } else {
                        if (discoveredDevices != null && !discoveredDevices.contains(device)) {
                            discoveredDevices.add(device);
                        }
                    }

                    break;

                default:
                    break;
            }
        }

        // A missing EXTRA_STATE reads as -1. Only CONNECTED and DISCONNECTED change anything; the
        // other states only set a label, and unknown values leave the label null in the log.
        private void handleHeadsetStateChanged(Intent intent, BluetoothDevice device) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            String stateStr = null;
            switch (state) {
                case BluetoothProfile.STATE_CONNECTING:
                    stateStr = "STATE_CONNECTING";
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    stateStr = "STATE_CONNECTED";
                    if (device != null) {
                        // Opens the pipe to the headset that just connected; when the pipe reports
                        // it ready, the observer adds its card.
                        BluetoothPipe.getInstance().startConnect(device);
                        connectedDevice = device;
                    }
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    // Closes the pipe socket on any headset disconnect, whichever device the
                    // broadcast names.
                    BluetoothPipe.getInstance().closeSocket();
                    stateStr = "STATE_DISCONNECTED";
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    stateStr = "STATE_DISCONNECTING";
                    break;
            }
            Logger.debug(TAG, "handleBluetoothHeadsetConnectionStateChanged: state: " + state + ", str: " + stateStr + ", device: " + device);
        }

    };

    @Override
    public void onDestroyView() {
        // Detaches the scan, player and weather listeners together with the view, because their
        // callbacks add cards or open dialogs. The CardManager listener stays registered until
        // onDestroy.
        super.onDestroyView();
        DingdangDeviceManager.getInstance().setScanListener(null);
        VoiceMusicPlayer.getInstance().removeListener(this);
        LocationManager.getInstance(VoiceApplication.getInstance()).setWeatherLocationListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor.
        CardManager.getInstance().removeListener(this);
    }

    /*request all card*/
    public void requestAllCards() {
        Logger.debug(TAG, "请求所有卡片");
        // Builds a login message packet with argument 0; onCityChanged sends the same command with
        // 3 to ask for the weather card. Both go out as command 1002 with a 10000 ms timeout and
        // no retry.
        UniPacket uniPacket = WupDataFactory.buildLoginMsgPackage(0);
        QubeWupManager.getInstance().requestWupNoRetry(0, 1002, uniPacket, 10000);
        TvsLoginManager loginManager = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", context);
        int loginType = UserInfoHolder.getInstance().loginType;
        ELoginPlatform platform;
        // A login type of 0 selects the WX platform; any other value selects QQOpen.
        if (loginType == 0) {
            platform = ELoginPlatform.WX;
        } else {
            platform = ELoginPlatform.QQOpen;
        }

        loginManager.setActivity(getActivity());
        loginManager.setBindingListener(this);
        // The push device result comes back through onSuccess or onError with type 57, and both
        // then start the Wi-Fi device scan.
        loginManager.getPushDeviceInfo(platform);
    }



    @Override
    public void onCardsUpdated() {
        // Rebinds every row; the adapter reads its cards from CardManager.
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCardRemoved() {
        if (cardAdapter != null) {
            // Setting the same adapter again makes RecyclerView discard its cached views, so every
            // row is rebuilt rather than only rebound.
            cardRecyclerView.setAdapter(cardAdapter);
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScanUPnPDevice(List<DeviceInfo> mUPnPDeviceDatas) {

    }

    /**
     * Names of the account's push devices, filled in onSuccess or onError for type 57 before the
     * scan starts, so the scan callback can skip devices the account already owns.
     */
    private List<String> myDeviceNames;

    @Override
    public void onScanWIFIDevice(List<DeviceInfo> mWifiDeviceDatas) {
        // Keeps only devices whose ssid matches no owned device name. For example, owned names [A]
        // and scanned ssids [A, B] leave only B. A null or empty scan list does nothing, and the
        // dialog opens only if at least one device is left.
        if (mWifiDeviceDatas != null && mWifiDeviceDatas.size() > 0) {
            //初始化数据
            List<DeviceInfo> scanDevices = new ArrayList<>();
            for (DeviceInfo deviceInfo : mWifiDeviceDatas) {
                boolean sameFlag = false;
                for (String deviceName : myDeviceNames) {
                    Logger.debug(TAG, "myDevice:" + deviceName);
                    Logger.debug(TAG, "scanResult.ssid:" + deviceInfo.ssid);
                    if (deviceName.equals(deviceInfo.ssid)) {
                        sameFlag = true;
                        break;
                    }
                }
                if (!sameFlag) {
                    scanDevices.add(deviceInfo);
                }
            }
            if (scanDevices.size() > 0) {
                showScanDeviceDialog(scanDevices);
            }
        }
    }

    /**
     * Needs a context, so results arriving after detach are dropped. With the dialog closed, the
     * old list is cleared first. While it is open, new devices are appended, and contains() on
     * DeviceInfo skips entries already listed.
     */
    private void showScanDeviceDialog(List<DeviceInfo> mWifiDeviceDatas) {
        if (null == mWifiDeviceDatas || mWifiDeviceDatas.isEmpty()) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        if (null == scanDeviceDatas) {
            scanDeviceDatas = new ArrayList<>();
        }
        if (scanWifiDialog == null || !scanWifiDialog.isShowing()) {
            scanDeviceDatas.clear();
        }

        int size = mWifiDeviceDatas.size();
        for (int i = 0; i < size; i++) {
            DeviceInfo mw = mWifiDeviceDatas.get(i);
            if (!scanDeviceDatas.contains(mw)) {
                scanDeviceDatas.add(mw);
            }
        }

        Logger.warn(TAG, "showScanDeviceDialog mScanDeviceDatas size = " + scanDeviceDatas.size());

        if (null == scanWifiDialog) {
            scanWifiDialog = new ScanWifiDialog(context);
        }

        // Hands the whole merged list to the dialog on every call.
        scanWifiDialog.setDevices(scanDeviceDatas);

        if (!scanWifiDialog.isShowing()) {
            scanWifiDialog.show();
        }
    }

    @Override
    public void onMediaStatusChange(MediaData mediaData) {
        if (null != mediaData) {
            //新增音乐流卡片
            mediaData.addStatusChangedListener(this);
            mediaData.addReactStatusChangedListener(this);

            addMediaPlayerCard(mediaData);
        }
    }

    @Override
    public void onCityChanged() {
        // Sends the login message command with argument 3 when the city changes; the resulting
        // weather card arrives through QubeWupManager.
        Logger.debug(TAG, "请求天气卡片");
        UniPacket uniPacket = WupDataFactory.buildLoginMsgPackage(3);
        QubeWupManager.getInstance().requestWupNoRetry(0, 1002, uniPacket, 10000);
    }

    /**
     * Messages are not handled; the handler is used only for postDelayed and for clearing posts in
     * onDetach.
     */
    @Override
    public void handleUiMessage(Message msg) {

    }

    @Override
    public void onSuccess(int type, TvsResult result) {

        // Only type 57, the push device info result, is handled; other types are ignored.
        switch (type) {
            case 57:
                ArrayList<AIPushDeviceInfo> pushDeviceInfos = LoginState.getInstance().pushDevices;
                Logger.debug(TAG, "GET_PUSH_DEVICE_INFO_TYPE success:" + pushDeviceInfos);
                // Rebuilt from scratch on each success, so names from an earlier call do not
                // linger.
                myDeviceNames = new ArrayList<>();
                for (AIPushDeviceInfo aiPushDeviceInfo : pushDeviceInfos) {
                    myDeviceNames.add(aiPushDeviceInfo.devInfo.strDeviceName);
                    Logger.debug(TAG, "mMyDevice:" + aiPushDeviceInfo.devInfo.strDeviceName);
                }


                // The scan starts only after myDeviceNames is filled, which onScanWIFIDevice
                // relies on.
                DingdangDeviceManager.getInstance().setScanListener(this);
                DingdangDeviceManager.getInstance().startScan();
                break;
        }

    }

    @Override
    public void onError(int type, TvsResult result) {
        switch (type) {
            case 57:
                Logger.debug(TAG, "GET_PUSH_DEVICE_INFO_TYPE error");
                // With an empty name list the scan filter keeps every device it finds.
                myDeviceNames = new ArrayList<>();
                DingdangDeviceManager.getInstance().setScanListener(this);
                DingdangDeviceManager.getInstance().startScan();
                break;
        }
    }

    @Override
    public void onStatusChanged(int status) {
        // Builds the card from the player's current media rather than from the object that
        // reported the change.
        MediaData mediaData = VoiceMusicPlayer.getInstance().getCurrentMediaData();
        addMediaPlayerCard(mediaData);
    }

    /**
     * Every media card uses the fixed item id "-2" with priority 2. It is shown through saveCard
     * but never inserted into the database, so it is not among the rows a later load reads back.
     */
    private void addMediaPlayerCard(MediaData mediaData) {
        CardInfo deviceAddingCard = new CardInfo();
        deviceAddingCard.setItemId("-2");
        deviceAddingCard.setCardType("media_player");
        deviceAddingCard.setPriority(2);
        deviceAddingCard.setBeginTime(0);
        deviceAddingCard.setEndTime(0);
        deviceAddingCard.setValid(1);
        deviceAddingCard.setTime(System.currentTimeMillis());
        JSONArray deviceAddingJson = buildMediaJson(mediaData);
        deviceAddingCard.setJsonData(deviceAddingJson.toString());

        saveCard(deviceAddingCard);
    }

    /**
     * Returns a one-element array of the media fields, with playStatus taken from getCurrStatus at
     * build time.
     */
    private JSONArray buildMediaJson(MediaData mediaData) {
        JSONArray returnJson = new JSONArray();
        JSONObject deviceJson = new JSONObject();
        try {
            deviceJson.put("musicName", mediaData.sMedia);
            deviceJson.put("singer", mediaData.sPerson);
            deviceJson.put("from", mediaData.sSource);
            deviceJson.put("albumUrl", mediaData.sAlbumPic);
            deviceJson.put("extraMsg", mediaData.sAlbum);
            deviceJson.put("musicLength", mediaData.sSource);
            deviceJson.put("playStatus", mediaData.getCurrStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        returnJson.put(deviceJson);
        DictReporter.report("buildDeviceAddingJson", returnJson);
        return returnJson;
    }

    /*event dispatcher*/
    @Override
    public void onReactStatusChanged(MediaData mediaData, int state) {
        // Forwards player state changes to the React side.
        ReactEventDispatcher.onMediaStatusChanged(mediaData, state);
    }

    /**
     * Maps the type string to its card class and appends the result. "advertisement" and unknown
     * types add nothing, so those rows never appear in the list.
     */
    private void createCardByType(ArrayList<CardInfo> cards, CardInfo cardInfo) {
        String cardType = cardInfo.getCardType();
        switch (cardType) {

            case "device_adding":
                cards.add(new DeviceAddingCardInfo(cardInfo));
                break;

            case "tutorial":
                cards.add(new TutorialCardInfo(cardInfo));
                break;

            case "media_player":
                cards.add(new MediaPlayCardInfo(cardInfo));
                break;

            case "payment":
                cards.add(new PayCardInfo(cardInfo));
                break;

            case "remind":
                cards.add(new RemindCardInfo(cardInfo));
                break;

            case "taxi":
                cards.add(new TaxiCardInfo(cardInfo));
                break;

            case "weather":
                cards.add(new WeatherCardData(cardInfo));
                break;

            case "fm_recommend":
                cards.add(new FmCard(cardInfo));
                break;

            case "music_recommend":
                cards.add(new MusicCard(cardInfo));
                break;

            case "news":
                cards.add(new NewsCard(cardInfo));
                break;

            case "advertisement":
                break;

            default:
                break;
        }

        Logger.debug(TAG, cardInfo.toString());
    }

    /**
     * Expects the cursor to sit on a valid row. Columns are looked up by name; begin and end times
     * are read as int and the card time as long.
     */
    private CardInfo cursorToCard(Cursor cursor) {
        CardInfo cardInfo = new CardInfo();

        cardInfo.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
        cardInfo.setCardType(cursor.getString(cursor.getColumnIndex("card_type")));
        cardInfo.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
        cardInfo.setBeginTime(cursor.getInt(cursor.getColumnIndex("begin_time")));
        cardInfo.setEndTime(cursor.getInt(cursor.getColumnIndex("end_time")));
        cardInfo.setValid(cursor.getInt(cursor.getColumnIndex("is_valid")));
        cardInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        cardInfo.setJsonData(cursor.getString(cursor.getColumnIndex("json_data")));

        return cardInfo;
    }

    /*加载卡片异步Task*/
    private class LoadCardsTask extends AsyncTaskCompat {

        /**
         * Filled on the background thread in doInBackground and read in onPostExecute, which runs
         * after it.
         */
        private ArrayList<CardInfo> cards = new ArrayList<>();

        @Override
        protected Object doInBackground(final Object[] params) {
            SQLiteDatabase db = DingDangDbHelper.getInstance(context).getWritableDatabase();
            if (db != null) {
                Cursor cursor = null;
                try {
                    // Skips rows whose is_valid is "0". Rows are ordered by priority ascending
                    // and, within a priority, newest time first; e.g. two device cards at priority
                    // 4 show the later one first.
                    cursor = db.query("dingdang_card", null, "is_valid != ?", new String[]{"0"}, null, null, "priority ASC,time DESC");
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            CardInfo cardInfo = cursorToCard(cursor);

                            /*创建对应卡片*/
                            createCardByType(cards, cardInfo);

                            cursor.moveToNext();
                        }
                        // Set only when at least one row exists. For an empty table, onPostExecute
                        // does nothing: the spinner stays up and the player and weather listeners
                        // are not registered.
                        cardsLoaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (cardsLoaded) {
                if (loadingProgress != null) {
                    // The hide is posted to the view's queue, so it runs as a separate step after
                    // this callback.
                    loadingProgress.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgress.setVisibility(View.GONE);
                        }
                    });
                }
                // Stored cards are added before the player and weather listeners start, so their
                // cards follow the stored ones.
                CardManager.getInstance().addCards(cards);

                //默认添加播放卡片
                VoiceMusicPlayer.getInstance().addListener(DingDangMainFragment.this);
                //默认添加天气卡片
                LocationManager.getInstance(VoiceApplication.getInstance()).setWeatherLocationListener(DingDangMainFragment.this);
                LocationManager.getInstance(VoiceApplication.getInstance()).start();
            }
        }
    }

    public void loadCardsFromDb() {
        // Each call starts a new task that reads the whole table again and adds every valid row to
        // CardManager.
        new LoadCardsTask().execute();
    }

    /*存储卡片异步Task*/
    private class SaveCardTask extends AsyncTaskCompat {

        /**
         * Holds at most one wrapped card: none when the type is unknown or "advertisement".
         */
        private ArrayList<CardInfo> cards = new ArrayList<>();
        private CardInfo card;

        public SaveCardTask(CardInfo card) {
            this.card = card;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            /*创建对应卡片*/
            createCardByType(cards, card);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs after doInBackground and adds zero or one card.
            CardManager.getInstance().addCards(cards);

        }
    }

    public void saveCard(CardInfo card) {
        // Shows the card without storing it; addDeviceAddingCard stores its card separately.
        new SaveCardTask(card).execute();
    }

    /*重新加载全部卡片*/
    public void refreshCards() {
        // Rereads the table; see loadCardsFromDb.
        loadCardsFromDb();
    }

    public void addCard(CardInfo card) {
        // Same as saveCard: the card is shown but not written to the database.
        saveCard(card);
    }

    /*卡片请求失败, 不再等待*/
    public void onLoginMsgFailed() {
        // Only hides the spinner; cards already shown stay.
        if (loadingProgress != null) {
            loadingProgress.post(new Runnable() {
                @Override
                public void run() {
                    loadingProgress.setVisibility(View.GONE);
                }
            });
        }
    }


    private void startBluetooth() {
        Logger.info(TAG, "startBluetooth() called");
        // Nothing happens while an SCO headset is connected.
        if (BluetoothScoManager.getInstance().isHeadsetConnected()) {
            return;
        }

        boolean isEnabled = bluetoothAdapter.isEnabled();
        Logger.info(TAG, "startBluetooth() called isEnabled: " + isEnabled);
        // The enable call and the fallback request run only when the adapter reports disabled.
        // The request result comes back in onActivityResult under REQUEST_ENABLE_BT.
        if (isEnabled) {
            addBondedDevices();
        } else {
            // enable() turns the adapter on in the background and returns false when it cannot
            // start. When it returns true, bonded devices are not read here.
            boolean enable = bluetoothAdapter.enable();
            Logger.info(TAG, "startBluetooth() called isEnabled: " + isEnabled + ", enable: " + enable);
            if (!enable) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BT);
            }
        }

    }

    /*add boned devices*/
    private void addBondedDevices() {
        if (bluetoothAdapter != null) {
            // Walks the paired devices, building a type-1 BluetoothDeviceInfo for each.
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            if (bondedDevices != null && !bondedDevices.isEmpty()) {
                for (BluetoothDevice device : bondedDevices) {
                    BluetoothDeviceInfo info = new BluetoothDeviceInfo();
                    info.setType(1);
                    info.setDevice(device);

                }
            }
            // The location check runs whenever the adapter exists, even with no paired devices.
            checkLocationPermission();
        }
    }

    private void checkLocationPermission() {
        // Runtime permission checks apply from Android M; earlier versions grant the permission at
        // install, so location counts as ready at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCoarsePermission();
        } else {
            onLocationReady();
        }
    }

    /*request coarse location permission*/
    private void requestCoarsePermission() {
        // Returns silently when detached, so no prompt is shown.
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /*Android M Permission check*/
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The user's answer arrives in onRequestPermissionsResult under
                // PERMISSIONS_REQUEST_ACCESS_LOCATION.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_LOCATION);
            } else {
                onLocationReady();
            }
        }
    }

    private void onLocationReady() {

    }

    private void cancelDiscovery() {
        // Guards against the adapter never having been obtained on this fragment.
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Only the Bluetooth enable request is handled; other codes fall through to the base
        // class.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                handleBluetoothEnableResult(resultCode, data);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleBluetoothEnableResult(int resultCode, Intent data) {
        Logger.info(TAG, "handleRequestBluetoothEnableResult() called with: resultCode = [" + resultCode + "], data = [" + data + "]");
        // Only RESULT_OK continues to the bonded devices and location check; a refusal ends
        // Bluetooth setup with no further request.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                //Bluetooth not enabled.
                break;

            case Activity.RESULT_OK:
                addBondedDevices();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.info(TAG, "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_LOCATION:
                // Only one permission was requested, so only the first grant result is checked; an
                // empty array counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限已经具备
                    onLocationReady();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns a list that is never null and lists the MACs in device order. For example, two found
     * devices give two addresses, and null or empty input gives an empty list.
     */
    private static ArrayList<String> extractAddresses(ArrayList<BluetoothDevice> devices) {
        ArrayList<String> addresses = new ArrayList<>();
        if (devices != null && !devices.isEmpty()) {
            int size = devices.size();
            for (int i = 0; i < size; i++) {
                BluetoothDevice device = devices.get(i);
                String address = device.getAddress();
                addresses.add(address);
            }
        }
        return addresses;
    }


}
