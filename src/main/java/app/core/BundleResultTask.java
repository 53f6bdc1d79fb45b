/*
 * Completes the pending request with the response's "data" sub-bundle, or an empty bundle when
 * that key is absent, and refuses cancellation.
 */
package app.core;

import android.os.Bundle;

public final class BundleResultTask extends PendingRequest<Bundle> {
    public BundleResultTask(int i2, Bundle bundle) {
        super(i2, 1, bundle);
    }

    @Override
    public final void onResponse(Bundle bundle) {
        Bundle bundle2 = bundle.getBundle("data");
        if (bundle2 == null) {
            bundle2 = Bundle.EMPTY;
        }
        finish(bundle2);
    }

    @Override
    public final boolean isCancellable() {
        return false;
    }
}
