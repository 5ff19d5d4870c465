/*
 * Abstract base for login token and place data; WxAuth and QQOpenPlatformInfo extend it with
 * single shared instances. Most strings start empty, but poiType, displayName, poiId and address
 * start null.
 */
package com.tencent.ai.tvs.state;

public abstract class LoginTokenInfo {
    public long updatedAt;
    public String remark = "";

    public String poiType;
    public String displayName;

    public String poiId;
    public String address;
    public String cityName = "";
    public String district = "";
    public String appId = "";
    public String openId = "";
    public String accessToken = "";
    public String refreshToken = "";
    public long expireTime;
    public String unionId = "";
    public String qbId = "";
    public String qbGuid = "";
    public String scope = "";
    public String token = "";
    // "LOGIN" or "REFRESH": the kind of the last account-management answer
    public String loginType = "";
}
