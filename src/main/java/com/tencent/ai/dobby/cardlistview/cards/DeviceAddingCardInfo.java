/*
 * Builds a device-adding card by reading device details from its JSON payload, which must be an
 * array of objects. Getters expose the parsed values to the view that shows the card.
 */
package com.tencent.ai.dobby.cardlistview.cards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAddingCardInfo extends CardInfo {
    private String brandIconUrl;
    private String deviceFoundText;
    private String deviceName;
    private String buttonText;
    private String pushId;
    private String packageName;
    private String ip;
    private int accountType;
    private String openId;
    private String mac;
    private String manufacturer;
    private boolean binded;
    private int deviceType;

    public DeviceAddingCardInfo(CardInfo c) {
        super(c);
        // These defaults survive only when the array is empty or parsing fails. Any parsed element
        // sets binded and deviceType from its own keys, and a missing "device_type" gives 0, not
        // 1.
        binded = false;
        deviceType = 1;
        try {
            // Every element overwrites all fields, so with several elements only the last one's
            // values remain.
            JSONArray deviceArray = new JSONArray(getJsonData());
            for(int i = 0; i < deviceArray.length(); i++) {
                JSONObject deviceObj = deviceArray.optJSONObject(i);
                brandIconUrl = deviceObj.optString("brandIconUrl");
                deviceFoundText = deviceObj.optString("deviceFoundText");
                deviceName = deviceObj.optString("deviceName");
                buttonText = deviceObj.optString("buttonText");
                pushId = deviceObj.optString("pushId");
                packageName = deviceObj.optString("packageName");
                ip = deviceObj.optString("ip");
                accountType = deviceObj.optInt("accountType");
                openId = deviceObj.optString("openId");
                // The JSON key is upper-case "MAC", unlike the field name.
                mac = deviceObj.optString("MAC");
                manufacturer = deviceObj.optString("manufacturer");
                binded = deviceObj.optBoolean("isBinded");
                deviceType = deviceObj.optInt("device_type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the parsed fields except deviceType.
     */
    @Override
    public String toString() {
        return "DeviceAddingCardInfo{" +
                "brandIconUrl='" + brandIconUrl + '\'' +
                ", deviceFoundText='" + deviceFoundText + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", pushId='" + pushId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", ip='" + ip + '\'' +
                ", accountType=" + accountType +
                ", openId='" + openId + '\'' +
                ", MAC='" + mac + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", isBinded=" + binded +
                '}';
    }

    public String getBrandIconUrl() {
        return brandIconUrl;
    }

    public String getDeviceFoundText() {
        return deviceFoundText;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public boolean isBinded() {
        return binded;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
