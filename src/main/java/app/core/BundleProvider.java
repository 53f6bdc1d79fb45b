/*
 * Supplies a saved-state Bundle from one of three sources chosen by variant. Variant 0 waits on an
 * ActivityController, moves its lifecycle to ON_STOP and returns an empty Bundle; variant 1
 * returns the target's X() result; any other value reads a StateSaver's state.
 */
package app.core;

import android.os.Bundle;

public final class BundleProvider implements ContractHolder.BundleSource {
    public final int variant;
    public final Object target;

    @Override // app.core.ContractHolder.BundleSource
    public final Bundle getBundle() {
        switch (this.variant) {
            case 0:
                ActivityController activityController = (ActivityController) this.target;
                // Spins with no sleep or timeout until shouldWait returns false.
                while (ActivityController.shouldWait(activityController.getState())) {
                }
                activityController.lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                return new Bundle();
            case 1:
                return ((androidx.fragment.app.h) this.target).X();
            default:
                return StateSaver.getState((StateSaver) this.target);
        }
    }

    public BundleProvider(Object obj, int i) {
        this.variant = i;
        this.target = obj;
    }
}
