/*
 * Memoizes a delegate Provider: the first get calls the delegate once under a lock, stores the
 * result in value and drops the delegate, and later gets return the stored value without locking.
 * UNINITIALIZED marks that no value exists yet.
 */
package app.core;

import javax.inject.Provider;

public final class ScopedProvider<T> implements Provider<T> {
    public static final Object UNINITIALIZED = new Object();

    public volatile Object value = UNINITIALIZED;

    public volatile Provider<T> provider;

    public ScopedProvider(Provider<T> provider) {
        this.provider = provider;
    }

    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        // Wrapping is skipped when the delegate already memoizes, so repeated calls to of add no
        // extra layer.
        return (delegate instanceof ScopedProvider) ? delegate : new ScopedProvider<>(delegate);
    }

    public static Object checkReentrant(Object currentValue, Object newValue) {
        // Throws only when value was already set by a reentrant get on the same thread during
        // provider.get and differs from the new result.
        if (currentValue != UNINITIALIZED && currentValue != newValue)
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: " +
                            currentValue + " & " + newValue +
                            ". This is likely due to a circular dependency.");

        return newValue;
    }

    @Override
    public final T get() {
        Object result = this.value;
        Object uninitialized = UNINITIALIZED;
        if (result == uninitialized) {
            synchronized (this) {
                result = this.value;
                if (result == uninitialized) {
                    result = provider.get();
                    checkReentrant(this.value, result);
                    this.value = result;
                    // Later gets never reach the delegate, so its reference is released.
                    this.provider = null;
                }
            }
        }

        return (T) result;
    }
}
