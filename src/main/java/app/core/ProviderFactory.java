/*
 * Builds an AppComponents from nine dependency sources: seven passed in and two fixed database
 * holders. The constructor only stores the sources. Each get call then reads every source in a
 * fixed order and hands the values to a new AppComponents, so each call returns a separate object.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ProviderFactory implements Marker {
    public final Marker<AuthComponent> authProvider;
    public final Marker<Resolver2> prefsProvider;
    public final Marker<ResponseCallback> schedulerProvider;
    public final Marker<Config> storeProvider;
    public final Marker<Context> contextProvider;
    public final Marker<Database> dbSecondaryProvider;
    public final Marker<Repository> clientProvider;
    public final Marker<Database> dbProvider;
    public final Marker<Executor> executorProvider;

    public ProviderFactory(Marker contextProvider, Marker storeProvider, Marker clientProvider, Marker schedulerProvider, Marker executorProvider, Marker prefsProvider, Marker authProvider) {
        // The two database sources cannot be injected; the constructor takes them from the
        // holders' INSTANCE fields.
        DatabaseFactory dbInstance = DatabaseFactory.Holder.INSTANCE;
        Database2 dbSecondaryInstance = Database2.Holder.INSTANCE;
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.clientProvider = clientProvider;
        this.schedulerProvider = schedulerProvider;
        this.executorProvider = executorProvider;
        this.prefsProvider = prefsProvider;
        this.dbProvider = dbInstance;
        this.dbSecondaryProvider = dbSecondaryInstance;
        this.authProvider = authProvider;
    }

    @Override
    public Object get() {
        // All values are fetched before AppComponents is constructed, so a source that throws
        // stops the whole build.
        Context context = this.contextProvider.get();
        Config store = this.storeProvider.get();
        Repository client = this.clientProvider.get();
        ResponseCallback scheduler = this.schedulerProvider.get();
        Executor executor = this.executorProvider.get();
        Resolver2 prefs = this.prefsProvider.get();
        Database db = this.dbProvider.get();
        Database dbSecondary = this.dbSecondaryProvider.get();
        AuthComponent auth = this.authProvider.get();
        return new AppComponents(context, store, client, scheduler, executor, prefs, db, dbSecondary, auth);
    }
}
