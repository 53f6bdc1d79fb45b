/*
 * Completes a CompletableTask with a result or an exception. In the try methods only the first
 * completion wins, and any later call returns false.
 */
package app.core;

import java.util.Objects;

public final class TaskCompletionHelper<TResult> {
    public final CompletableTask<TResult> task = new CompletableTask<>();

    public final boolean trySetException(Exception exception) {
        CompletableTask<TResult> target = task;
        Objects.requireNonNull(target);
        ArgumentChecks.requireNotNull(exception, "Exception must not be null");
        // The check and both writes happen under the task lock, so two racing callers cannot both
        // complete the task. Listeners are flushed only after the lock is released.
        synchronized (target.lock) {
            if (target.complete) {
                return false;
            }
            target.complete = true;
            target.exception = exception;
        }
        target.listenerQueue.flush(target);
        return true;
    }

    /**
     * Unlike trySetException, this method accepts a null result.
     */
    public final boolean trySetResult(TResult result) {
        CompletableTask<TResult> target = task;
        synchronized (target.lock) {
            if (target.complete) {
                return false;
            }
            target.complete = true;
            target.result = result;
        }
        target.listenerQueue.flush(target);
        return true;
    }

    public final void setException(Exception exception) {
        task.setExceptionInternal(exception);
    }

    public final void setResult(TResult result) {
        task.setResultInternal(result);
    }

}
