/*
 * A stateless Runnable with one shared instance; the private constructor keeps RESET_TASK the only
 * one, and running it only logs.
 */
package app.core;

import timber.log.Timber;

/**
 * Runs after the registration id is cleared on unenrolment; the push registration is taken up
 * again when the service hands the app a new token.
 */
public final class ResetTask implements Runnable {
    public static final ResetTask RESET_TASK = new ResetTask();

    private ResetTask() {
    }

    @Override
    public void run() {
        Timber.d("Registration id cleared");
    }
}
