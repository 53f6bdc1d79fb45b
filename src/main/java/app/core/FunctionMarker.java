/*
 * Empty generic marker interface parameterized by a result type R.
 */
package app.core;

public interface FunctionMarker<R> {
}
