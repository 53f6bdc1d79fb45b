/*
 * Callback with a single method, invoked without arguments when some state changes.
 */
package app.core;

public interface StateCallback {
    void onStateChanged();
}
