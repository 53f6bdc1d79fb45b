/*
 * Mutable serializable box for one value; toString gives "null" when it is empty.
 */
package app.core;

import java.io.Serializable;

public final class ValueHolder<T>
        implements Serializable {

    public T value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
