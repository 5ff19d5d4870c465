package com.tencent.ai.dobby.sdk.common.context;

import OPT.UserInfo;

/**
 * Holds the provider through which the SDK's requests read the user's identity (GUID, QUA, IMEI).
 */
public class AppInfoHolder {
    /**
     * Volatile so a provider set on one thread is seen by requests built on another; null until
     * set.
     */
    private static volatile IAppInfoProvider sProvider;

    public interface IAppInfoProvider {
        UserInfo getUserInfo();
    }

    public static void setAppInfoProvider(IAppInfoProvider provider) {
        sProvider = provider;
    }

    public static IAppInfoProvider getAppInfoProvider() {
        return sProvider;
    }
}
