/*
 * Callback with a single method that receives one String value.
 */
package app.core;

public interface StringCallback {
    void onString(String value);
}
