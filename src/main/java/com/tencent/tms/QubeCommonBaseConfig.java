package com.tencent.tms;

/**
 * The app's build configuration (package name, app key, channel); the app supplies it as
 * qrom.component.config.QubeCommonConfig.
 */
public abstract class QubeCommonBaseConfig {

    public abstract String getAppPackageName();

    public abstract String getAppKey();

    public abstract String getChannel();
}
