package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

/**
 * A broadcast receiver that gets called when an overlay should be closed.
 */
public abstract class OverlayCloseReceiver extends BroadcastReceiver {

    /**
     * Holds a reference to the current activity.
     */
    public final Activity currentActivity;

    /**
     * A reference to the overlay {@link View}.
     */
    public View overlayView;

    /**
     * Creates a new instance.
     *
     * @param currentActivity The current overlay activity.
     */
    public OverlayCloseReceiver(final Activity currentActivity) {
        Intrinsics.checkNotNullParameter(currentActivity, "currentActivity");
        this.currentActivity = currentActivity;
    }

    /**
     * Dismisses the overlay.
     */
    public final void dismissOverlay() {
        // Only the first call after a view is set hides it and finishes the activity; later calls
        // do nothing until overlayView is assigned again.
        if (this.overlayView != null) {
            Intrinsics.checkNotNull(this.overlayView);
            this.overlayView.setVisibility(View.GONE);
            this.overlayView = null;
            this.currentActivity.finish();
        }
    }

    /**
     * Called when a token has been received.
     * 
     * @param token The token.
     */
    public abstract void onTokenReceived(final String token);

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        final String token;

        Intrinsics.checkNotNull(intent);

        // The close action is checked first; any other intent is read as carrying a token.
        if (Intrinsics.areEqual(intent.getAction(), "ECAS-CLOSE-OVERLAY")) {
            this.dismissOverlay();
        } else {
            token = intent.getStringExtra("ECAS-TOKEN");

            // A null token or a destroyed activity drops the broadcast, so subclasses never handle
            // a token for a dead activity.
            if (!this.currentActivity.isDestroyed() && token != null) {
                this.onTokenReceived(token);
            }
        }

    }
}
