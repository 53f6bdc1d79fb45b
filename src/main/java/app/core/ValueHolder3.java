/*
 * Generic holder for one value of type T. The value is set at construction and returned unchanged
 * by get.
 */
package app.core;

public final class ValueHolder3<T> {
    public final T value;

    public ValueHolder3(T value) {
        this.value = value;
    }

    public final T get() {
        return this.value;
    }
}
