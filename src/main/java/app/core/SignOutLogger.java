/*
 * Runnable that disconnects the adapter's client and passes a reason built from the client's
 * runtime class name.
 */
package app.core;

public final class SignOutLogger implements Runnable {

    public final StoreProviderAdapter adapter;

    public SignOutLogger(StoreProviderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        ApiKey.LifecycleListener listener = this.adapter.manager.client;
        listener.disconnect(listener.getClass().getName().concat(" disconnecting because it was signed out."));
    }

}
