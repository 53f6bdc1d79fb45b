/*
 * NullPointerException subtype with no added state and no constructor of its own.
 */
package app.core;

public final class StrictNullException extends NullPointerException {
}
