package qrom.component.wup.transport.connect;

/**
 * Chooses the address a WUP request is sent to.
 */
public interface ConnectStrategy {
    Connection createConnection();

    /**
     * Called after a completed exchange, with the request and response byte counts added together.
     */
    void onConnectionUsed(Connection connection, int traffic);
}
