package com.tencent.map.geolocation;

import android.os.Bundle;

/** Stand-in for the Tencent map location SDK (a maker's service): one location fix. */
public interface TencentLocation {
    int ERROR_OK = 0;

    String getProvider();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    float getSpeed();

    float getBearing();

    long getTime();

    long getElapsedRealtime();

    String getCity();

    String getDistrict();

    Bundle getExtra();
}
