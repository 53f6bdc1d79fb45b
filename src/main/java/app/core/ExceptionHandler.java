/*
 * Completion handler that passes the cause it receives on to a wrapped function.
 */
package app.core;

public final class ExceptionHandler extends CompletionHandler {
    public final Function1<Throwable, Unit> handler;

    @Override
    public final Object invoke(Object cause) {
        // Casting to Throwable makes any non-Throwable argument fail with ClassCastException,
        // while null still reaches the handler.
        this.handle$kotlinx_coroutines_core((Throwable) cause);
        return Unit.INSTANCE;
    }

    @Override
    public final void handle$kotlinx_coroutines_core(Throwable cause) {
        this.handler.invoke(cause);
    }

    public ExceptionHandler(Function1<? super Throwable, Unit> handler) {
        this.handler = (Function1<Throwable, Unit>) handler;
    }
}
