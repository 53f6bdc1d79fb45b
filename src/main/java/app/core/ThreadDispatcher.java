/*
 * Coroutine dispatcher that ignores the context and hands every block to the shared scheduler's
 * executor with the default task context.
 */
package app.core;

public final class ThreadDispatcher extends CoroutineDispatcher {
   public static final ThreadDispatcher INSTANCE = new ThreadDispatcher();

   public ThreadDispatcher() {
   }

   @Override
   public final void dispatch(CoroutineContext context, Runnable block) {
      SchedulerHolder.INSTANCE.executor.execute(block, TaskContexts.DEFAULT, false);
   }
}
