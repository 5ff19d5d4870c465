/*
 * A Bluetooth headset test screen: it shows the adapter's power state, scan mode and connection
 * state, plus the battery, brand and model items a headset sends over BluetoothPipe, and it lists
 * bonded and newly found devices. Button taps switch Bluetooth on, list bonded devices and start a
 * scan, request discoverability, or start a server thread, while tapping a list row connects that
 * device's A2DP and headset profiles. onAttach hooks the fragment into the shared
 * ConversationDataManager, the pipe and a system broadcast receiver, and onDetach undoes this.
 * buildView must call initBluetooth before initViews, because initViews reads the adapter. List
 * rows live in ConversationDataManager, whose Observer messages become RecyclerView notify calls
 * here.
 */
package com.tencent.ai.dobby.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.bluetooth.BluetoothCmdDispatcher;
import com.tencent.ai.dobby.bluetooth.BluetoothDeviceInfo;
import com.tencent.ai.dobby.bluetooth.ConversationDataManager;
import com.tencent.ai.dobby.fragment.device.DeviceListAdapter;
import com.tencent.ai.dobby.fragment.device.RecyclerItemTouchListener;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.BluetoothDevicesPref;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.BluetoothServerThread;
import com.tencent.voice.service.layer.bluetooth.data.BaseData;
import com.tencent.voice.service.layer.bluetooth.data.BatteryData;
import com.tencent.voice.service.layer.bluetooth.data.BrandData;
import com.tencent.voice.service.layer.bluetooth.data.ModelData;
import com.tencent.voice.service.layer.bluetooth.data.TlvPackage;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * The text view fields stay null until buildView runs initViews, but the pipe listener and the
 * receiver are attached earlier, in onAttach. Callbacks that touch views therefore either check
 * for null or depend on the view already being built.
 */
public class SpeakerBluetoothDevFragment extends BaseFragment {

    private static final String TAG = "SpeakerBluetoothDevFrag";

    /**
     * This stays null until initBluetooth runs, and it stays null on a device with no adapter.
     * Most methods below dereference it without a check.
     */
    private BluetoothAdapter bluetoothAdapter;

    private TextView btStateText;

    private TextView scanModeText;

    private TextView batteryInfoText;

    private TextView brandInfoText;

    private TextView modelInfoText;

    private TextView connectionStateText;

    private DeviceListAdapter deviceAdapter;

    private Button openBtButton;

    private Button discoverableButton;

    private Button startButton;

    private Button sendButton;

    private RecyclerView deviceList;

    /**
     * Filled in asynchronously by profileListener once getProfileProxy binds. It is reset to null
     * when the service disconnects, and connectHeadset and queryBatteryUsageHint skip their work
     * while it is null.
     */
    private BluetoothHeadset headsetProfile;

    /**
     * Set and cleared by profileListener in the same way as the headset proxy. connectA2dp does
     * nothing while it is null.
     */
    private BluetoothA2dp a2dpProfile;

    private BluetoothDevice connectedDevice;

    /**
     * Created on the first tap of the start button only. Later taps find the field non-null and
     * start nothing new.
     */
    private BluetoothServerThread discoveryThread;

