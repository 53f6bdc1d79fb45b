/*
 * A generic two-argument function type returning a value of type R.
 */
package app.core;

/**
 * Function of two arguments returning R.
 */
public interface Function2<T0, T1, R> {
    R invoke(T0 first, T1 second);
}
