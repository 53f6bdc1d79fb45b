package app.core;

/**
 * Function type taking ten arguments.
 */
public interface Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> {
}
