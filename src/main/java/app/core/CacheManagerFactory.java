/*
 * Builds a new CacheManager on each get() call from the current values of the context and config
 * providers, without caching any instance.
 */
package app.core;

import android.content.Context;

public final class CacheManagerFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<Config> configProvider;

    public CacheManagerFactory(Provider<Context> contextProvider, Provider<Config> configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        return new CacheManager(contextProvider.get(), configProvider.get());
    }
}
