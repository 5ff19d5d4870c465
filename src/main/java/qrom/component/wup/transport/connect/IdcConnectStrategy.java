/*
 * Produces a route-backed proxy connection only when the run environment is IDC, looking up a
 * WUPPROXY route for the current network info. Each use of such a connection is reported back to
 * the route manager with its traffic.
 */
package qrom.component.wup.transport.connect;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.route.RouteInfo;
import qrom.component.wup.route.RouteManager;
import qrom.component.wup.transport.connect.ConnectStrategy;
import qrom.component.wup.transport.connect.Connection;

public final class IdcConnectStrategy implements ConnectStrategy
{

    private RunEnvType runEnv = null;

    /**
     * Leaves runEnv null, so createConnection always returns null.
     */
    public IdcConnectStrategy()
    {
    }

    public IdcConnectStrategy(RunEnvType runEnv)
    {
        this.runEnv = runEnv;
    }

    @Override
    public final Connection createConnection()
    {

        Connection connection = null;
        if (runEnv == RunEnvType.IDC)
        {
            ConnectInfo connectInfo = ConnectInfoManager.get().getConnectInfo();

            RouteInfo route = null;

            route = RouteManager.get().getRoute(runEnv, EIPType.WUPPROXY, connectInfo);

            // No route means no connection, so a composite strategy falls through to its next
            // strategy.
            if (route != null)
            {
                connection = new ProxyConnection(route, connectInfo, this);
            }
        }
        return connection;
    }

    @Override
    public final void onConnectionUsed(Connection connection, int traffic)
    {
        // 网络已连接时, 更新路由状态
        if (connection.connectInfo.isConnected())
        {
            // The cast requires that the connection came from this strategy's createConnection,
            // which builds only ProxyConnection instances.
            RouteManager.get().updateRoute(((ProxyConnection) connection).route, traffic);
        }
    }
}
