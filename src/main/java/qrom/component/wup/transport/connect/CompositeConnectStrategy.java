/*
 * Tries a fixed, ordered list of connect strategies and returns the first connection any of them
 * produces, so callers can chain fallbacks behind one ConnectStrategy.
 */
package qrom.component.wup.transport.connect;

import java.util.ArrayList;
import java.util.List;

import qrom.component.wup.transport.connect.ConnectStrategy;
import qrom.component.wup.transport.connect.Connection;

public final class CompositeConnectStrategy implements ConnectStrategy
{
    //组合策略池
    private List<ConnectStrategy> strategies = new ArrayList<>();

    /**
     * Null arguments are dropped, so the pool may end up empty, and then createConnection returns
     * null.
     */
    public CompositeConnectStrategy(ConnectStrategy...connectStrategies)
    {
        for (ConnectStrategy strategy : connectStrategies)
        {
            if (strategy != null)
            {
                strategies.add(strategy);
            }
        }
    }

    @Override
    public final Connection createConnection()
    {
        Connection connection = null;
        // Strategies are asked in constructor order, and later ones run only while earlier ones
        // return null.
        for (ConnectStrategy strategy : strategies)
        {
            connection = strategy.createConnection();
            if (connection != null)
            {
                break;
            }
        }
        return connection;
    }

    @Override
    public final void onConnectionUsed(Connection connection, int traffic)
    {
    }
}
