package qrom.component.wup.base.net;

/**
 * The network state seen when a connection is made.
 */
public class ConnectInfo {
    /**
     * Also false when the state could not be read at all.
     */
    private final boolean mConnected;
    /**
     * Null when there is no context or no active network.
     */
    private final String mTypeName;

    public ConnectInfo(boolean connected, String typeName) {
        mConnected = connected;
        mTypeName = typeName;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public String getTypeName() {
        return mTypeName;
    }
}
