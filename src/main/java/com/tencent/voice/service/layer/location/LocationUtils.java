/*
 * Wraps the shared TencentLocationManager to start and stop location updates for a listener.
 * startUpdates asks for updates every 60 seconds at administrative-area level in GCJ-02
 * coordinates and returns the SDK's error code, where 0 means success.
 */
package com.tencent.voice.service.layer.location;

import android.content.Context;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class LocationUtils {
    private TencentLocationManager locationManager;

    public LocationUtils(Context context) {
        locationManager = TencentLocationManager.getInstance(context);
    }

    public int startUpdates(TencentLocationListener listener) {
        return startUpdatesWithOption(listener, false);
    }

    public int startUpdatesWithOption(TencentLocationListener listener, boolean gpsFirst) {
        // 60*1000 ms gives one update per minute; REQUEST_LEVEL_ADMIN_AREA requests the city and
        // district fields that LocationManager compares.
        TencentLocationRequest request = TencentLocationRequest.create().setInterval(60*1000).setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);

        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        // A non-zero code is logged and returned, and LocationManager uses it to decide whether to
        // retry.
        int error = locationManager.requestLocationUpdates(request, listener);
        if (error != 0) {
            Logger.e("LocationUtils", "startLocation requestLocationUpdates failed! " + error);
        }
        return error;
    }

    public void stopUpdates(TencentLocationListener listener) {
        locationManager.removeUpdates(listener);
    }
}
