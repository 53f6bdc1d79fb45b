/*
 * Declares no members and serves only as a generic marker type.
 */
package app.core;

public interface ValueProvider<T> {
}
