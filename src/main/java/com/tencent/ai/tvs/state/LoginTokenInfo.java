package com.tencent.ai.tvs.state;

/**
 * Base for WxAuth and QQOpenPlatformInfo; remark, cityName and district start empty.
 */
public abstract class LoginTokenInfo {
    public long updatedAt;
    public String remark = "";

    public String poiType;
    public String displayName;

    public String poiId;
    public String address;
    public String cityName = "";
    public String district = "";
}
