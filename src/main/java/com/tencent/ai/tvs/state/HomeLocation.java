/*
 * One shared location instance used for the home entry.
 */
package com.tencent.ai.tvs.state;

public class HomeLocation extends LocationInfo {
    private static HomeLocation instance;

    public static HomeLocation getInstance(){
        if (instance == null) {
            instance = new HomeLocation();
        }
        return instance;
    }
}
