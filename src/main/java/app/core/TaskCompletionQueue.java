/*
 * Queues task listeners and delivers a completed task to them one at a time. A running flag lets
 * only one thread drain the queue, while other callers return at once.
 */
package app.core;

import java.util.ArrayDeque;

public final class TaskCompletionQueue<TResult> {
   public final Object lock = new Object();
   public ArrayDeque queue;
   public boolean running;

   public final void add(TaskListener<TResult> listener) {
      synchronized(this.lock) {
         if (this.queue == null) {
            this.queue = new ArrayDeque<>();
         }

         this.queue.add(listener);
      }
   }

   public final void notifyCompletion(Task<TResult> task) {
      synchronized(this.lock) {
         // Returns without notifying when no listener was ever added, or when another call is
         // already draining.
         if (this.queue != null && !this.running) {
            this.running = true;
         } else {
            return;
         }
      }

      while(true) {
         TaskListener listener;
         // Each poll takes the lock, but onComplete runs outside it, so listeners added during
         // draining are still delivered by this loop.
         synchronized(this.lock) {
            listener = (TaskListener)this.queue.poll();
            if (listener == null) {
               this.running = false;
               return;
            }
         }

         listener.onComplete(task);
      }
   }
}
