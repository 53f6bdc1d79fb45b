/*
 * Unchecked exception that carries a message, with or without an underlying cause, through
 * RuntimeException's constructors.
 */
package app.core;

public final class WrappedRuntimeException extends RuntimeException {
    public WrappedRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedRuntimeException(String message) {
        super(message);
    }
}
