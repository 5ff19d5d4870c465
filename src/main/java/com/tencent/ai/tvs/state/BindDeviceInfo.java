package com.tencent.ai.tvs.state;

/**
 * The device an account request is about: its push identity (guid, qua, ...), its product and
 * serial, and the device app key and token.
 */
public class BindDeviceInfo {
    /**
     * Plain fields without defaults: unset strings are null and unset times are 0.
     */
    public String guid;
    public String qua;
    public String imei;
    public String lc;
    public String mac;
    public String qimei;
    public long enrollTime;
    public long bindTime;
    public String deviceName;
    public String deviceOemUrl;
    public String deviceOem;
    public String deviceType;
    public String deviceSerial;
    public String deviceId;
    public String deviceMark;
    public String productId;
    public String dsn;
    public String deviceExtra;
    public String appKey;
    public String appAccessToken;
}
