/*
 * Runnable that shows a QR enrolment error by sending local action 2 with a message resource
 * through the target activity's local broadcaster. Action 2 uses the invalid enrolment token
 * message from an EnrolmentActivity. Every other code uses the invalid enrolment structure message
 * from a QrCodeScannerActivity.
 */
package app.core;

import eu.europa.ec.ecas.R;
import eu.europa.ec.ecas.view.activity.EnrolmentActivity;
import eu.europa.ec.ecas.view.activity.QrCodeScannerActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * One runnable for two actions picked by the action code; the target must be the type that code
 * casts to, or run() throws.
 */
public final class DispatchRunnable implements Runnable {
    public final int action;
    public final Object target;

    @Override
    public final void run() {
        // Only 2 is matched explicitly, so any other value, such as 0 or 5, takes the default
        // branch.
        switch (this.action) {
            case 2: {
                BaseEcasActivity baseActivity = (EnrolmentActivity) this.target;
                // Casting null succeeds, so a null target is caught here instead, before the
                // broadcaster is used.
                Intrinsics.checkNotNullParameter(baseActivity, "this$0");
                baseActivity.getLocalBroadcaster().sendLocalActionWithMessage(2, R.string.error_5305_error_invalid_token_qr_code_for_enrolment);
                return;
            }
            default: {
                BaseEcasActivity baseActivity = (QrCodeScannerActivity) this.target;
                Intrinsics.checkNotNullParameter(baseActivity, "this$0");
                baseActivity.getLocalBroadcaster().sendLocalActionWithMessage(2, R.string.error_5303_error_invalid_enrolment_structure);
                return;
            }
        }
    }

    /**
     * The target comes first and the action code second, which is the reverse of the field order.
     */
    public DispatchRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }
}
