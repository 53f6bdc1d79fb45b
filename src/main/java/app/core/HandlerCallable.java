/*
 * Calls a Callable on whichever thread runs this object, then posts the result to the handler so
 * the callback runs on that handler's thread. Any Exception from call is swallowed and null is
 * delivered instead, so the callback cannot tell a failure from a null result.
 */
package app.core;

import android.os.Handler;

import java.util.concurrent.Callable;

public final class HandlerCallable<T> implements Runnable {
    public Callable<T> callable;
    public ResultCallback<T> callback;
    public Handler handler;

    public HandlerCallable(Handler handler2, Callable<T> callable2, ResultCallback<T> callback2) {
        this.callable = callable2;
        this.callback = callback2;
        this.handler = handler2;
    }

    @Override
    public void run() {
        Object obj = null;
        try {
            obj = this.callable.call();
        } catch (Exception unused) {}
        // Runs whether or not call succeeded, so the callback always gets exactly one delivery per
        // run.
        this.handler.post(new HandlerCallable$Delivery(this.callback, obj));
    }
}
