package app.core;

/**
 * Function of two arguments returning R.
 */
public interface TwoArgFunction<T0, T1, R> {
    R invoke(T0 first, T1 second);
}
