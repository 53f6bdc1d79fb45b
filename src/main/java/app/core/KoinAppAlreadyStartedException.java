/*
 * Checked exception with three constructors: a fixed already-started message, a message alone, or
 * a message with a cause.
 */
package app.core;

public final class KoinAppAlreadyStartedException extends Exception {

    public KoinAppAlreadyStartedException() {
        super("A Koin Application has already been started");
    }

    public KoinAppAlreadyStartedException(String msg, Exception e) {
        super(msg, e);
    }

    public KoinAppAlreadyStartedException(String s) {
        super(s);
    }
}
