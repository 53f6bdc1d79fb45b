/*
 * Abstract base that keeps the ZXing LuminanceSource passed at construction in a final field.
 */
package app.core;

public abstract class ConfigHolder {

    public final com.google.zxing.LuminanceSource config;

    public ConfigHolder(com.google.zxing.LuminanceSource config) {
        this.config = config;
    }
}
