package app.core;

/**
 * Callback that receives the exception when an operation fails.
 */
public interface FailureListener {
    void onFailure(Exception exc);
}
