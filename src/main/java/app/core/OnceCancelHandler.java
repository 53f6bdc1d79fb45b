/*
 * Cancellation handler that runs its block at most once, however many calls or threads reach
 * onCancel; invoke casts its argument to Throwable and delegates.
 */
package app.core;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceCancelHandler extends CancelHandlerBase {
    /**
     * The updater reflects on a volatile int field named _invoked, so renaming that field breaks
     * class initialisation.
     */
    public static final AtomicIntegerFieldUpdater UPDATER = AtomicIntegerFieldUpdater.newUpdater(OnceCancelHandler.class, "_invoked");

    public final SingleArgFunction<Throwable, UnitValue> block;
    private volatile int _invoked;

    public OnceCancelHandler(SingleArgFunction<? super Throwable, UnitValue> block) {
        this.block = (SingleArgFunction<Throwable, UnitValue>) block;
        this._invoked = 0;
    }

    @Override
    public final void onCancel(Throwable cause) {
        // Only one caller flips _invoked from 0 to 1; every later call sees 1 and skips the block.
        if (OnceCancelHandler.UPDATER.compareAndSet(this, 0, 1)) {
            this.block.invoke(cause);
        }
    }

    @Override
    public final Object invoke(Object value) {
        this.onCancel((Throwable) value);
        return UnitValue.INSTANCE;
    }
}
