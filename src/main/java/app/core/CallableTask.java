/*
 * Adapts a Callable into a task continuation whose then step ignores the incoming task handle and
 * returns whatever the callable produces.
 */
package app.core;

import java.util.concurrent.Callable;

public final class CallableTask implements TaskContinuation<Void, Object> {

    public final Callable callable;

    public CallableTask(final Callable callableTask) {
        callable = callableTask;
    }

    @Override
    public final Object then(final TaskHandle<Void> haveBeenCalled) throws Exception {
        return callable.call();
    }
}
