package app.core;

/**
 * Base for event loops that expose their thread and hand delayed tasks to the shared
 * DelayedTaskRunner.
 */
public abstract class ScheduledTaskBase extends EventLoopBase {
    public abstract Thread getThread();

    public void postDelayed(long j, final TaskScheduler.Task task) {
        DelayedTaskRunner.INSTANCE.scheduleResumeAfterDelay(j, task);
    }
}
