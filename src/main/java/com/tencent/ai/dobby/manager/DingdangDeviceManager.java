/*
 * Finds nearby speaker devices two ways and relays them, plus push-system and binding requests, to
 * the TV login service. A Wi-Fi scan runs on a private worker thread, keeps open networks whose
 * SSID starts with a known prefix, and turns them into DeviceInfo entries. A UPnP refresh
 * broadcast is handled by a second handler, which matches entries from DeviceApplication's shared
 * uuidList and devicesMap against the same prefixes. Both paths hand their results to the single
 * registered DeviceScanListener on the main thread. The push and binding methods fill request
 * objects, pick WX or QQOpen from the stored login type, and forward them to TvsLoginManager.
 */
package com.tencent.ai.dobby.manager;

import SmartService.AIPushDeviceInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.comm.TvsResult;
import com.tencent.ai.tvs.state.BindDeviceInfo;
import com.tencent.ai.tvs.state.PushMapInfo;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.env.EUserAttrType;
import com.tencent.ai.tvs.ui.SafeHandler;
import com.tencent.ai.tvsdevice.DeviceApplication;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class DingdangDeviceManager implements Handler.Callback, BindingListener{

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a reference to a
	 * half-built manager.
	 */
	private static volatile DingdangDeviceManager instance = null;

	/**
	 * workHandler runs scan work on the DEVICE_MANAGER thread with this class as its Callback;
	 * mainHandler is used only to deliver listener callbacks on the UI thread.
	 */
	private SafeHandler workHandler, mainHandler;

	private WifiManager wifiManager;

	private DeviceScanListener scanListener;

	private ScanDeviceReceiver scanReceiver;

	/**
	 * Both callbacks arrive on the main thread; the WiFi one gets a list on every scan, even an
	 * empty one, while the UPnP one fires only when uuidList is not empty.
	 */
	public interface DeviceScanListener{
		void onScanUPnPDevice(List<DeviceInfo> deviceList);
		void onScanWIFIDevice(List<DeviceInfo> deviceList);
	}

	/**
	 * The `handler` field initializer runs before this body, so the receiver registered below can
	 * already forward to it; that handler binds to the Looper of the thread that first calls
	 * getInstance, which therefore must have one.
	 */
	private DingdangDeviceManager(){
		//create work handler.
		HandlerThread thread = new HandlerThread("DEVICE_MANAGER");
		thread.start();
		workHandler = new SafeHandler(thread.getLooper(), this);
		mainHandler = new SafeHandler(Looper.getMainLooper());
		wifiManager = (WifiManager) VoiceApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		if(scanReceiver == null)
			scanReceiver = new ScanDeviceReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ScanDeviceReceiver.ACTION_DEVICE_LIST);
		// Registered once for the process-wide singleton and never unregistered here.
		VoiceApplication.getInstance().registerReceiver(scanReceiver, intentFilter);
	}

	/**
	 * First call builds the manager under the class lock; later calls return the same instance
	 * without locking.
	 */
	public static DingdangDeviceManager getInstance(){
		if(instance == null){
			synchronized (DingdangDeviceManager.class){
				if(instance == null){
					instance = new DingdangDeviceManager();
				}
			}
		}
		return instance;
	}

	private final static int EVENT_START_SCAN_WIFI = 0X01;
	private final static int EVENT_STOP_SCAN_UPNP = 0x02;

	/**
	 * Runs on the worker thread, so scanWifiDevices and startSearch never block the UI thread.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what){
			case EVENT_START_SCAN_WIFI:
				scanWifiDevices();
				break;
			case EVENT_STOP_SCAN_UPNP:
				// stopScan posts this message, so it triggers VoiceApplication.startSearchDevices.
				startSearch();
				break;
			default:
				break;
		}
		return false;
	}

	private void startSearch(){
		VoiceApplication.getInstance().startSearchDevices();
	}

	/**
	 * Reads the last cached scan results; nothing here asks WifiManager to start a fresh scan.
	 */
	private void scanWifiDevices(){
		Logger.debug(LOG_TAG, "scanWIFIDevice()...");

		List<ScanResult> scanResults = wifiManager.getScanResults();
		List<ScanResult> filterList = new ArrayList<ScanResult>();

		//filter and verify scan results.
		if(scanResults != null){
			Iterator<ScanResult> iterator = scanResults.iterator();
			while (iterator.hasNext()){
				ScanResult scanResult = iterator.next();
				boolean isProcessed = false;
				// Skips a result whose SSID and raw capabilities both equal an entry already kept.
				// For example, two "GGMM_A1" results with "[ESS]" yield one entry, while one with
				// "[ESS]" and one with "[ESS][BLE]" both pass.
				Iterator<ScanResult> iterator2 = filterList.iterator();

				while(iterator2.hasNext()){
					ScanResult oldScanResult = iterator2.next();
					if(scanResult.SSID.equals(oldScanResult.SSID)
							&& scanResult.capabilities.equals(oldScanResult.capabilities)){
						isProcessed = true;
						break;
					}
				}
				final String capabilities = scanResult.capabilities.trim();
				Logger.debug(LOG_TAG, "ssid:" + scanResult.SSID + ", capabilities:" + capabilities);
				// Keeps only unsecured networks: the trimmed capabilities must be empty, "[ESS]"
				// or "[ESS][BLE]", so "INGENIC_X" advertising "[WPA2-PSK-CCMP][ESS]" is dropped.
				if(!TextUtils.isEmpty(scanResult.SSID) &&
						!isProcessed &&
						(isDualModeDevice(scanResult.SSID) || isWifiModeDevice(scanResult.SSID))
						&& capabilities != null && (capabilities.equals("") || capabilities.equals("[ESS]") || capabilities.equals("[ESS][BLE]")))
				{
					filterList.add(scanResult);
				}
			}
		}
		// scanType 0 marks a WiFi hit; devicePattern is 0 for the GGMM prefix and 1 for INGENIC.
		// The two prefixes exclude each other, so each kept result yields exactly one DeviceInfo.
		final List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
		for(ScanResult scanResult: filterList){
			if(isDualModeDevice(scanResult.SSID)){
				DeviceInfo device = new DeviceInfo();
				device.deviceOem = "GGMM";
				device.ssid = scanResult.SSID;
				device.scanType = 0;
				device.devicePattern = 0;
				deviceList.add(device);
			}
			if(isWifiModeDevice(scanResult.SSID)){
				DeviceInfo device = new DeviceInfo();
				device.deviceOem = "INGENIC";
				device.ssid = scanResult.SSID;
				device.scanType = 0;
				device.devicePattern = 1;
				deviceList.add(device);
			}
		}

		// The list is final and built before posting, so the main thread reads it only after the
		// worker has finished filling it.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if(scanListener != null){
					scanListener.onScanWIFIDevice(deviceList);
				}
			}
		});
	}

	/**
	 * Forwards only the action string; the work of reading the device list happens in `handler`.
	 */
	private class ScanDeviceReceiver extends BroadcastReceiver{

		public final static String ACTION_DEVICE_LIST = "REFRESH_UI_DEVICELIST";

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(LOG_TAG, "ScanDeviceReceiver onReceive intent.getAction():" + intent.getAction());
			handler.sendMessage(handler.obtainMessage(0, intent.getAction()));
		}
	}

	/**
	 * Runs on the Looper of the thread that created the manager and reads DeviceApplication's
	 * shared uuidList and devicesMap without any locking shown here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj.equals(ScanDeviceReceiver.ACTION_DEVICE_LIST)) {
				if (DeviceApplication.uuidList.size() > 0) {
					final List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
					for (int i = 0; i < DeviceApplication.uuidList.size(); i++) {
						// A uuid with no map entry is skipped silently, so the resulting list can
						// be shorter than uuidList.
						org.teleal.cling.c.d.c_2 dv = DeviceApplication.devicesMap.get(DeviceApplication.uuidList.get(i));
						if (dv != null) {
							Logger.debug(LOG_TAG, "upnp scan device:" + dv.a_8().d());
							// GGMM is tested first and gets devicePattern 0; only other names are
							// tested for the Alavening prefix, which gets devicePattern 4.
							// scanType 1 marks a UPnP hit, and names matching neither are dropped.
							if (isDualModeDevice(dv.a_8().d())) {
								DeviceInfo device = new DeviceInfo();
								device.ssid = dv.a_8().d();
								device.deviceOem = "GGMM";
								device.uuid = dv.a_8().e();
								device.identity = dv.a().toString();
								device.scanType = 1;
								device.devicePattern = 0;
								deviceList.add(device);
							} else if (isUpnpModeDevice(dv.a_8().d())) {
								DeviceInfo device = new DeviceInfo();
								device.ssid = dv.a_8().d();
								device.deviceOem = "Alavening";
								device.uuid = dv.a_8().e();
								device.identity = dv.a().toString();
								device.scanType = 1;
								device.devicePattern = 4;
								deviceList.add(device);
							}
						}
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if(scanListener != null){
								scanListener.onScanUPnPDevice(deviceList);
							}
						}
					});
				}
			}
		}
	};


	/**
	 * Null or empty names return false; otherwise the regex is compiled on each call and matches
	 * any name starting with "GGMM_", including just "GGMM_".
	 */
	public boolean isDualModeDevice(final String ssid){
		if(TextUtils.isEmpty(ssid)) return false;
		return Pattern.compile("^GGMM_.*").matcher(ssid).matches();
	}

	public boolean isWifiModeDevice(final String ssid){
		if(TextUtils.isEmpty(ssid)) return false;
		return Pattern.compile("^INGENIC_.*").matcher(ssid).matches();
	}

	public boolean isUpnpModeDevice(final String ssid){
		if(TextUtils.isEmpty(ssid)) return false;
		return Pattern.compile("^Alavening_.*").matcher(ssid).matches();
	}

	/**
	 * Only queues work on the worker thread; results come back later through DeviceScanListener.
	 */
	public void startScan(){

		workHandler.sendEmptyMessage(EVENT_START_SCAN_WIFI);
	}

	public void stopScan(){
		workHandler.sendEmptyMessage(EVENT_STOP_SCAN_UPNP);
	}

	/**
	 * 注册应用到推送系统.
	 */
	public void registerAppToPushSystem(String strId, String strGuid, String strPackageName){
		Logger.debug(LOG_TAG, "registerAppToPushSystem pushId:" + strId + ", guid:" + strGuid + ", packageName:" + strPackageName);
		// PushMapInfo is a shared instance, so these field writes overwrite whatever an earlier
		// register or unbind call left there.
		PushMapInfo pushInfo = PushMapInfo.getInstance();
		BindDeviceInfo bindInfo = new BindDeviceInfo();

		pushInfo.pushId = strId;
		// App registrations always use push id type 4 with the package name as the extra, while
		// the bind fields other than guid and the two timestamps are fixed literal strings.
		pushInfo.pushIdType = 4;
		pushInfo.pushIdExtra = strPackageName;
		bindInfo.qua = "dingdangapp_qua";
		bindInfo.bindTime = System.currentTimeMillis();
		bindInfo.guid = strGuid;
		bindInfo.imei = "dingdangapp_imei";
		bindInfo.lc = "dingdangapp_lc";
		bindInfo.mac = "dingdangapp_mac";
		bindInfo.qimei = "dingdangapp_qimei";
		bindInfo.enrollTime = System.currentTimeMillis();

		TvsLoginManager loginManager = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_OPEN_APP_ID", VoiceApplication.getInstance());
		// loginType 0 selects WX; any other value selects QQOpen, the same rule used by every
		// TvsLoginManager call in this class.
		ELoginPlatform loginPlatform = UserInfoHolder.getInstance().loginType == 0 ? ELoginPlatform.WX : ELoginPlatform.QQOpen;
		loginManager.setPushMapInfo(loginPlatform, pushInfo, bindInfo);
	}

	/**
	 * 注册设备到推送系统.
	 */
	public void registerDeviceToPushSystem(String deviceUUID, int pushIdType, String pushIdExtra, String deviceName,
			String deviceOEM, String deviceType, String deviceSerial, String productId, String dsn, BindingListener listener){
		Logger.debug(LOG_TAG, "regsiterDeviceToPushSystem()...:" + deviceUUID + ", pushIdType:" + pushIdType + ", pushIdExtra:" + pushIdExtra + ", deviceName:" + deviceName +
				", deviceOEM:" + deviceOEM + ", deviceType:" +deviceType + ", deviceSerial:" + deviceSerial + ", productId:" + productId + ", dsn:" + dsn);
		PushMapInfo pushInfo = PushMapInfo.getInstance();
		BindDeviceInfo bindInfo = new BindDeviceInfo();

		pushInfo.pushId = deviceUUID;
		pushInfo.pushIdType = pushIdType;
		pushInfo.pushIdExtra = pushIdExtra;
		bindInfo.qua = "device_qua";
		bindInfo.bindTime = System.currentTimeMillis();
		// The device UUID serves as both the push id and the bind guid.
		bindInfo.guid = deviceUUID;
		bindInfo.imei = "device_imei";
		bindInfo.lc = "device_lc";
		bindInfo.mac = "device_mac";
		bindInfo.qimei = "device_qimei";
		bindInfo.enrollTime = System.currentTimeMillis();

		bindInfo.deviceName = deviceName;
		bindInfo.deviceOemUrl = "deviceoem_url";
		bindInfo.deviceOem = deviceOEM;
		bindInfo.deviceType = deviceType;
		bindInfo.deviceSerial = deviceSerial;
		bindInfo.productId = productId;
		bindInfo.dsn = dsn;
		bindInfo.deviceMark = "device_mark";

		TvsLoginManager loginManager = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_OPEN_APP_ID", VoiceApplication.getInstance());
		// The listener is set on the shared TvsLoginManager before the request, so a later call
		// that sets another listener replaces it for any result still pending.
		loginManager.setBindingListener(listener);
		ELoginPlatform loginPlatform = UserInfoHolder.getInstance().loginType == 0 ? ELoginPlatform.WX : ELoginPlatform.QQOpen;
		loginManager.setPushMapInfo(loginPlatform, pushInfo, bindInfo);
	}

	/**
	 * 从推送系统中解绑.
	 */
	public void unbindDeviceFromPushSystem(AIPushDeviceInfo pushMapNodeInfo, BindingListener listener){
		// Every field of pushMapNodeInfo.devInfo is read here, so a null devInfo throws before any
		// request is built.
		Logger.debug(LOG_TAG, "unBindDeviceFromPushSystem()... strId:" + pushMapNodeInfo.strId + ", strIdExtra:" + pushMapNodeInfo.strIdExtra +
				", eIdType:" + pushMapNodeInfo.eIdType + ", strQua:" + pushMapNodeInfo.devInfo.strQua + ", bindTime:" + pushMapNodeInfo.devInfo.bindTime +
				", strGuid:" + pushMapNodeInfo.devInfo.strGuid + ", strIMEI:" + pushMapNodeInfo.devInfo.strIMEI + ", strLC:" + pushMapNodeInfo.devInfo.strLC +
				", strMAC:" + pushMapNodeInfo.devInfo.strMAC + ", strQIMEI:" + pushMapNodeInfo.devInfo.strQIMEI + ", enrollTime:" + pushMapNodeInfo.devInfo.enrollTime +
				", strDeviceName:" + pushMapNodeInfo.devInfo.strDeviceName + ", strDeviceOEMUrl:" + pushMapNodeInfo.devInfo.strDeviceOEMUrl +
				", strDeviceType:" + pushMapNodeInfo.devInfo.strDeviceType + ", strDeviceSerial:" + pushMapNodeInfo.devInfo.strDeviceSerial +
				", strDeviceId:" + pushMapNodeInfo.devInfo.strDeviceId + ", strDeviceMark:" + pushMapNodeInfo.devInfo.strDeviceMark +
				", strProductID:" +pushMapNodeInfo.devInfo.strProductID + ", strDSN:" + pushMapNodeInfo.devInfo.strDSN);
		PushMapInfo pushInfo = PushMapInfo.getInstance();
		BindDeviceInfo bindInfo = new BindDeviceInfo();

		pushInfo.pushIdExtra = pushMapNodeInfo.strIdExtra;
		pushInfo.pushIdType = pushMapNodeInfo.eIdType;
		// Only the id type and extra identify the entry to delete; the push id is sent as an empty
		// string.
		pushInfo.pushId = "";

		bindInfo.qua = pushMapNodeInfo.devInfo.strQua;
		bindInfo.bindTime = pushMapNodeInfo.devInfo.bindTime;
		bindInfo.guid = pushMapNodeInfo.devInfo.strGuid;
		bindInfo.imei = pushMapNodeInfo.devInfo.strIMEI;
		bindInfo.lc = pushMapNodeInfo.devInfo.strLC;
		bindInfo.mac = pushMapNodeInfo.devInfo.strMAC;
		bindInfo.qimei = pushMapNodeInfo.devInfo.strQIMEI;
		bindInfo.enrollTime = pushMapNodeInfo.devInfo.enrollTime;

		bindInfo.deviceName = pushMapNodeInfo.devInfo.strDeviceName;
		bindInfo.deviceOemUrl = pushMapNodeInfo.devInfo.strDeviceOEMUrl;
		bindInfo.deviceOem = pushMapNodeInfo.devInfo.strDeviceOEM;
		bindInfo.deviceType = pushMapNodeInfo.devInfo.strDeviceType;
		bindInfo.deviceSerial = pushMapNodeInfo.devInfo.strDeviceSerial;
		bindInfo.productId = pushMapNodeInfo.devInfo.strDeviceId;
		bindInfo.deviceMark = pushMapNodeInfo.devInfo.strDeviceMark;
		bindInfo.productId = pushMapNodeInfo.devInfo.strProductID;
		bindInfo.dsn = pushMapNodeInfo.devInfo.strDSN;

		TvsLoginManager loginManager = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_OPEN_APP_ID", VoiceApplication.getInstance());
		loginManager.setBindingListener(listener);
		ELoginPlatform loginPlatform = UserInfoHolder.getInstance().loginType == 0 ? ELoginPlatform.WX : ELoginPlatform.QQOpen;
		loginManager.deletePushMapInfo(loginPlatform, pushInfo, bindInfo);
	}

	//绑定.
	public void bindDevice(BindDeviceInfo deviceInfo, BindingListener listener){
		// Binding is carried out by TvsLoginManager.getMemberStatus; the outcome reaches the given
		// listener, not this manager.
		ELoginPlatform loginPlatform = UserInfoHolder.getInstance().loginType == 0 ? ELoginPlatform.WX : ELoginPlatform.QQOpen;
		TvsLoginManager loginManager = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_OPEN_APP_ID", VoiceApplication.getInstance());
		loginManager.setBindingListener(listener);

		loginManager.getMemberStatus(loginPlatform, deviceInfo);
	}

	public void unbindDevice(BindDeviceInfo deviceInfo, BindingListener listener){
		ELoginPlatform loginPlatform = UserInfoHolder.getInstance().loginType == 0 ? ELoginPlatform.WX : ELoginPlatform.QQOpen;
		TvsLoginManager loginManager = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_OPEN_APP_ID", VoiceApplication.getInstance());
		loginManager.setBindingListener(listener);

		// Unbinding goes through getDeviceStatus with the same platform and listener handling as
		// bindDevice.
		loginManager.getDeviceStatus(loginPlatform, deviceInfo);
	}

	public void updateUserAttribute(BindDeviceInfo commonDeviceInfo){
		TvsLoginManager loginManager = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_OPEN_APP_ID", VoiceApplication.getInstance());
		// Opens the user attribute page with type CPOPERATION for the given device; no listener is
		// set for this call.
		loginManager.openUserPage(EUserAttrType.CPOPERATION, commonDeviceInfo);
	}

	public void setScanListener(DeviceScanListener listener){
		this.scanListener = listener;
	}

	public void cancelScan() {
		workHandler.removeCallbacks((Object) null);
	}

	private final static String LOG_TAG = "DingdangDeviceManager";

	/**
	 * These callbacks only log and show a short toast with the result code; they run only when
	 * this manager itself is passed as the BindingListener.
	 */
	@Override
	public void onSuccess(int i, TvsResult tvsResult) {
		Logger.info(LOG_TAG, "onSuccess()... i = " + i);
		Toast.makeText(VoiceApplication.getInstance(), "绑定设备成功 " + i, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(int i, TvsResult tvsResult) {
		Logger.info(LOG_TAG, "onError()... i = " + i);
		Toast.makeText(VoiceApplication.getInstance(), "绑定设备失败 " + i, Toast.LENGTH_SHORT).show();
	}
}
