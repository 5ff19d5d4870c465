/*
 * Static accessors for the identifiers that WupDataFactory puts into request headers: GUID and QUA
 * come from the QubeWupManager singleton, IMEI and device id both come from
 * DeviceUtil.getDeviceIdentifier, and the Wi-Fi MAC is cached.
 */
package smart.speaker.service;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.ai.dobby.DingDangWup.QubeWupManager;
import com.tencent.tms.util.DeviceUtil;

public class DeviceIdentity {
    private static String cachedMac = "";

    public static String getGuid() {
        return QubeWupManager.getInstance().getGUIDStr();
    }

    public static String getImei(Context context) {
        return DeviceUtil.getDeviceIdentifier(context);
    }

    public static String getMacAddress(Context context) {
        // A lookup happens only while the cache is empty; a non-empty result is reused afterwards,
        // while a null or empty one triggers a fresh lookup on the next call.
        if (TextUtils.isEmpty(cachedMac)) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            cachedMac = wi.getMacAddress();
        }
        return cachedMac;
    }

    public static String getDeviceId(Context context) {
        return DeviceUtil.getDeviceIdentifier(context);
    }

    public static String getQua() {
        return QubeWupManager.getInstance().getQUA();
    }
}
