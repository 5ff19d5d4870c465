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
        // 代理地址目前写死
        ProxyAddress proxy = null;
        if (runEnv == RunEnvType.Gamma)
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
