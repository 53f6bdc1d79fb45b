/*
 * Handler that checks service availability when it receives message code 1. For a small set of
 * status codes it shows an error notification, which may carry a PendingIntent that opens the
 * resolution screen. It runs on the looper of the constructing thread, or on the main looper if
 * that thread has none.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint({"HandlerLeak"})
public final class AvailabilityHandler extends CallbackHandler {
    public final AvailabilityHelper availabilityHelper;
    public final Context applicationContext;

    public AvailabilityHandler(AvailabilityHelper availabilityHelper, Context context) {
        // Falls back to the main looper because a Handler needs a looper, and a plain background
        // thread has none.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availabilityHelper = availabilityHelper;
        // Keeps the application context rather than the passed-in one, so the handler holds no
        // reference to an activity or similar short-lived context.
        this.applicationContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        // Every message code except 1 is ignored.
        if (i != 1) {
            return;
        }
        int status = this.availabilityHelper.checkAvailability(this.applicationContext);
        AtomicBoolean state = AvailabilityUtils.state;
        // Only these status codes get an error notification.
        if (status == 1 || status == 2 || status == 3 || status == 9) {
            AvailabilityHelper helper = this.availabilityHelper;
            Context context = this.applicationContext;
            // The helper may return no resolution intent. In that case the notification is shown
            // with a null PendingIntent.
            Intent intent = helper.getErrorResolutionIntent(context, status, "n");
            helper.showErrorNotification(context, status,
                    intent != null ? PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.FLAGS | 0x8000000) : null);
        }
    }
}
