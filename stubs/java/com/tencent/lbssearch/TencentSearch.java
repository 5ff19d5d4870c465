package com.tencent.lbssearch;

import android.content.Context;

/**
 * Stand-in for the Tencent location search SDK (a service of the maker that can't be had here):
 * there is no address service, so every reverse look-up reports failure to its listener.
 */
public class TencentSearch {
    public interface HttpResponseListener {
        void onSuccess(int statusCode, String address);

        void onFailure(int statusCode, String message, Throwable throwable);
    }

    public TencentSearch(Context context) {
    }

    public void geo2address(float latitude, float longitude, HttpResponseListener listener) {
        listener.onFailure(-1, "no location service", null);
    }
}
