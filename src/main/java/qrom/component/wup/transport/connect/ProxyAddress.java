package qrom.component.wup.transport.connect;

/**
 * Host and port of a WUP proxy.
 */
public class ProxyAddress {
    public final String host;
    public final int port;

    public ProxyAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        // Plain host:port, which is the form route keys and log lines use.
        return host + ":" + port;
    }
}
