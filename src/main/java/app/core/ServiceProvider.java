/*
 * Builds a new Session on every get from the context, repository and settings providers, calling
 * get on each and on a database provider fixed at construction to
 * DatabaseFactory.InstanceHolder.INSTANCE.
 */
package app.core;

import android.content.Context;

public final class ServiceProvider implements Provider {

    public final Provider<Context> contextProvider;

    public final Provider<Repository> repositoryProvider;

    public final Provider<Settings> settingsProvider;

    public final Provider<Database> dbProvider;


    @Override
    public final Object get() {
        Context context = contextProvider.get();
        Repository repository = repositoryProvider.get();
        Settings settings = settingsProvider.get();
        dbProvider.get();
        return new Session(context, repository, settings);
    }

    /**
     * Raw providers are stored into typed fields unchecked, so a wrong element type surfaces as
     * ClassCastException inside get.
     */
    public ServiceProvider(
            Provider contextProvider,
            Provider repositoryProvider,
            Provider settingsProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
        this.dbProvider = DatabaseFactory.InstanceHolder.INSTANCE;
    }
}
