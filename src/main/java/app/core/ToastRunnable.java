/*
 * Holds a context, a message and a duration, and shows them as a toast each time it runs.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;
import kotlin.jvm.internal.Intrinsics;

public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String message;
    public final int duration;

    public ToastRunnable(Context context, String message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run() {
        // A null context or message fails at these checks before Toast is called; the duration is
        // passed through unchecked.
        Intrinsics.checkNotNull(this.context, "$context");
        Intrinsics.checkNotNull(this.message, "$message");
        Toast.makeText(this.context, this.message, this.duration).show();
    }
}
