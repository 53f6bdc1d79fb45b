/*
 * Describes a property by whether it is lateinit and whether it is const.
 */
package app.core;

public interface PropertyDescriptor<V> {
    boolean isLateinit();

    boolean isConst();

    interface Accessor<V> {
    }
}
