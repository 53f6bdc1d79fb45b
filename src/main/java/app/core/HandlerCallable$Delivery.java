/*
 * Runnable that hands a stored result, which may be null, to a ResultCallback when run.
 * HandlerCallable posts it so that delivery happens on the handler's thread.
 */
package app.core;

public final class HandlerCallable$Delivery implements Runnable {
    public final ResultCallback callback;
    public final Object result;

    public HandlerCallable$Delivery(ResultCallback callback2, Object t) {
        this.callback = callback2;
        this.result = t;
    }

    @Override
    public void run() {
        this.callback.onResult(this.result);
    }
}
