/*
 * Startup callback that records the appcompat key with its initializer's startup registry tracker,
 * inside a transaction taken from the same initializer.
 */
package app.core;

public final class AppCompatStartupTask implements LifecycleCallback2 {

    public final AppInitializer appInitializer;

    @Override
    public final void run() {
        AppInitializer appInitializer = this.appInitializer;
        AppCompatTransaction transaction = appInitializer.getTransaction();
        transaction.begin();
        StartupRegistry startupRegistry = appInitializer.startupRegistry;
        // Tracking happens between begin and end, so it is recorded within the transaction.
        startupRegistry.tracker.track("androidx:appcompat");
        transaction.end();
    }


    public AppCompatStartupTask(AppInitializer appInitializer) {
        this.appInitializer = appInitializer;
    }
}
