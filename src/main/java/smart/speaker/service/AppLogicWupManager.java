/*
 * Sends general-message requests to the AppLogicServer stub and passes the parsed replies to
 * registered DeviceListener observers. The Bluetooth request methods wrap one or more MAC
 * addresses in a JSON blob with operType BLUETOOTH_DEVICE, and reqGetGeneralMsg sends it
 * asynchronously as message type 2, tagged with operate id 3. When a reply arrives,
 * GeneralMsgCallback checks it, logs every item, parses the first item's message as JSON and hands
 * it to dispatchMessage. For id 3, dispatchMessage turns vecWhitelistItem into WhitelistDevice
 * objects for each listener. All requests share the singleton's stub and AsyncWupOption.
 */
package smart.speaker.service;

import SmartService.GeneralMsgItem;
import SmartService.GetGeneralMsgRequest;
import SmartService.GetGeneralMsgResponse;

import android.database.Observable;
import android.text.TextUtils;

import com.tencent.ai.dobby.manager.DeviceInfo;
import com.tencent.ai.voiceservice.log.DictReporter;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.apiv2.WupOption;
import qrom.component.wup.base.RunEnvType;

/**
 * Extending android.database.Observable supplies registerObserver and unregisterObserver, which
 * guard mObservers with its own lock and throw on a null or already registered listener;
 * dispatchDevicesChange reads that same list.
 */
public class AppLogicWupManager extends Observable<AppLogicWupManager.DeviceListener> {

