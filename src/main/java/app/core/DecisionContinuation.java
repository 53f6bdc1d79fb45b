/*
 * Settles a race between resuming a continuation and asking for its result, using a three-state
 * flag that changes only by compare-and-set. Whichever of resumeDecided and getOrSuspend moves the
 * flag away from 0 first wins. If the resume wins, getOrSuspend later returns the result at once.
 * If getOrSuspend wins, it returns COROUTINE_SUSPENDED and the later resume dispatches to the
 * intercepted delegate. A second call in the same role finds the flag already set and throws
 * IllegalStateException.
 */
package app.core;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class DecisionContinuation<T> extends ContinuationBase<T> {
    public static final AtomicIntegerFieldUpdater _decision$FU = AtomicIntegerFieldUpdater.newUpdater(DecisionContinuation.class, "_decision");
    // 0: undecided, 1: suspended, 2: resumed
    private volatile int _decision = 0;

    public DecisionContinuation(CoroutineEnvironment coroutineContext, Resumable<? super T> continuation) {
        super(coroutineContext, continuation);
    }

    @Override
    public void resumeDecided(Object obj) {
        boolean resumedFirst;
        // The loop repeats only when the compare-and-set loses to a concurrent change of the flag.
        while (true) {
            int decision = this._decision;
            resumedFirst = false;
            if (decision != 0) {
                if (decision != 1) {
                    throw new IllegalStateException("Already resumed".toString());
                }
                break;
            }
            // The resume came first (0 to 2), so nothing is dispatched; getOrSuspend will read the
            // result through takeResult instead.
            if (_decision$FU.compareAndSet(this, 0, 2)) {
                resumedFirst = true;
                break;
            }
        }
        if (resumedFirst) {
            return;
        }
        // Reached only when getOrSuspend already set the flag to 1, so the waiting caller must be
        // resumed through the intercepted delegate with a success-wrapped value.
        Preconditions.dispatchResume(Preconditions.intercept(super.delegate), ParamChecks.success(obj), null);
    }

    public final Object getOrSuspend() {
        boolean suspended;
        while (true) {
            int decision = this._decision;
            suspended = false;
            if (decision != 0) {
                if (decision != 2) {
                    throw new IllegalStateException("Already suspended".toString());
                }
                break;
            }
            // Winning 0 to 1 means no resume has happened yet, so the caller gets the suspension
            // marker and waits.
            if (_decision$FU.compareAndSet(this, 0, 1)) {
                suspended = true;
                break;
            }
        }
        if (suspended) {
            return CoroutineState.COROUTINE_SUSPENDED;
        }
        // The flag was 2, so the result is already there: a FailedResult has its exception thrown,
        // and any other value is returned as is.
        Object value = ParamChecks.unwrap(takeResult());
        if (!(value instanceof FailedResult)) {
            return value;
        }
        throw rethrow(((FailedResult) value).exception);
    }

    @Override
    public void resumeWith(Object obj) {
        resumeDecided(obj);
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
