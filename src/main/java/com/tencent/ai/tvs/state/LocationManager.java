/*
 * Maps a location type to its shared location object.
 */
package com.tencent.ai.tvs.state;

import com.tencent.ai.tvs.env.ELocationType;

public class LocationManager {
    private static LocationManager instance;

    public static LocationManager getInstance(){
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * HOME and COMPANY map to their singletons; any other value, null included, returns null.
     */
    public LocationInfo getLocation(ELocationType type){
        LocationInfo ret = null;
        if (ELocationType.HOME == type){
            ret = HomeLocation.getInstance();
        } else if (ELocationType.COMPANY == type){
            ret = CompanyLocation.getInstance();
        }
        return ret;
    }
}
