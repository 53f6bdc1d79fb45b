/*
 * Supplies an empty Bundle after requiring that the initializer's provider is non-null, so a null
 * provider makes getBundle throw NullPointerException.
 */
package app.core;

import android.os.Bundle;

import java.util.Objects;

public final class StateBundleProvider implements ContractHolder.BundleSource {
    public final AppInitializer appInitializer;

    public StateBundleProvider(AppInitializer appInitializer) {
        this.appInitializer = appInitializer;
    }

    @Override
    public final Bundle getBundle() {
        AppInitializer appInitializer = this.appInitializer;
        Bundle bundle = new Bundle();
        Objects.requireNonNull(appInitializer.getProvider());
        return bundle;
    }
}
