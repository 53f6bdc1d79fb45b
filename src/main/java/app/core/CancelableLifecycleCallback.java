/*
 * Abstract base for lifecycle callbacks that also react to dialog cancellation. It holds the
 * pending resolution, handler, availability checker and a volatile cancelled flag, and subclasses
 * must supply handleError and resolve.
 */
package app.core;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.concurrent.atomic.AtomicReference;

public abstract class CancelableLifecycleCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {
    public AtomicReference<PendingResolution> resolutionState;
    public CallbackHandler callbackHandler;
    public AvailabilityChecker availabilityChecker;
    public volatile boolean cancelled;

    public abstract void handleError(ConnectionResult connectionResult, int i);

    public abstract void resolve();
}
