package qrom.component.config;

import com.tencent.tms.QubeCommonBaseConfig;

/**
 * This app's build configuration, found by RemoteUtil by name. The build has no app key or
 * channel of its own: both are empty.
 */
public class QubeCommonConfig extends QubeCommonBaseConfig {

    @Override
    public String getAppPackageName() {
        // Fixed here, not read from the running context.
        return "com.tencent.ai.dobby";
    }

    @Override
    public String getAppKey() {
        // An empty app key and an empty channel.
        return "";
    }

    @Override
    public String getChannel() {
        return "";
    }
}
