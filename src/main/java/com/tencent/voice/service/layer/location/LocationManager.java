/*
 * Keeps a TencentLocation feed running and passes each successful fix to SpeechManager as the
 * current location. When the city or district differs from the value held in SharedPrefs and a
 * weather listener is set, it saves the new coordinates, city and district and notifies the
 * listener. start posts a message to a private HandlerThread, and handleMessage there runs
 * startLocation or stopLocation one at a time. startLocation makes up to three start attempts, and
 * the stopped flag set by stopLocation makes onLocationChanged ignore callbacks.
 */
package com.tencent.voice.service.layer.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.voice.service.layer.reminder.SharedPrefs;

public class LocationManager implements Handler.Callback, TencentLocationListener {
    /**
     * Only the Context from the first getInstance call is kept; later calls return the same
     * instance and ignore their argument.
     */
    public static volatile LocationManager instance = null;
    private final static String TAG = "LocationManager";
    private final static int START_LOCATION = 1;
    private final static int STOP_LOCATION = 2;

    private final Handler handler;
    /**
     * Used for the SharedPrefs reads and writes of city, district and coordinates.
     */
    private Context context;
    private final LocationUtils locationUtils;
    private WeatherLocationListener weatherListener = null;
    /**
     * Holds the last converted fix, or null after an error callback.
     */
    private Location lastLocation = null;
    /**
     * Counts failed start attempts within one startLocation run and is reset to 0 at the end of
     * that run.
     */
    private int retryCount = 0;
    /**
     * True after stopLocation; makes onLocationChanged drop callbacks and ends the retry loop in
     * startLocation.
     */
    private boolean stopped;

    public LocationManager(Context context) {
        this.context = context;
        locationUtils = new LocationUtils(context);
        // Start and stop requests run in order on this thread, so startLocation and stopLocation
        // never run at the same time as each other.
        HandlerThread thread = new HandlerThread("ai_location");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    public static LocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager(context);
                }
            }
        }
        return instance;
    }

    public void setWeatherLocationListener(WeatherLocationListener weatherListener) {
        this.weatherListener = weatherListener;
        Logger.e(TAG, "setWeatherLocationListener:"+weatherListener);
    }

    public void start() {
        // Only queues the request; the actual start runs later on the ai_location thread.
        handler.sendEmptyMessage(START_LOCATION);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        Logger.d(TAG, "onLocationChanged() called with: location = [" + location
                + "], error = [" + error + "], reason = [" + reason + "]" + ", end: " + stopped);
        if (!stopped) {
            if (error == TencentLocation.ERROR_OK && location != null) {// success
                Logger.e(TAG, "successWrapper : " + location);
                Logger.e(TAG, "经度：" + location.getLongitude());
                Logger.e(TAG, "维度：" + location.getLatitude());
                String city = SharedPrefs.getString(context, "sp_key_city");
                String district = SharedPrefs.getString(context, "sp_key_district");
                // City and district are read back with getString, so whatever that returns for a
                // missing key is compared here. Saving and notifying happen only on a change, and
                // only when a listener is set. With no listener nothing is stored, so the next fix
                // sees the same change again.
                if (!city.equals(location.getCity()) || !district.equals(location.getDistrict())) {
                    if (weatherListener != null) {
                        // Coordinates are stored as longitude|latitude; for example, 116.4 and
                        // 39.9 give "116.4|39.9".
                        SharedPrefs.putString(context, "sp_key_gps", location.getLongitude() + "|" + location.getLatitude());
                        SharedPrefs.putString(context, "sp_key_city", location.getCity());
                        SharedPrefs.putString(context, "sp_key_district", location.getDistrict());
                        Logger.e(TAG, "onLocationChanged mWeatherLocationListener:"+weatherListener);
                        weatherListener.onCityChanged();
                    }
                }
                // Runs on every successful fix, whether or not the city changed; the return skips
                // the error branch.
                lastLocation = convertLocation(location);
                SpeechManager.getInstance().setCurrentLocation(lastLocation);
                return;
            } else {// error
                Logger.e(TAG, "errorWrapper : " + location);
                // An error clears lastLocation, and SpeechManager keeps whatever location it last
                // received.
                lastLocation = null;
            }
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
        Logger.e(TAG, "onStatusUpdate - name : " + s + ", status : " + i + ", desc : " + s1);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Location convertLocation(final TencentLocation loc) {
        // Copies the provider name, time and coordinates of a TencentLocation into a platform
        // Location.
        final Location loc_comp = new Location(loc.getProvider());

        loc_comp.setTime(loc.getTime());
        // setElapsedRealtimeNanos exists only from API 17 (JELLY_BEAN_MR1), so it is skipped on
        // older systems; @TargetApi only silences the lint check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            loc_comp.setElapsedRealtimeNanos(loc.getElapsedRealtime());
        }
        loc_comp.setLongitude(loc.getLongitude());
        loc_comp.setLatitude(loc.getLatitude());
        // Altitude, speed, bearing and accuracy are copied only when non-zero, so a zero reading
        // leaves that field unset on the Location (hasAltitude and the like stay false).
        if (loc.getAltitude() != 0.0d) {
            loc_comp.setAltitude(loc.getAltitude());
        }
        if (loc.getSpeed() != 0.0f) {
            loc_comp.setSpeed(loc.getSpeed());
        }
        if (loc.getBearing() != 0.0f) {
            loc_comp.setBearing(loc.getBearing());
        }
        if (loc.getAccuracy() != 0.0f) {
            loc_comp.setAccuracy(loc.getAccuracy());
        }
        loc_comp.setExtras(loc.getExtra());
        return loc_comp;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case START_LOCATION:
                startLocation();
                break;
            case STOP_LOCATION:
                stopLocation();
                break;
        }
        // Returns true for every message, unknown codes included, marking them handled.
        return true;
    }

    private void startLocation() {
        Logger.d(TAG, "startLocation() called");
        stopped = false;
        // retryCount is checked before each call, so startUpdates runs at most 3 times. Failures
        // at counts 0, 1 and 2 raise it to 3, and the check 3 < 3 then stops the loop; a return of
        // 0 ends the loop at once.
        while (retryCount < 3 && locationUtils.startUpdates(LocationManager.this) != 0 && !stopped) {
            retryCount ++;
        }
        // Reset so the next start again gets three attempts.
        retryCount = 0;
    }

    private void stopLocation() {
        // The listener is removed before stopped is set, and both steps run on the handler thread.
        locationUtils.stopUpdates(LocationManager.this);
        stopped = true;
    }

    /**
     * onCityChanged is called only after the new coordinates, city and district have been saved to
     * SharedPrefs.
     */
    public interface WeatherLocationListener {
        void onCityChanged();
    }
}
