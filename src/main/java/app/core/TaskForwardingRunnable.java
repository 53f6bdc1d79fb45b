/*
 * Runs a callable that returns a Task and copies that task's outcome, either the result or the
 * exception, into the completion helper once the task finishes.
 */
package app.core;

import java.util.concurrent.Callable;

public final class TaskForwardingRunnable implements Runnable {
   public final Callable callable;
   public final TaskCompletionHelper completionSource;

   public TaskForwardingRunnable(Callable callable, TaskCompletionHelper completionSource) {
      this.callable = callable;
      this.completionSource = completionSource;
   }

   @Override
   public final void run() {
      // If the callable throws, returns null, or returns something that is not a Task, the
      // resulting exception goes straight to setException.
      try {
         ((Task)this.callable.call())
            .addOnCompleteListener(
               new CompleteListener() {
                  @Override
                  public final Object onComplete(Task task) {
                     if (task.isSuccessful()) {
                        TaskForwardingRunnable.this.completionSource.setResult(task.getResult());
                     } else {
                        TaskForwardingRunnable.this.completionSource.setException(task.getException());
                     }

                     return null;
                  }
               }
            );
      } catch (Exception e) {
         this.completionSource.setException(e);
      }
   }
}
