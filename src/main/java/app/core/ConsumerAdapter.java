/*
 * Forwards a result to one of two targets, chosen by the type code. Type 0 calls an
 * ActivityController's result handler, and any other type passes a held value to a fragment host.
 */
package app.core;

import android.content.Intent;

public final class ConsumerAdapter implements ResultConsumer {
    public final int type;

    public final Object target;

    public ConsumerAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void accept(Object result) {
        switch (this.type) {
            case 0:
                ActivityController activityController = (ActivityController) this.target;
                Intent intent = (Intent) result;
                activityController.resultHandler.handle();
                return;
            default:
                // Every type except 0 lands here, so the target must be a fragment host and the
                // result a ResultHolder, or the casts throw ClassCastException.
                androidx.fragment.app.h fragmentHost = (androidx.fragment.app.h) this.target;
                ResultHolder holder = (ResultHolder) result;
                fragmentHost.d(holder.value);
                return;
        }
    }
}
