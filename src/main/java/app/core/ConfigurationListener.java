/*
 * Contract for adding and removing callbacks that receive Configuration values.
 */
package app.core;

import android.content.res.Configuration;

import androidx.core.util.Consumer;

public interface ConfigurationListener {
    public void addListener(Consumer<Configuration> listener);

    public void removeListener(Consumer<Configuration> listener);
}
