/*
 * Wraps a continuation so that each resume runs under its coroutine context's thread elements and
 * the thread's earlier state is then put back. afterResume first restores and clears any state
 * saved in threadLocalContext. It then installs the context's elements, resumes the wrapped
 * continuation, and restores the previous state in a finally block.
 */
package app.core;

public final class ThreadLocalContinuation<T> extends ScopedCoroutine<T>
{
	public ThreadLocal<ThreadState<TaskContext, Object>> threadLocalContext = new ThreadLocal<ThreadState<TaskContext, Object>>();

	public ThreadLocalContinuation(TaskContext coroutineContext, Resumable<? super T> continuation)
	{
		// Adds DispatchMarker.KEY to the context only when the context has no element for that
		// key.
		super((coroutineContext.get(DispatchMarker.KEY) == null) ? coroutineContext.plus(DispatchMarker.KEY) : coroutineContext, continuation);
	}

	@Override
	public final void afterResume(Object obj)
	{
		ThreadState<TaskContext, Object> threadState = threadLocalContext.get();
		ThreadLocalContinuation<?> undispatchedCoroutine = null;

		// Restore any thread context saved before this resume.
		if (threadState != null)
		{
			ThreadContextUtils.restoreThreadContext((TaskContext) threadState.context, threadState.value);
			threadLocalContext.set(null);
		}

		obj = Preconditions2.unwrapResult(obj);
		Resumable<T> continuation = super.continuation;
		TaskContext context = continuation.getContext();
		Object previous = ThreadContextUtils.updateThreadContext(context, null);

		// A coroutine is looked up through Undispatched.start only when the update actually
		// installed elements.
		if (previous != ThreadContextUtils.NO_THREAD_ELEMENTS)
		{
			undispatchedCoroutine = Undispatched.start(continuation, context, previous);
		}

		try
		{
			super.continuation.resumeWith(obj);
		}
		finally
		{
			// The previous state is restored unless a found coroutine had nothing saved, in which
			// case clearThreadContext returns false and the restore is skipped.
			if (undispatchedCoroutine == null || undispatchedCoroutine.clearThreadContext())
			{
				ThreadContextUtils.restoreThreadContext(context, previous);
			}
		}
	}


	/**
	 * Clears the saved thread-context of the current thread.
	 *
	 * @return true if there was thread-context, false otherwise
	 */
	public final boolean clearThreadContext()
	{
		if (this.threadLocalContext.get() == null)
		{
			return false;
		}

		this.threadLocalContext.set(null);
		return true;
	}
}
