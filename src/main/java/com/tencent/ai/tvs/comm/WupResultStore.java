/*
 * One shared object holding a map from integer keys to TvsResult values, reached through
 * getInstance.
 */
package com.tencent.ai.tvs.comm;

import java.util.HashMap;

public class WupResultStore {
    public HashMap<Integer, TvsResult> opInfos = new HashMap<>();

    private static WupResultStore instance;

    private WupResultStore(){}

    /**
     * Synchronized, so concurrent first calls still create only one store.
     */
    public synchronized static WupResultStore getInstance(){
        if (instance == null){
            instance = new WupResultStore();
        }
        return instance;
    }
}
