/*
 * Supplies the shared StoreConfig held in StoreConfigModule.CONFIG as a ValueProvider, and throws
 * NullPointerException from get when that config is null.
 */
package app.core;

import java.util.Objects;

public final class ProvidedValueProvider implements ValueProvider
{
    @Override
    public final Object get()
    {
        StoreConfig eventStoreConfig = StoreConfigModule.CONFIG;
        Objects.requireNonNull(eventStoreConfig, "Cannot return null from a non-@Nullable @Provides method");
        return eventStoreConfig;
    }

    public static final class Holder
    {
        /**
         * One shared instance, created when Holder is first loaded.
         */
        public static final ProvidedValueProvider INSTANCE = new ProvidedValueProvider();
    }
}
