/*
 * Generic interface over four parameter types and a result type, declaring no methods.
 */
package app.core;

public interface Function4<P1, P2, P3, P4, R> {
}
