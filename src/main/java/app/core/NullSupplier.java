package app.core;

public final class NullSupplier implements ValueProvider {
    /**
     * It holds no state, so one shared instance serves every caller.
     */
    public static final NullSupplier INSTANCE = new NullSupplier();

    public final Object get() {
        // The supplied value is always null
        return null;
    }
}