    /**
     * Set as the pipe's packet listener in onAttach, which runs before buildView creates the text
     * views. Any packet that arrives earlier is dropped by the null check below.
     */
    private BluetoothPipe.PacketListener tlvListener = new BluetoothPipe.PacketListener() {
        @Override
        public void onPacketReceived(final TlvPackage tlvPackage) {
            if(batteryInfoText == null || brandInfoText == null || modelInfoText == null) {
                return;
            }

            // A null package or an empty item list is shown in the battery line, and the brand and
            // model lines are left unchanged.
            if(tlvPackage == null) {
                batteryInfoText.setText("TlvPackage is NULL");
                return;
            }
            if(tlvPackage.getItems() == null || tlvPackage.getItems().isEmpty()) {
                batteryInfoText.setText("TlvPackage Data is NULL");
                return;
            }
            handleTlvItems(tlvPackage);
        }

        // The item length picks the subclass: 2 is battery, 3 is brand and 4 is model. Each cast
        // relies on the pipe building that subclass for that length. 1 is the headset's wake-up,
        // passed on to the dispatcher whose listener this one stands in for while attached; any
        // other length is ignored.
        private void handleTlvItems(TlvPackage tlvPackage) {
            for(BaseData data : tlvPackage.getItems()) {
                switch (data.getLength()) {
                    case 1:
                        BluetoothCmdDispatcher.getInstance().onWakeUpEvent();
                        break;
                    case 2:
                        BatteryData batteryData = (BatteryData)data;
                        batteryInfoText.setText("电量: " + (int) batteryData.getBattery());
                        break;
                    case 3:
                        BrandData brandData = (BrandData)data;
                        brandInfoText.setText("品牌：" + brandData.getBrand());
                        break;
                    case 4:
                        ModelData modelData = (ModelData)data;
                        modelInfoText.setText("型号：" + modelData.getModel());
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Receives both proxies requested in registerProfiles, one callback for each profile, at some
     * later time on the platform's schedule.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Logger.d(TAG, "onServiceConnected() called with: profile = [" + profile + "], proxy = [" + proxy + "]");
            switch (profile) {
                case BluetoothProfile.A2DP:
                    a2dpProfile = (BluetoothA2dp) proxy;
                    break;
                case BluetoothProfile.HEADSET:
                    headsetProfile = (BluetoothHeadset) proxy;
                    // A headset that was already connected before this screen opened produces no
                    // new connection broadcast. The pipe is therefore opened here to the first
                    // connected headset, and any other connected headsets are ignored.
                    List<BluetoothDevice> list = headsetProfile.getConnectedDevices();
                    if(list != null && !list.isEmpty()) {
                        BluetoothPipe.getInstance().startConnect(list.get(0));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Clearing the proxy makes the connect helpers skip that profile until it binds again.
            switch (profile) {
                case BluetoothProfile.A2DP:
                    a2dpProfile = null;
                    break;
                case BluetoothProfile.HEADSET:
                    headsetProfile = null;
                    break;
                default:
                    break;
            }
            Logger.d(TAG, "onServiceDisconnected() called with: profile = [" + profile + "]");
        }
    };

    /**
     * Failures are only logged. The value passed as time is printed under the label reason.
     */
    private BluetoothPipe.PipeObserver connectFailListener = new BluetoothPipe.PipeObserver() {
        @Override
        public void onConnectFailed(int time, BluetoothDevice device) {
            Logger.d(TAG, "onConnectFailed() called with: reason = [" + time + "]");
        }
    };

    /**
     * Registered in onAttach and removed in onDetach. Some actions in the filter, such as ACL
     * disconnect, alias change and discovery start and finish, reach onReceive but fall to the
     * default case, so they only produce the log line.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.d(TAG,
                    "onReceive() called with: context = ["
                    + context + "], intent = ["
                            + intent + "]");

            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    handleDeviceFound(intent);
                    break;

                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    handleAclConnected(intent);
                    break;

                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    handleStateChanged(intent);
                    break;

                case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED:
                    handleScanModeChanged(intent);
                    break;

                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    handleAdapterConnectionState(intent);
                    break;

                case BluetoothDevice.ACTION_PAIRING_REQUEST:
                    handlePairingRequest(intent);
                    break;

                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    handleBondStateChanged(intent);
                    break;

                case BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT:
                    Logger.w(TAG, "onReceive: ACTION_VENDOR_SPECIFIC_HEADSET_EVENT");
                    break;

                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    handleHeadsetConnectionState(intent);
                    break;

                case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED:
                    handleAudioStateChanged(intent);
                    break;

                case BluetoothDevice.ACTION_UUID:
                    handleUuid(intent);
                    break;

                default:
                    break;

            }
        }

        // Only logs the device and every UUID it reports. It also logs when the UUID array is
        // absent.
        private void handleUuid(Intent intent) {
            BluetoothDevice deviceExtra = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Parcelable[] uuidExtra = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
            if (uuidExtra != null) {
                for (Parcelable uuid : uuidExtra) {
                    Logger.d(TAG, " handleUUID: uuidExtra - " + uuid);
                }
            } else {
                Logger.d(TAG, " handleUUID: uuidExtra is still null");
            }
            Logger.i(TAG, " handleUUID() called with: device = [" + deviceExtra + "]");
        }

        private void handleAclConnected(Intent intent) {
            BluetoothDevice deviceExtra = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.i(TAG, "handleAclConnected() called with: device = [" + deviceExtra + "]");
        }

        // This is the headset profile link state, not the adapter state. It is the only broadcast
        // here that opens or closes the pipe socket for a device. If the state extra is missing it
        // defaults to -1, which matches no case, so only the log runs with a null label.
        private void handleHeadsetConnectionState(Intent intent) {
            BluetoothDevice deviceExtra = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int stateExtra = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);

            String connectionStateString = null;
            switch (stateExtra) {
                case BluetoothProfile.STATE_CONNECTED:
                    connectionStateString = "STATE_CONNECTED";
                    // The pipe is opened only when the broadcast names a device. A connected state
                    // without a device is logged and nothing else happens.
                    if(deviceExtra != null) {
                        BluetoothPipe.getInstance().startConnect(deviceExtra);
                        connectedDevice = deviceExtra;
                    }
                    break;

                case BluetoothProfile.STATE_DISCONNECTED:
                    connectionStateString = "STATE_DISCONNECTED";
                    // The socket is closed whichever headset disconnected, even when it is not the
                    // one the pipe is talking to.
                    BluetoothPipe.getInstance().closeSocket();
                    break;

                case BluetoothProfile.STATE_CONNECTING:
                    connectionStateString = "STATE_CONNECTING";
                    break;

                case BluetoothProfile.STATE_DISCONNECTING:
                    connectionStateString = "STATE_DISCONNECTING";
                    break;
            }
            Logger.i(TAG, "handleBluetoothHeadsetConnectionStateChanged: state: "
                    + stateExtra + ", str: " + connectionStateString
                    + ", device: " + deviceExtra);
        }

        // Only logs. A missing extra defaults to -1, which matches no case, so the label is logged
        // as null.
        private void handleAudioStateChanged(Intent intent) {
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);

            String str = null;
            switch (state) {
                case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                    str = "BluetoothHeadset.STATE_AUDIO_CONNECTING";
                    break;
                case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                    str = "BluetoothHeadset.STATE_AUDIO_CONNECTED";
                    break;
                case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                    str = "BluetoothHeadset.STATE_AUDIO_DISCONNECTED";
                    break;
                default:
                    break;
            }
            Logger.i(TAG, "handleAudioStateChanged: state: " + state+", str: "+ str);
        }

        private void handlePairingRequest(Intent intent) {
            Logger.d(TAG, "handlePairingRequest() called with: intent = [" + intent + "]");
        }

        // When an extra is missing it falls back to STATE_DISCONNECTED. A broadcast without state
        // data therefore shows the disconnected text.
        private void handleAdapterConnectionState(Intent intent) {
            BluetoothDevice deviceExtra = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
            int connectionPreviousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
            // The reflective lookup searches BluetoothAdapter's public int fields whose names
            // start with STATE_. For example, connectionState equal to
            // BluetoothAdapter.STATE_CONNECTED yields a field name such as STATE_CONNECTED, or NOT
            // FOUND if no such field matches.
            Logger.i(TAG, "handleBluetoothAdapterConnectionStateChanged:" +
                            " connectionStateStr: " + connectionStateToString(connectionState) +
                            ", connectionPreviousState: " + connectionStateToString(connectionPreviousState)+
                            ", device: " + deviceExtra + ", str: " +
                            getConstantName(bluetoothAdapter, int.class, "STATE_", connectionState));
            updateConnectionState(connectionState);
        }

        // Looks up the name of a public field of obj's class with the given type, prefix and value
        private String getConstantName(Object obj, Type type, String startWith, Object value) {

            // Match steps, traced: the field's generic type must equal type (int.class for a
            // primitive int field), its value must equal value, and its name must start with
            // startWith. The prefix is needed because unrelated constant groups on one class can
            // share a number. Field.get boxes an int field to Integer, so value must be passed as
            // an Integer to compare equal, and static fields ignore obj. getFields has no fixed
            // order, so the first match found is returned.
            String result;
            // A null object, such as a bond broadcast without a device extra, returns this label
            // instead of searching.
            if(obj == null) {
                result = "obj is NULL";
                return result;
            }

            for(Field field : obj.getClass().getFields()) {
                if(type.equals(field.getGenericType())) {
                    try {
                        if(!value.equals(field.get(obj))) {
                            continue;
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if(field.getName().startsWith(startWith)) {
                        return field.getName();
                    }
                }

            }
            result = "NOT FOUND";
            return result;
        }

        // Values outside the four connection states come back as their decimal text. For example,
        // 7 becomes "7".
        private String connectionStateToString(int state) {
            String stateString = String.valueOf(state);
            switch (state) {
                case BluetoothAdapter.STATE_CONNECTED:
                    stateString = "STATE_CONNECTED";
                    break;
                case BluetoothAdapter.STATE_CONNECTING:
                    stateString = "STATE_CONNECTING";
                    break;
                case BluetoothAdapter.STATE_DISCONNECTING:
                    stateString = "STATE_DISCONNECTING";
                    break;
                case BluetoothAdapter.STATE_DISCONNECTED:
                    stateString = "STATE_DISCONNECTED";
                    break;
            }
            return stateString;
        }

        private void handleStateChanged(Intent intent) {
            // A missing extra defaults to 0, which is none of the four adapter power states.
            // stateToString then prints "0", and updateBtState leaves the text unchanged.
            int stateExtra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            int previousStateExtra = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);
            Logger.i(TAG, "handleStateChanged: stateString: " + stateToString(stateExtra)
                    + ", bluePreviousState: " + stateToString(previousStateExtra));
            updateBtState(stateExtra);
        }

        private String stateToString(int state) {
            String content;
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    content = "STATE_OFF";
                    break;
                case BluetoothAdapter.STATE_ON:
                    content = "STATE_ON";
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    content = "STATE_TURNING_OFF";
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    content = "STATE_TURNING_ON";
                    break;
                default:
                    content = String.valueOf(state);
                    break;
            }
            return content;
        }

        // Only logs. The bond state names are found by reflection on the device object with the
        // BOND_ prefix; for example, BOND_BONDED's value maps back to "BOND_BONDED".
        private void handleBondStateChanged(Intent intent) {
            BluetoothDevice deviceExtra = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);

            // The reason is read only when the bond has dropped to none, using the extra key
            // written out as a string. It defaults to -1 if absent, and 0 is logged for every
            // other bond state.
            int unbondReason = 0;
            if(bondState == BluetoothDevice.BOND_NONE) {
                unbondReason = intent.getIntExtra("android.bluetooth.device.extra.REASON", -1);
            }

            Logger.i(TAG, "handleBondStateChanged() called with: bondState = [" +
                            getConstantName(deviceExtra, int.class, "BOND_", bondState)
                    + "], previousBondState: " +
                            getConstantName(deviceExtra, int.class, "BOND_", previousBondState)
                            + ", unBondReason: " +unbondReason);

        }

        private void handleScanModeChanged(Intent intent) {
            // A missing extra gives -1. scanModeToString then prints "-1", and updateScanMode
            // leaves the text as it was.
            int scanModeExtra = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
            int previousScanModeExtra = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, -1);

            Logger.i(TAG, "handleScanModeChanged() called with: scanMode: "
                    + scanModeToString(scanModeExtra) + ", previousScanMode: " +
                            scanModeToString(previousScanModeExtra));
            updateScanMode(scanModeExtra);
        }

        private String scanModeToString(int scanMode) {

            String scanModeString = String.valueOf(scanMode);
            switch (scanMode) {
                case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                    scanModeString = "CONNECTABLE_DISCOVERABLE";
                    break;
                case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                    scanModeString = "CONNECTABLE";
                    break;
                case BluetoothAdapter.SCAN_MODE_NONE:
                    scanModeString = "NONE";
                    break;
            }
            return scanModeString;
        }

        // Each found device is appended to the shared manager rather than to the adapter directly.
        // The manager's Observer message then drives the list update in handleObserverData.
        private void handleDeviceFound(Intent intent) {
            BluetoothDeviceInfo info = BluetoothDeviceInfo.fromIntent(intent);
            ConversationDataManager.getInstance().add(info);
        }
    };

    /**
     * Clicks on the four buttons wired in initViews arrive here. A button id without a case falls
     * to default and does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.open_bt:
                    // The shared device list is cleared before Bluetooth is switched on or a scan
                    // starts, so each run starts from an empty list.
                    ConversationDataManager.getInstance().clear();
                    ConversationDataManager.getInstance().requestClear();
                    enableBluetoothOrDiscover();
                    break;
                case R.id.discoverable:
                    requestDiscoverable();
                    break;
                case R.id.start:

                    if(discoveryThread == null) {
                        discoveryThread = new BluetoothServerThread();
                        discoveryThread.start();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * bluetoothAdapter is dereferenced below without a null check, so initBluetooth must run
     * first and the device must have an adapter.
     */
    private void initViews(View rootView) {
        btStateText = (TextView) rootView.findViewById(R.id.bt_state);
        scanModeText = (TextView) rootView.findViewById(R.id.bt_scan_mode);
        connectionStateText = (TextView) rootView.findViewById(R.id.bt_connection_state);
        batteryInfoText = (TextView) rootView.findViewById(R.id.bt_headset_device_battery_info);
        brandInfoText = (TextView) rootView.findViewById(R.id.bt_headset_device_brand_info);
        modelInfoText = (TextView) rootView.findViewById(R.id.bt_headset_device_model_info);

        openBtButton = (Button) rootView.findViewById(R.id.open_bt);
        discoverableButton = (Button) rootView.findViewById(R.id.discoverable);
        startButton = (Button) rootView.findViewById(R.id.start);
        sendButton = (Button) rootView.findViewById(R.id.send);

        openBtButton.setOnClickListener(clickListener);
        discoverableButton.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);

        initDeviceList(rootView);

        // The receiver reports only later changes, so the text views are seeded from the adapter's
        // current values here.
        updateBtState(bluetoothAdapter.getState());
        // If the adapter already has a connection when the screen opens, the pipe is reopened to
        // the last saved device before the connection text is set.
        int connectState = getAdapterConnectionState();
        Logger.i(TAG, " onCreate: connectionState: " + connectState);
        Logger.i(TAG, " onCreate: headsetConnectionState: " +
                BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET));
        if(connectState == BluetoothAdapter.STATE_CONNECTED) {
            tryConnectLastDevice();
        }
        updateConnectionState(connectState);
        updateScanMode(bluetoothAdapter.getScanMode());
    }

    /**
     * Reconnects the pipe to the device whose MAC was saved in BluetoothDevicesPref. A null or
     * empty saved MAC just logs a warning. Any other stored value goes to getRemoteDevice, which
     * accepts only a well-formed address.
     */
    private void tryConnectLastDevice() {
        String lastConnectedDeviceMac = BluetoothDevicesPref.getDeviceMac(null);
        if(TextUtils.isEmpty(lastConnectedDeviceMac)) {
            Logger.w(TAG, "tryConnectSocket: lastConnectedDeviceMac is NULL");
            return;
        }

        connectedDevice = bluetoothAdapter.getRemoteDevice(lastConnectedDeviceMac);
        BluetoothPipe.getInstance().startConnect(connectedDevice);
    }

    private void initDeviceList(View rootView) {
        deviceList = (RecyclerView) rootView.findViewById(R.id.device_list);
        // Item updates never change the RecyclerView's own size. With the item animator removed,
        // the notify calls from handleObserverData apply without animation.
        deviceList.setHasFixedSize(true);
        deviceList.setItemAnimator(null);

        RecyclerItemTouchListener listener = new RecyclerItemTouchListener(
                deviceList, new RecyclerItemTouchListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // A tapped row is read from the shared manager by its adapter
                            // position, so the manager and the adapter must agree on positions.
                            BluetoothDeviceInfo data = ConversationDataManager.getInstance().getItem(position);
                            // Rows whose address is not a well-formed MAC are only logged.
                            // Discovery is stopped before connecting, because an ongoing scan
                            // competes with connection attempts.
                            if (BluetoothAdapter.checkBluetoothAddress(data.getAddress())) {
                                connectedDevice = data.getDevice();
                                bluetoothAdapter.cancelDiscovery();
                                connectDevice(data.getDevice());
                                Logger.d(TAG, " onItemClick: data: " + data);
                            } else {
                                Logger.w(TAG, "onItemClick: macAddress: " + data.getAddress());
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    }
        );
        deviceList.addOnItemTouchListener(listener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        deviceList.setLayoutManager(linearLayoutManager);
        deviceAdapter = new DeviceListAdapter();
        deviceAdapter.setHasStableIds(true);
        deviceList.setAdapter(deviceAdapter);
    }

    /**
     * Runs A2DP connect, then headset connect, then a battery hint query. Each step is skipped if
     * its proxy has not bound yet, so a tap made right after the screen opens may do nothing.
     */
    private void connectDevice(BluetoothDevice device) {
        connectA2dp(device);
        connectHeadset(device);
        queryBatteryUsageHint(device);
    }

    /**
     * Both requests return at once. The proxies arrive later through profileListener, bound to the
     * application context rather than the fragment's.
     */
    private void registerProfiles() {
        bluetoothAdapter.getProfileProxy(AppContext.getContext(), profileListener, BluetoothProfile.HEADSET);
        bluetoothAdapter.getProfileProxy(AppContext.getContext(), profileListener, BluetoothProfile.A2DP);
    }

    /**
     * connect is looked up by name at run time. A missing method, an access failure or an
     * exception thrown inside the call is printed and swallowed, so the caller carries on with the
     * headset step either way.
     */
    private void connectA2dp(BluetoothDevice device) {
        if(a2dpProfile != null) {
            try {
                Method method = a2dpProfile.getClass().getMethod("connect", BluetoothDevice.class);
                Object result = method.invoke(a2dpProfile, device);
                // A null result or one that is not a Boolean is logged as false. instanceof is
                // already false for null.
                boolean isSuccess = result != null && result instanceof Boolean
                        ? (boolean)result : false;
                Logger.d(TAG, "connectProfile: result: " + isSuccess);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void connectHeadset(BluetoothDevice device) {
        if(headsetProfile != null) {
            try {
                Method method = headsetProfile.getClass().getMethod("connect", BluetoothDevice.class);
                Object result = method.invoke(headsetProfile, device);
                boolean isSuccess = result != null && result instanceof Boolean
                        ? (boolean)result : false;
                Logger.d(TAG, "doHeadsetConnect: result: " + isSuccess);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the headset's battery hint by reflection and only logs it. Integer.MIN_VALUE marks a
     * null or non-Integer result.
     */
    private void queryBatteryUsageHint(BluetoothDevice device) {
        if(headsetProfile != null) {
            try {
                Method getBatteryUsageHintMethod = headsetProfile.getClass().getMethod("getBatteryUsageHint", BluetoothDevice.class);
                Object getBatteryUsageHintResult = getBatteryUsageHintMethod.invoke(headsetProfile, device);
                int batteryHint = getBatteryUsageHintResult != null && getBatteryUsageHintResult instanceof Integer
                        ? (int)getBatteryUsageHintResult : Integer.MIN_VALUE;
                Logger.d(TAG, "getHeadsetBatteryUsageHint: result: " + batteryHint);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called both from the state broadcast and once at view setup. Either way, an adapter found
     * off also closes the pipe socket, because no link can remain once the radio is off.
     */
    private void updateBtState(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                btStateText.setText("蓝牙已关闭");
                BluetoothPipe.getInstance().closeSocket();
                break;
            case BluetoothAdapter.STATE_ON:
                btStateText.setText("蓝牙已打开");
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                btStateText.setText("蓝牙正在关闭...");
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                btStateText.setText("蓝牙正在打开...");
                break;
            default:
                break;
        }
    }

    /**
     * Takes the adapter's overall connection state. Values outside the four known states leave the
     * text as it was.
     */
    private void updateConnectionState(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_CONNECTED:
                connectionStateText.setText("已连接");
                break;
            case BluetoothAdapter.STATE_CONNECTING:
                connectionStateText.setText("正在连接...");
                break;
            case BluetoothAdapter.STATE_DISCONNECTED:
                connectionStateText.setText("已断开");
                break;
            case BluetoothAdapter.STATE_DISCONNECTING:
                connectionStateText.setText("正在断开...");
                break;
            default:
                break;
        }
    }

    private void updateScanMode(int scanMode) {
        switch (scanMode) {
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                scanModeText.setText("可被连接并且可被发现");
                break;
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                scanModeText.setText("可被连接");
                break;
            case BluetoothAdapter.SCAN_MODE_NONE:
                // Neither connectable nor discoverable clears the text instead of showing a label.
                scanModeText.setText(null);
                break;
            default:
                break;
        }
    }

    /**
     * The null guard makes this safe to call again: profile proxies are requested only the first
     * time an adapter is found. On a device without Bluetooth the field stays null and no proxies
     * are requested.
     */
    private void initBluetooth() {
        if(bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Logger.d(TAG, "initBluetooth() called with: mBluetoothAdapter = [" + bluetoothAdapter + "]");

            if(bluetoothAdapter != null) {
                registerProfiles();
            }
        }
    }

    /**
     * Without an activity nothing is registered. An intent matches this filter only if every
     * category it carries is listed, so vendor headset events tagged with one of the listed
     * company id categories get through, and events tagged with other ids do not.
     */
    private void registerBluetoothReceiver() {
        if(getActivity() == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // 发现设备
        filter.addAction(BluetoothDevice.ACTION_FOUND);

        // 设备别名改变
        filter.addAction("android.bluetooth.device.action.ALIAS_CHANGED");

        // 设备绑定的更改
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        // 配对请求
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

        // 低级别Acl连接
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // 本地蓝牙发现状态
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

        filter.addAction(BluetoothDevice.ACTION_UUID);

        // Vendor 事件
        filter.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
        // Vendor 事件的厂商 company id 类别
        filter.addCategory("android.bluetooth.headset.intent.category.companyid.85");
        filter.addCategory("android.bluetooth.headset.intent.category.companyid.224");
        filter.addCategory("android.bluetooth.headset.intent.category.companyid.1");
        filter.addCategory("android.bluetooth.headset.intent.category.companyid.117");

        // HF 状态
        filter.addAction("android.bluetooth.headset.action.HF_INDICATORS_VALUE_CHANGED");
        // 耳机连接状态
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        // Priority only changes the order in which ordered broadcasts are delivered. Normal
        // broadcasts reach all receivers regardless of it.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        getActivity().registerReceiver(bluetoothReceiver, filter);
    }

    private void unregisterBluetoothReceiver() {
        if(getActivity() == null) {
            return;
        }

        getActivity().unregisterReceiver(bluetoothReceiver);
    }

    /**
     * Every message from ConversationDataManager is cast to ConversationMessage, so the manager
     * must send only that type as its argument.
     */
    private Observer dataObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            ConversationDataManager.ConversationMessage data = (ConversationDataManager.ConversationMessage) arg;
            handleObserverData(data);
        }
    };

    /**
     * Maps manager commands to adapter notifications: 1 to insert, 2 to change, 3 to remove at the
     * index, and 4 to a full refresh. Messages that arrive before the view exists are dropped by
     * the adapter null check.
     */
    private void handleObserverData(ConversationDataManager.ConversationMessage data) {
        Logger.d(TAG, "handleObserverData() called with: observerData = [" + data + "] mAdapter: " + deviceAdapter);
        if(deviceAdapter == null) {
            return;
        }
        int command = data.getCommand();
        int index = data.getIndex();
        switch (command) {
            case 1:
                deviceAdapter.notifyItemInserted(index);
                break;
            case 2:
                deviceAdapter.notifyItemChanged(index);
                break;
            case 3:
                deviceAdapter.notifyItemRemoved(index);
                break;
            case 4:
                deviceAdapter.notifyDataSetChanged();
                // The list scrolls only when there are at least two items. For example, a size of
                // 5 scrolls to position 4, while a size of 1 gives lastIndex 0 and does not
                // scroll.
                int lastIndex = ConversationDataManager.getInstance().getSize() - 1;
                if (lastIndex > 0) {
                    deviceList.smoothScrollToPosition(lastIndex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls the adapter's no-argument getConnectionState through reflection; the null Class array
     * means no parameters. It works from the default adapter, not the field. No adapter, a missing
     * method, any thrown exception or a non-Integer result all leave the STATE_DISCONNECTED
     * default.
     */
    private static int getAdapterConnectionState() {
        int state = BluetoothAdapter.STATE_DISCONNECTED;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter == null) {
            return state;
        }
        String methodName = "getConnectionState";

        try {
            Method method = adapter.getClass().getMethod(methodName, (Class[]) null);
            if(method != null) {
                Object result = method.invoke(adapter, (Object[]) null);
                if(result != null && result instanceof Integer) {
                    state = (int) result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Only RESULT_OK goes on to list bonded devices and scan. A cancelled or unknown result stops
     * here.
     */
    private void handleRequestBluetoothEnableResult(int resultCode, Intent data) {
        Logger.d(TAG, "handleRequestBluetoothEnableResult() called with: "
                + "resultCode = [" + resultCode + "]"
                + ", data = [" + data + "]");

        switch (resultCode) {
            case Activity.RESULT_OK:
                addBondedDevices();
                break;
            case Activity.RESULT_CANCELED:
            default:
                break;
        }
    }

    private void handleRequestDiscoverableResult(int resultCode, Intent data) {
        Logger.d(TAG, "handleRequestDiscoverable() called with: "
                + "resultCode = [" + resultCode + "]"
                + ", data = [" + data + "]");
    }

    /**
     * Bonded devices are added to the shared list with type 1 before discovery starts, so they
     * appear ahead of newly found ones. Discovery is then started through the permission check
     * even when there are no bonded devices.
     */
    private void addBondedDevices() {
        if(bluetoothAdapter == null) {
            return;
        }

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if(pairedDevices != null && !pairedDevices.isEmpty()) {
            for (BluetoothDevice device : pairedDevices) {
                BluetoothDeviceInfo data = new BluetoothDeviceInfo();
                data.setType(1);
                data.setDevice(device);
                ConversationDataManager.getInstance().add(data);
            }
        }
        checkPermissionAndDiscover();
    }

    /**
     * From Android 6.0 on, scanning for nearby devices needs location permission. On those
     * versions discovery waits for the permission check or grant.
     */
    private void checkPermissionAndDiscover() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission();
        } else {
            startDiscovery();
        }
    }

    /**
     * When the fragment has no context the method returns without scanning or asking. Request code
     * 102 here must match the case in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        if (getContext() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M Permission check
            int permissionGranted = ContextCompat.checkSelfPermission(
                    getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
                startDiscovery();
            } else {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        102);
            }
        }
    }

    /**
     * The request codes 101 and 103 match those used in enableBluetoothOrDiscover and
     * requestDiscoverable.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "]"
                + ", resultCode = [" + resultCode + "], data = [" + data + "]");
        switch (requestCode) {
            // 请求开启蓝牙的结果
            case 101:
                handleRequestBluetoothEnableResult(resultCode, data);
                break;

            case 103:
                handleRequestDiscoverableResult(resultCode, data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only one permission is requested, so only grantResults[0] is checked. An empty result, as
     * when the request is interrupted, or a denial leaves discovery off without any message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDiscovery();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any scan already in progress is cancelled first, so a new scan always starts from the
     * beginning. Whether the start succeeded is only logged.
     */
    private void startDiscovery() {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        boolean isSuccess = bluetoothAdapter.startDiscovery();
        Logger.i(TAG, "performStartDiscovery() success: " + isSuccess);
    }

    /**
     * With Bluetooth on, this lists bonded devices and scans at once. Otherwise it first tries to
     * switch the radio on without a prompt, and only if enable() returns false does it fall back
     * to the system dialog under request code 101. When enable() succeeds, the radio turns on
     * asynchronously and no listing or scan happens on this path.
     */
    private void enableBluetoothOrDiscover() {
        if(bluetoothAdapter.isEnabled()) {
            addBondedDevices();
        } else {
            if(!bluetoothAdapter.enable()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent,
                        101);
            }
        }
    }

    /**
     * Asks the system to make this device discoverable, with duration 0 passed as the timeout
     * under the platform's rules. The result arrives under request code 103 and is only logged.
     */
    private void requestDiscoverable() {
        Intent requestDiscoverableIntent =
                new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        requestDiscoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
                0);
        startActivityForResult(requestDiscoverableIntent,
                103);
    }

    /**
     * The observer is added before the manager is cleared. The clear notifications then find
     * deviceAdapter null and are dropped. Setting tlvListener replaces whatever packet listener
     * the pipe held before.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ConversationDataManager.getInstance().addObserver(dataObserver);
        ConversationDataManager.getInstance().clear();
        ConversationDataManager.getInstance().requestClear();
        BluetoothPipe.getInstance().addObserver(connectFailListener);
        BluetoothPipe.getInstance().setPacketListener(tlvListener);
        registerBluetoothReceiver();
    }

    /**
     * Undoes onAttach's subscriptions. The packet listener is not cleared directly here.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        ConversationDataManager.getInstance().deleteObserver(dataObserver);
        BluetoothPipe.getInstance().removeObserver(connectFailListener);
        // The pipe keeps one packet listener, so the wake-up dispatcher is given it back.
        BluetoothCmdDispatcher.getInstance().init(getActivity());
        unregisterBluetoothReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * initBluetooth has to run before initViews, because initViews reads the adapter's state
     * without a null check.
     */
    @Nullable
    @Override
    public View buildView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View mainView = inflater.inflate(R.layout.fragment_bluetooth, container, false);
        initBluetooth();
        initViews(mainView);
        return mainView;
    }
}
