/*
 * Builds a connection through a proxy whose host and port come from a system property when it
 * holds a usable value. Otherwise the proxy is a fixed choice made from the run environment given
 * at construction.
 */
package qrom.component.wup.transport.connect;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.transport.connect.ConnectStrategy;
import qrom.component.wup.transport.connect.Connection;
import qrom.component.wup.transport.connect.ProxyAddress;

/**
 * 使用敲门砖间接连接服务器的连接策略
 */
public final class DobbyConnectStrategy implements ConnectStrategy
{
    /** Setting (system property, "host:port") naming the WUP proxy; when set it is used in every environment. */
    public static final String PROXY_ADDRESS_SETTING = "qrom.wup.proxy";

    /**
     * Null when built with the no-argument constructor, which selects the non-Gamma default proxy.
     */
    private RunEnvType runEnv = null;

    public DobbyConnectStrategy()
    {
        this(null);
    }

    public DobbyConnectStrategy(RunEnvType runEnv)
    {
        this.runEnv = runEnv;
    }

    @Override
    public final Connection createConnection()
    {
        ProxyAddress proxy = null;
        String address = System.getProperty(PROXY_ADDRESS_SETTING);
        // The colon must come after at least one character. Splitting on the last colon lets the
        // host part itself contain colons; for example, "h:9000" gives host h and port 9000.
        if (address != null && address.lastIndexOf(':') > 0)
        {
            int colon = address.lastIndexOf(':');
            proxy = new ProxyAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        } else if (runEnv == RunEnvType.Gamma)
        {
            proxy = new ProxyAddress("gamma-proxy.example", 8080);
        } else
        {
            proxy = new ProxyAddress("proxy.example", 8080);
        }

        return new Connection(ConnectInfoManager.get().getConnectInfo(), proxy, runEnv, this);
    }

    @Override
    public final void onConnectionUsed(Connection connection, int traffic)
    {
    }
}