    private AppLogicStubAndroid serverStub = new AppLogicStubAndroid("AppLogicServer");
    /**
     * Shared by all requests and configured once in the constructor before getInstance can return
     * the instance, so every request goes out with the IDC environment set.
     */
    private AsyncWupOption wupOption = new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST, null);
    static {
        Logger.info("AppLogicWupManager" , "RUN_TEST_ENV = false");
    }

    /**
     * Holder is initialized on the first getInstance call, and class initialization runs only
     * once, so exactly one manager is built lazily without explicit locking.
     */
    private static class Holder {
        private static AppLogicWupManager instance = new AppLogicWupManager();
    }

    public static AppLogicWupManager getInstance() {
        return AppLogicWupManager.Holder.instance;
    }

    private AppLogicWupManager() {
        wupOption.setRequestEnvType(RunEnvType.IDC);
    }

    /**
     * Builds one blob for a whole list: two addresses give
     * {"operType":"BLUETOOTH_DEVICE","bluetoothList":[{"macAddress":first},{"macAddress":second}]}.
     * An empty list sends an empty bluetoothList, and a null list throws NullPointerException at
     * size().
     */
    public void reqBluetoothDeviceList(ArrayList<String> btMacList) {
        Logger.info("AppLogicWupManager", "reqBluetoothDevice() called");

        JSONObject jsonObject = buildOperTypeObject("BLUETOOTH_DEVICE");
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < btMacList.size(); i++) {
                JSONObject macObject = buildMacAddressObject(btMacList.get(i));
                jsonArray.put(macObject);
            }
            jsonObject.put("bluetoothList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strJsonBlobInfo = jsonObject.toString();
        // Message type 2 goes out with operate id 3, which the reply callback carries back so that
        // dispatchMessage routes the answer to dispatchDevicesChange.
        reqGetGeneralMsg(2, strJsonBlobInfo, 3);
    }
    /**
     * Single-address form of reqBluetoothDeviceList; a null or empty address returns before any
     * request, so listeners hear nothing for it.
     */
    public void reqBluetoothDevice(String btMac) {
        if (TextUtils.isEmpty(btMac)) {
            Logger.warn("AppLogicWupManager", "reqBluetoothDevice() address is NULL");
            return;
        }

        Logger.info("AppLogicWupManager", "reqBluetoothDevice() called");

        JSONObject jsonObject = buildOperTypeObject("BLUETOOTH_DEVICE");
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject macObject = buildMacAddressObject(btMac);
            jsonArray.put(macObject);
            jsonObject.put("bluetoothList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strJsonBlobInfo = jsonObject.toString();
        reqGetGeneralMsg(2, strJsonBlobInfo, 3);
    }

    private static JSONObject buildMacAddressObject(String btMac) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("macAddress", btMac);
        return jsonObject;
    }

    /**
     * The returned handle is read only for its request id in the log, and a WupException is
     * printed without telling any listener, so results reach callers only through
     * GeneralMsgCallback.
     */
    public void reqGetGeneralMsg(int eMsgType, String strJsonBlobInfo, int operateId) {
        Logger.info("AppLogicWupManager", "reqGetGeneralMsg() called with: eMsgType = [" + eMsgType + "], strJsonBlobInfo = [" + strJsonBlobInfo + "]");

        GetGeneralMsgRequest req = buildGeneralMsgRequest(eMsgType, strJsonBlobInfo);
        try {
            Logger.info("AppLogicWupManager", "reqGetGeneralMsg() requestId: " + serverStub.asyncGetGeneralMsg(req,
                    new GeneralMsgCallback(operateId), wupOption).getRequestId());
        } catch (WupException e) {
            e.printStackTrace();
        }
    }

    /**
     * Account and device info are rebuilt from WupDataFactory on every call, so each request
     * reflects the login state at send time.
     */
    private static GetGeneralMsgRequest buildGeneralMsgRequest(int type, String extra) {
        GetGeneralMsgRequest req = new GetGeneralMsgRequest();
        req.sAccountBaseInfo = WupDataFactory.buildAccountInfo();
        req.sDeviceBaseInfo = WupDataFactory.buildDeviceInfo();
        req.eMsgType = type;
        req.strJsonBlobInfo = extra;
        return req;
    }

    private static JSONObject buildOperTypeObject(String operType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operType", operType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public boolean hasListeners() {
        return !mObservers.isEmpty();
    }

    /**
     * Non-static so it can reach the outer dispatchMessage; one instance is made per request and
     * keeps that request's operateId until its reply arrives.
     */
    private class GeneralMsgCallback implements AppLogicStubAndroid.GetGeneralMsgCallback {

        private int operateId;

        private GeneralMsgCallback(int operateId) {
            this.operateId = operateId;
        }

        @Override
        public void onResult(AppLogicStubAndroid.GetGeneralMsgResult response) {
            // ret and the error fields are only logged; handling stops only when getStRsp returns
            // null, so an error reply that still carries a response body is processed like a
            // success.
            Logger.info("AppLogicWupManager", "onGetGeneralMsgCallback() ret: " + response.getRet() + ", requestId: " + response.getRequestId()
                    + ", errorCode: " + response.getErrorCode() + ", errorMsg: " + response.getErrorMsg());
            GetGeneralMsgResponse rsp = response.getStRsp();
            if (rsp == null) {
                Logger.warn("AppLogicWupManager", "onGetGeneralMsgCallback() rsp is NULL");
                return;
            }

            handleResponse(rsp);
        }

        private void handleResponse(GetGeneralMsgResponse rsp) {
            Logger.debug("AppLogicWupManager", "handleGetGeneralMsgResponse() retCode: " + rsp.getRetCode() + ", errMsg: "
                    + rsp.getErrMsg() + ", eMsgType: " + rsp.getEMsgType() + ", mOperateId: " + operateId);
            ArrayList<GeneralMsgItem> msgVec = rsp.getMsgVec();
            if (msgVec == null || msgVec.isEmpty()) {
                Logger.warn("AppLogicWupManager", "handleGetGeneralMsgResponse() msgVec is NULL");
                return;
            }

            // Every item is logged and reported, but only the first is parsed and dispatched: with
            // three items, all three reach DictReporter and only item 0 reaches listeners.
            dumpMsgVec(msgVec);

            GeneralMsgItem msgItem = msgVec.get(0);
            String strMessage = msgItem.getStrMessage();
            // An empty first message stops dispatch even when later items hold content.
            if (TextUtils.isEmpty(strMessage)) {
                Logger.warn("AppLogicWupManager", "handleGetGeneralMsgResponse() message is NULL");
                return;
            }
            Logger.info("AppLogicWupManager", "handleGetGeneralMsgResponse() message: " + strMessage);

            // Unparsable JSON is printed and dropped, so listeners are called only with a valid
            // object.
            try {
                JSONObject jsonObject = new JSONObject(strMessage);
                dispatchMessage(operateId, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Logging pass: each non-empty message is reported, then parsed only to log its top-level
         * keys; a bad item is skipped and the loop goes on.
         */
        private void dumpMsgVec(ArrayList<GeneralMsgItem> msgVec) {
            Logger.debug("AppLogicWupManager", "dumpMsgVec() msgVec size: " + msgVec.size());

            for (int i = 0; i < msgVec.size(); i++) {
                GeneralMsgItem msgItem = msgVec.get(i);
                String strMsgId = msgItem.getStrMsgId();
                String strMessage = msgItem.getStrMessage();
                Logger.debug("AppLogicWupManager", "dumpMsgVec() msgId: " + strMsgId + ", message: " + strMessage);

                if (TextUtils.isEmpty(strMessage)) {
                    Logger.warn("AppLogicWupManager", "dumpMsgVec message is NULL");
                    continue;
                }

                DictReporter.report("AppLogicWupManager - message", strMessage);

                try {
                    JSONObject jsonObject = new JSONObject(strMessage);
                    for (Iterator<String> it = jsonObject.keys(); it.hasNext();) {
                        String key = it.next();
                        Logger.debug("AppLogicWupManager", "dumpMsgVec() messageKey: " + key + ", messageValue: " + jsonObject.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Routes by the operate id given at request time; only 3 has a handler, and replies for any
     * other id are dropped.
     */
    private void dispatchMessage(int operateId, JSONObject message) {
        switch (operateId) {
            // operate id used by the bluetooth device requests
            case 3:
                dispatchDevicesChange(message);
                break;
        }
    }

    private void dispatchDevicesChange(JSONObject message) {
        if (!hasListeners()) {
            return;
        }

        // mObservers is copied while holding its lock, so registering or unregistering during
        // dispatch does not disturb the loop.
        ArrayList<DeviceListener> observers;
        synchronized (mObservers) {
            observers = new ArrayList<>(mObservers);
        }
        int size = observers.size();
        // Parsing happens once, after the snapshot, and every listener gets the same ArrayList
        // instance, so a change one listener makes to it is seen by those called after it.
        ArrayList<WhitelistDevice> whitelistDevices = parseWhitelist(message);
        for (int i = 0; i < size; i++) {
            observers.get(i).onDevicesChanged(whitelistDevices);
        }
    }

    /**
     * Abstract with an empty default body, so a subclass overrides only the callback it needs.
     */
    public abstract static class DeviceListener {
        public void onDevicesChanged(ArrayList<AppLogicWupManager.WhitelistDevice> devices) {}
    }

    /**
     * Each vecWhitelistItem entry needs all six keys. The first JSONException ends the whole loop
     * and returns what was parsed before it: of three entries where the second lacks strModel,
     * only the first comes back. A missing array yields an empty list.
     */
    public static ArrayList<WhitelistDevice> parseWhitelist(JSONObject jsonObject) {
        ArrayList<WhitelistDevice> devices = new ArrayList<>();
        try {
            JSONArray devicesArray = jsonObject.getJSONArray("vecWhitelistItem");
            int length = devicesArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject device = devicesArray.getJSONObject(i);
                String strBrand = device.getString("strBrand");
                String strImageUrl = device.getString("strImageUrl");
                String strMacAddr = device.getString("strMacAddr");
                String strModel = device.getString("strModel");
                String strVersion = device.getString("strVersion");
                int iWhitelist = device.getInt("iWhitelist");
                WhitelistDevice whitelist = new WhitelistDevice();
                whitelist.setBrand(strBrand);
                whitelist.setImageUrl(strImageUrl);
                whitelist.setMacAddr(strMacAddr);
                whitelist.setModel(strModel);
                whitelist.setVersion(strVersion);
                whitelist.setWhitelist(iWhitelist);
                devices.add(whitelist);

                Logger.info("AppLogicWupManager", "jsonToAppLogicBluetoothDevice device: " + whitelist.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return devices;
    }

    /**
     * Value holder filled by parseWhitelist; brand, model and macAddr have getters, while
     * imageUrl, version and whitelist are readable only through toString.
     */
    public static class WhitelistDevice {
        private String brand;
        private String model;

        private String macAddr;
        private String imageUrl;
        private String version;
        private int whitelist;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getMacAddr() {
            return macAddr;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setWhitelist(int whitelist) {
            this.whitelist = whitelist;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Brand: ").append(brand);
            builder.append(", Model: ").append(model);
            builder.append(", MacAddr: ").append(macAddr);
            builder.append(", ImageUrl: ").append(imageUrl);
            builder.append(", Version: ").append(version);
            builder.append(", IsWhiteList: ").append(whitelist);
            return builder.toString();
        }
    }

    /**
     * A null or empty input gives a new empty list rather than null; otherwise one DeviceInfo per
     * device, in order.
     */
    public static ArrayList<DeviceInfo> toDeviceInfos(ArrayList<WhitelistDevice> whitelistDevices) {
        ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();

        if (whitelistDevices == null || whitelistDevices.isEmpty()) {
            return deviceInfos;
        }

        int size = whitelistDevices.size();
        for (int i = 0; i < size; i++) {
            WhitelistDevice whitelist = whitelistDevices.get(i);
            String macAddr = whitelist.getMacAddr();
            String model = whitelist.getModel();

            DeviceInfo info = new DeviceInfo();
            info.deviceOem = whitelist.getBrand();
            info.ssid = macAddr;
            // The model names the device unless it is null or empty: model "" with address A gives
            // deviceName A, and A is also placed in ssid.
            info.deviceName = TextUtils.isEmpty(model) ? macAddr : model;
            info.scanType = 2;
            info.devicePattern = -1;

            deviceInfos.add(info);
        }

        return deviceInfos;
    }
}
