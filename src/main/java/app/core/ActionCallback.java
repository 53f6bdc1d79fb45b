/*
 * Generic no-argument callback; the Result type parameter R appears in no method signature.
 */
package app.core;

public interface ActionCallback<R extends Result> {
    void run();
}
