package app.core;

/**
 * Unchecked exception carrying a message and, optionally, a cause.
 */
public final class WrappedRuntimeException extends RuntimeException {
    public WrappedRuntimeException(String str, Throwable th) {
        super(str, th);
    }

    public WrappedRuntimeException(String str) {
        super(str);
    }
}
