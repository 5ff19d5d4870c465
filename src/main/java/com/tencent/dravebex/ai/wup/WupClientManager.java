/*
 * Lazily created singleton, built under a class lock after a double null check; setProxy only
 * forwards to WupClientRegistry, so the proxy is stored statically rather than per instance.
 */
package com.tencent.dravebex.ai.wup;

import com.tencent.common.wup.interfaces.IWUPClientProxy;

public class WupClientManager {

    private static WupClientManager instance;
    private int retryCount = 3;

    public static WupClientManager getInstance() {

        if (instance == null) {
            synchronized (WupClientManager.class) {
                if (instance == null) {
                    instance = new WupClientManager();
                }
            }
        }

        return instance;
    }

    public void setProxy(IWUPClientProxy proxy) {
        WupClientRegistry.setProxy(proxy);
    }

}
