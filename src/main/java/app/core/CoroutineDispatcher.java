/*
 * Abstract base for context elements stored under ContextKey.Key.INSTANCE. It answers both that
 * key and its own polymorphic KEY in get and minusKey, and wraps continuations so subclasses can
 * schedule them through dispatch. A continuation returned by interceptContinuation is a
 * DispatchedContinuation, and releaseInterceptedContinuation expects to get exactly that type
 * back.
 */
package app.core;

public abstract class CoroutineDispatcher extends ContextElementBase implements ContextKey {
    /**
     * Polymorphic key whose base is ContextKey.Key.INSTANCE. A lookup by KEY therefore reaches
     * this element and returns it only if the selector accepts it as a CoroutineDispatcher.
     */
    public static final Key KEY = new Key();

    @Override
    public final <E extends ExecutionContext.Element> E get(ExecutionContext.Key<E> v) {
        if (v instanceof PolymorphicKey) {
            PolymorphicKey d = (PolymorphicKey) v;
            ExecutionContext.Key ownKey = getKey();
            // a polymorphic key matches when it or its base key is this element's key
            if (ownKey != d && d.baseKey != ownKey) {
                return null;
            }
            ExecutionContext.Element e = (ExecutionContext.Element) d.safeCast.invoke(this);
            if (e instanceof ExecutionContext.Element) {
                return (E) e;
            }
            return null;
        } else if (ContextKey.Key.INSTANCE == v) {
            return (E) this;
        } else {
            return null;
        }
    }

    @Override
    public final void releaseInterceptedContinuation(Continuation<?> continuation) {
        ((DispatchedContinuation) continuation).release();
    }

    @Override
    public final <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
        return new DispatchedContinuation<>(this, continuation);
    }

    public abstract void dispatch(ExecutionContext context, Runnable block);

    /**
     * Only UnconfinedDispatcher reports that no dispatch is needed; every other subclass reports
     * true unless it overrides this method.
     */
    public boolean isDispatchNeeded() {
        return !(this instanceof UnconfinedDispatcher);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + TimeSource.hexAddress(this);
    }

    @Override
    public final ExecutionContext minusKey(ExecutionContext.Key<?> v) {
        if (v instanceof PolymorphicKey) {
            PolymorphicKey d = (PolymorphicKey) v;
            ExecutionContext.Key ownKey = getKey();
            return (!(ownKey == d || d.baseKey == ownKey) || (ExecutionContext.Element) d.safeCast.invoke(this) == null) ? this : EmptyContext.INSTANCE;
        } else if (ContextKey.Key.INSTANCE == v) {
            return EmptyContext.INSTANCE;
        } else {
            return this;
        }
    }

    public static final class Key extends PolymorphicKey<ContextKey, CoroutineDispatcher> {
        public Key() {
            super(ContextKey.Key.INSTANCE, CoroutineDispatcher$Key$Selector.INSTANCE);
        }
    }

    /**
     * Registers ContextKey.Key.INSTANCE with the base class as this element's key.
     */
    public CoroutineDispatcher() {
        super(ContextKey.Key.INSTANCE);
    }
}
