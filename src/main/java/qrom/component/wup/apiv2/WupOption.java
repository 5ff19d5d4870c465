/*
 * Mutable settings of one WUP call; the copy constructor takes all four settings, which is how
 * AsyncWupOption inherits them from a plain option.
 */
package qrom.component.wup.apiv2;

import qrom.component.wup.base.RunEnv;
import qrom.component.wup.base.RunEnvType;

/**
 * Options of one WUP call: request type, server environment, packet version and timeout.
 */
public class WupOption {

    public enum WupType {
        WUP_NORMAL_REQUEST
    }

    private WupType mWupType;
    private RunEnvType mRequestEnvType;
    private boolean mUseUniPacketV3;
    /**
     * The default timeout is 10000 ms, or ten seconds, unless setTimeoutMillis changes it.
     */
    private long mTimeoutMillis = 10000L;

    public WupOption(WupType wupType) {
        mWupType = wupType;
    }

    public WupOption(WupOption other) {
        mWupType = other.mWupType;
        mRequestEnvType = other.mRequestEnvType;
        mUseUniPacketV3 = other.mUseUniPacketV3;
        mTimeoutMillis = other.mTimeoutMillis;
    }

    public WupType getWupType() {
        return mWupType;
    }

    /** The environment set for this call, else the process-wide one. */
    public RunEnvType getRequestEnvType() {
        // The environment is decided at each call, so an option without its own environment
        // follows later RunEnv changes; setting null restores that fallback.
        return mRequestEnvType != null ? mRequestEnvType : RunEnv.get().getEnvType();
    }

    public void setRequestEnvType(RunEnvType requestEnvType) {
        mRequestEnvType = requestEnvType;
    }

    public boolean isUseUniPacketV3() {
        return mUseUniPacketV3;
    }

    public void setUseUniPacketV3(boolean useUniPacketV3) {
        // Read when AsyncWupMethod builds the packet; true makes it call useVersion3 on the
        // packet.
        mUseUniPacketV3 = useUniPacketV3;
    }

    public long getTimeoutMillis() {
        return mTimeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        mTimeoutMillis = timeoutMillis;
    }
}
