/*
 * Implements BaseServiceClient.ResultDelivery and only stores the given ClientConnection.
 */
package app.core;

public final class StoreProviderAdapter implements BaseServiceClient.ResultDelivery {
    public final ClientConnection connection;

    public StoreProviderAdapter(ClientConnection clientConnection) {
        this.connection = clientConnection;
    }
}
