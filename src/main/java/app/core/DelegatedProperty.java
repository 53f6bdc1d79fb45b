/*
 * Property contract that exposes the current value, a getter accessor and the object it delegates
 * to.
 */
package app.core;

public interface DelegatedProperty<V> extends PropertyDescriptor<V> {

    DelegatedProperty.Getter<V> getGetter();

    V get();

    Object getDelegate();

    interface Getter<V> extends PropertyDescriptor.Accessor<V> {
    }
}
