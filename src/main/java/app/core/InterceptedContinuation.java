/*
 * Coroutine continuation that resolves and caches its interceptor-wrapped form. On its first call,
 * intercepted looks up the ContextKey interceptor in the context and caches the wrapped
 * continuation, or this object itself when there is no interceptor or it returns null. Later calls
 * reuse the cache. releaseIntercepted returns a wrapped continuation to that interceptor and
 * stores a marker.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public abstract class InterceptedContinuation extends ContinuationImpl {
    private final CoroutineContext _context;
    /**
     * Cache for intercepted; null means not yet resolved.
     */
    private transient Continuation<Object> intercepted;

    public InterceptedContinuation(Continuation<Object> continuation, CoroutineContext context) {
        super(continuation);
        this._context = context;
    }

    public final Continuation<Object> intercepted() {
        Continuation<Object> continuation = this.intercepted;
        if (continuation == null) {
            ContextKey interceptor = getContext().get(ContextKey.Key.KEY);
            if (interceptor == null || (continuation = interceptor.interceptContinuation(this)) == null) {
                continuation = this;
            }
            this.intercepted = continuation;
        }
        return continuation;
    }

    @Override
    public void releaseIntercepted() {
        Continuation<Object> continuation = this.intercepted;
        // Nothing is released when no interception happened, that is when the cache is unset or
        // holds this object.
        if (!(continuation == null || continuation == this)) {
            CoroutineContext.Element element = getContext().get(ContextKey.Key.KEY);
            Intrinsics.checkNotNull(element);
            ((ContextKey) element).releaseInterceptedContinuation(continuation);
        }
        // The marker is not null, so a later intercepted call returns the marker rather than
        // resolving again.
        this.intercepted = Markers.UNINTERCEPTED;
    }

    public InterceptedContinuation(Continuation<Object> continuation) {
        // Uses the wrapped continuation's context; a null continuation leaves the context null,
        // and getContext's check then fails.
        this(continuation, continuation != null ? continuation.getContext() : null);
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this._context;
        Intrinsics.checkNotNull(coroutineContext);
        return coroutineContext;
    }
}
