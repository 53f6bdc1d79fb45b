package app.core;

public final class NullSupplier implements ValueProvider {
    /**
     * It holds no state, so one shared instance serves every caller.
     */
    public static final NullSupplier INSTANCE = new NullSupplier();

    @Override
    public final Object get() {
        // The field is only read; the supplied value is always null
        int value = IntHolder.value;
        return null;
    }
}
