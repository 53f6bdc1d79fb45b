/*
 * Holds one boolean that the constructor always sets to true.
 */
package app.core;

public final class EnabledFlag {
    public final boolean enabled;

    public EnabledFlag() {
        this.enabled = true;
    }
}
