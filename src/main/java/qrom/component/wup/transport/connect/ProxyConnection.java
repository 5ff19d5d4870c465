/*
 * A connection whose proxy address, run environment, server name and route key all come from a
 * RouteInfo. It keeps that route so the IDC strategy can update it after use.
 */
package qrom.component.wup.transport.connect;

import qrom.component.wup.base.net.ConnectInfo;
import qrom.component.wup.route.RouteInfo;
import qrom.component.wup.transport.connect.ConnectStrategy;
import qrom.component.wup.transport.connect.Connection;
import qrom.component.wup.transport.connect.ProxyAddress;

/**
 * 带路由信息的代理连接
 */
public final class ProxyConnection extends Connection
{
    // 路由信息
    RouteInfo route = null;

    public ProxyConnection(RouteInfo route, ConnectInfo info, ConnectStrategy strategy)
    {
        super(info, new ProxyAddress(route.server.address.host, route.server.address.port), route.runEnv, strategy);
        this.route = route;
    }

    @Override
    public final String getServerName()
    {
        return route.server.name;
    }

    @Override
    public final String getRouteKey()
    {
        // Joins region, group and route index with underscores; for example, region 1, group 2 and
        // index 0 give "1_2_0".
        return route.server.region + "_" + route.server.group + "_" + route.index;

    }
}
