/*
 * Packages a cache store and key as a Callable so that CacheStore.write for that key can run on an
 * executor; call returns null.
 */
package app.core;

import java.util.concurrent.Callable;

public final class BackgroundTask implements Callable {
    public final CacheStore cacheStore;
    public final String key;

    @Override
    public final Object call() {
        CacheStore.write(this.cacheStore, this.key);
        return null;
    }

    public BackgroundTask(CacheStore cacheStore, String str) {
        this.cacheStore = cacheStore;
        this.key = str;
    }
}
