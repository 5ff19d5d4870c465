package qrom.component.wup.transport.connect;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;

/**
 * One use of a WUP proxy: the network state, the proxy address and the strategy that chose it.
 */
public class Connection {
    public final ConnectInfo connectInfo;
    public final ProxyAddress proxy;
    public final RunEnvType runEnv;
    public final ConnectStrategy strategy;

    public Connection(ConnectInfo connectInfo, ProxyAddress proxy, RunEnvType runEnv, ConnectStrategy strategy) {
        this.connectInfo = connectInfo;
        this.proxy = proxy;
        this.runEnv = runEnv;
        this.strategy = strategy;
    }

    public String getServerName() {
        return proxy.host;
    }

    /**
     * The same host:port text as in the URL; WupTransport uses it to name the route in its log.
     */
    public String getRouteKey() {
        return proxy.toString();
    }

    /**
     * Plain HTTP to the proxy's root path; ProxyAddress itself carries no scheme.
     */
    public String getUrl() {
        return "http://" + proxy.host + ":" + proxy.port + "/";
    }
}
