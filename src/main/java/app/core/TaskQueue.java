/*
 * Pairs an executor with a task map that starts empty.
 */
package app.core;

import java.util.concurrent.Executor;

public final class TaskQueue {
    public final TaskMap tasks = new TaskMap<>();
    public final Executor executor;

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }
}
