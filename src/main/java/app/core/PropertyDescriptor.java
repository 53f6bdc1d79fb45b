package app.core;

public interface PropertyDescriptor<V> extends CallableDescriptor<V> {
    boolean isLateinit();

    boolean isConst();

    /**
     * Accessor adds no members of its own.
     */
    interface Accessor<V> extends CallableDescriptor, FunctionDescriptor {
    }
}
