/*
 * Keeps one ProxySwitchInfo per endpoint in a static concurrent map and uses it to decide whether
 * a connection may be tried. An active endpoint is always allowed. An inactive one is let through
 * at most once per taf_try_time_interval seconds, measured on the coarse 100 ms clock. Call
 * results are passed on to the endpoint's switch info.
 */
package com.qq.taf.proxy.conn;

import com.qq.taf.proxy.TafLoggerCenter;
import com.qq.taf.proxy.utils.Millis100TimeProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SwitchInfoFactory {

    private static long logTypeSeed = 0;

    private static Map<EndPointInfo, ProxySwitchInfo> switchMap = new ConcurrentHashMap<EndPointInfo, ProxySwitchInfo>();

    /**
     * Creates an entry the first time an endpoint is seen; nothing here ever removes entries.
     */
    public static ProxySwitchInfo getSwitchInfo(EndPointInfo info) {
        ProxySwitchInfo switchInfo = switchMap.get(info);
        if (switchInfo == null) {
            switchInfo = new ProxySwitchInfo();
            switchMap.put(info, switchInfo);
        }
        return switchInfo;
    }

    public static boolean canConnect(EndPointInfo info,ServantConnManager sm) {
        boolean ret = true;
        ProxySwitchInfo switchInfo = getSwitchInfo(info);
        if (!switchInfo.isActive()) {
            // The interval is in seconds and is scaled to milliseconds. For example, with 10 and a
            // last retry at 50000, the attempt is allowed only once the clock passes 60000, and
            // that time becomes the new last retry.
            if (switchInfo.getLastRetryTime() + sm.getServantProxy().taf_try_time_interval() * 1000 < Millis100TimeProvider.INSTANCE
                    .currentTimeMillis()) {
                switchInfo.setLastRetryTime(Millis100TimeProvider.INSTANCE
                        .currentTimeMillis());
            } else {
                ret = false;
            }
            
            if(!ret) {
                // Only one rejection in ten is logged as an error; the rest go to debug.
                if((logTypeSeed%10)==5) {
                    TafLoggerCenter.error("canConnect():ret:" + ret + " "+ info+ " "+switchInfo +" " +Thread.currentThread().getName());
                }else {
                    TafLoggerCenter.debug("canConnect():ret:" + ret + " "+ info+ " "+switchInfo +" " +Thread.currentThread().getName());
                }
                logTypeSeed++;
            }
        }
        return ret;
    }

    public static void onCallFinished(ServantConnManager sc, EndPointInfo info,
            int resultCode) {
        getSwitchInfo(info).onCallFinished(sc, info, resultCode);
    }

}
