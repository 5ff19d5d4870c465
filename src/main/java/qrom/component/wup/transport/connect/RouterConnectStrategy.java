/*
 * Asks an injected router for a WUPPROXY address string for the configured run environment and
 * turns a valid "host:port" answer into a plain proxy connection. A missing router, an empty
 * address or an unparsable value yields null instead.
 */
package qrom.component.wup.transport.connect;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.base.utils.StringUtil;
import qrom.component.wup.transport.ITransportRouter;
import qrom.component.wup.transport.connect.ConnectStrategy;
import qrom.component.wup.transport.connect.Connection;
import qrom.component.wup.transport.connect.ProxyAddress;

/**
 * 路由连接策略(直连路由策略)
 */
public final class RouterConnectStrategy implements ConnectStrategy
{
    private ITransportRouter router = null;
    private RunEnvType runEnv = null;

    public RouterConnectStrategy(ITransportRouter router, RunEnvType runEnv)
    {
        this.router = router;
        this.runEnv = runEnv;
    }

    @Override
    public final Connection createConnection()
    {
        Connection connection = null;
        if (router != null)
        {
            String address = router.getAddress(runEnv, EIPType.WUPPROXY);
            if (!StringUtil.isEmpty(address))
            {
                // Exactly one colon is required: "host:80" splits into two parts, while a bare
                // host or an address with extra colons gives another count and is skipped.
                String[] _tmp = address.split(":");

                if (_tmp.length == 2)
                {
                    // address may be illegal, such as www... 
                    try
                    {
                        // A non-numeric port makes Integer.valueOf throw; the catch prints the
                        // trace and leaves connection null.
                        ProxyAddress proxy = new ProxyAddress(_tmp[0], Integer.valueOf(_tmp[1]));
                        connection = new Connection(ConnectInfoManager.get().getConnectInfo(), proxy, runEnv, this);
                    } catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return connection;
    }

    @Override
    public final void onConnectionUsed(Connection connection, int traffic)
    {
    }
}
