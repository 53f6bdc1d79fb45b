package app.core;

public abstract class ConfigHolder {

    /**
     * Assigned once in the constructor; null is not rejected here.
     */
    public final Config config;

    public ConfigHolder(Config config) {
        this.config = config;
    }
}
