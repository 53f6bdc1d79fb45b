/*
 * Declares a resumable callback that exposes its coroutine context and takes one untyped result
 * object.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;

public interface Continuation<T> {

    CoroutineContext getContext();

    void resumeWith(Object result);
}
