/*
 * Broadcast receiver bound to one AbstractFragment that turns intent actions into UI on that
 * fragment: info, warning or error dialogs built by DialogFactory, or showing and hiding the
 * fragment's wait message. onReceive drops intents with no action and fragments whose activity is
 * missing or destroyed, dismisses any wait message, then dispatches on the exact action string.
 * Dialog text is an int resource id taken from the "message" extra.
 */
package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.europa.ec.ecas.R;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;
import eu.europa.ec.ecas.view.fragment.AbstractFragment;

public class FragmentMessageReceiver extends BroadcastReceiver {

    /**
     * The fragment.
     */
    private final AbstractFragment fragment;

    /**
     * A null fragment is rejected here, so the later calls on it need no null checks.
     */
    public FragmentMessageReceiver(AbstractFragment fragment){
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }

    public void info(int message) {
        DialogFactory.INSTANCE.infoDialog(this.fragment, message).show();
    }

    public void error(int message) {
        DialogFactory.INSTANCE.errorDialog(this.fragment, message).show();
    }

    public void warn(int message) {
        DialogFactory.INSTANCE.warningDialog(this.fragment, message).show();
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logging happens before any filtering, so ignored broadcasts are logged too; a null
        // intent logs a null action and "(no extras)".
        Timber.d("BroadcastReceiver was triggered, action %s, with extras: %s", (intent != null ? intent.getAction() : null), (intent != null && intent.getExtras() != null ? intent.getExtras().toString() : "(no extras)"));
        final String action = (intent == null ? null : intent.getAction());
        if (action == null || action.isEmpty()){
            return;
        }

        final Activity activity = this.fragment.getActivity();
        // No UI is touched once the fragment has no live activity.
        if (activity == null || activity.isDestroyed()){
            return;
        }

        Timber.d("Processing action: %s", action);
        // This dismissal runs for every non-empty action, including unknown ones, so a dialog
        // replaces any spinner; ECAS-SHOW-WAIT then shows the wait message again.
        this.fragment.dismissWaitMessage();

        // Action names mix underscores (ECAS-SHOW_INFO, ECAS-SHOW_ERROR) and dashes
        // (ECAS-SHOW-WARN, ECAS-SHOW-WAIT, ECAS-HIDE-WAIT), and senders must match them exactly.
        if (Intrinsics.areEqual(action, "ECAS-SHOW_INFO")){
            // Without a "message" extra, the info, warning and error dialogs fall back to the
            // connection-failed text.
            int message = R.string.error_5900_ecas_connection_failed;

            if (intent.getExtras() != null && intent.getExtras().containsKey("message")){
                message = intent.getExtras().getInt("message");
            }

            info(message);
        } else if(Intrinsics.areEqual(action, "ECAS-SHOW-WARN")){
            // getIntExtra applies the same connection-failed fallback in one call when the extra
            // is absent.
            int message = intent.getIntExtra("message", R.string.error_5900_ecas_connection_failed);
            warn(message);
        } else if(Intrinsics.areEqual(action, "ECAS-SHOW_ERROR")){
            int message = intent.getIntExtra("message", R.string.error_5900_ecas_connection_failed);
            error(message);
        } else if (Intrinsics.areEqual(action, "ECAS-SHOW-WAIT")){
            // Without a message id, the fragment's default wait text is used. Because the key is
            // already known to exist on the other path, the crouton_please_wait default there
            // applies only if the stored value is not an int.
            if (intent.getExtras() == null || !intent.getExtras().containsKey("message")){
                this.fragment.showWaitMessage();
            } else {
                int message = intent.getExtras().getInt("message", R.string.crouton_please_wait);
                this.fragment.showWaitMessage(message);
            }
        }

        else if(Intrinsics.areEqual(action, "ECAS-HIDE-WAIT")){
            this.fragment.dismissWaitMessage();
        }
    }

    public final AbstractFragment getFragment() {
        return fragment;
    }
}
