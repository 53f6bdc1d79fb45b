package app.core;

import android.content.res.Configuration;

public interface ConfigurationListener {
    public void addListener(ValueConsumer<Configuration> listener);

    public void removeListener(ValueConsumer<Configuration> listener);
}
