/*
 * Resumes a suspended continuation once its owner completes. The handler reads the owner's final
 * state instead of using its Throwable argument. A failed state resumes with a failure carrying
 * its cause, and any other state resumes with the unboxed value.
 */
package app.core;

public final class ContinuationResumer<T> extends CompletionNode {
    public final PendingContinuation<T> continuation;

    public ContinuationResumer(PendingContinuation<? super T> continuation) {
        this.continuation = (PendingContinuation<T>) continuation;
    }

    @Override
    public final void handle(Throwable th) {
        Object obj = owner().state();
        if (obj instanceof FailedState) {
            continuation.resumeWith(ParamChecks.createFailure(((FailedState) obj).cause));
        } else {
            continuation.resumeWith(ParamChecks.unboxState(obj));
        }
    }
    
    @Override
    public final Object invoke(Object obj) {
        handle((Throwable) obj);
        return VoidResult.INSTANCE;
    }
}
