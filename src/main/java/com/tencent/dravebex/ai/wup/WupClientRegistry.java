/*
 * Keeps the WUP client proxy in static, process-wide state; setProxy overwrites it, null included,
 * and a DefaultWUPClientProxy is also built when the class loads.
 */
package com.tencent.dravebex.ai.wup;

import com.tencent.ai.dobby.sdk.common.wup.DefaultWUPClientProxy;
import com.tencent.common.wup.interfaces.IWUPClientProxy;

public class WupClientRegistry {

    private static IWUPClientProxy proxy = null;

    private static IWUPClientProxy defaultProxy = new DefaultWUPClientProxy();

    public static void setProxy(IWUPClientProxy proxy) {
        WupClientRegistry.proxy = proxy;
    }

}
