/*
 * Wraps a ValueHolder; get returns the holder object itself, not a value read from it.
 */
package app.core;

public final class SuppliedValue {
    public final ValueHolder holder;

    public SuppliedValue(ValueHolder holder) {
        this.holder = holder;
    }

    public final Object get() {
        return this.holder;
    }
}
