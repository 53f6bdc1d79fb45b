package app.core;

/**
 * Single-method callback that receives a Payload through onResult.
 */
public interface ResultCallback {
    void onResult(Payload payload);
}
