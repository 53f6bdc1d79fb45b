/*
 * Declares a resolver that runs a supplied Computation and returns its result, typed by the
 * computation.
 */
package app.core;

public interface Resolver2 {
    interface Computation<T> {
        T compute();
    }

    <T> T resolve(Computation<T> computation);
}
