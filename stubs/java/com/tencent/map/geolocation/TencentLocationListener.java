package com.tencent.map.geolocation;

/** Stand-in for the Tencent map location SDK (a maker's service): told of fixes and status. */
public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
