/*
 * Routes one click listener to three screens, chosen by kind: kind 1 opens biometric enrolment,
 * kind 2 goes to the menu, and any other kind hands the click to a signature overview fragment.
 * The target holds the screen and is cast differently for each kind.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import eu.europa.ec.ecas.view.activity.BiometricAuthenticationEnrolmentActivity;
import eu.europa.ec.ecas.view.activity.BiometricAuthenticationFirstBootActivity;
import eu.europa.ec.ecas.view.activity.EnrolmentCompletedActivity;
import eu.europa.ec.ecas.view.fragment.SignatureDataOverviewFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {

    public final int kind;

    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 1: {
                // Kind and target must match; a target of another type throws ClassCastException,
                // and a null target fails the check below.
                BiometricAuthenticationFirstBootActivity activity = (BiometricAuthenticationFirstBootActivity) this.target;
                Intrinsics.checkNotNull(activity, "this$0");
                activity.startActivity(new Intent(activity, BiometricAuthenticationEnrolmentActivity.class));
            }
            break;
            case 2: {
                EnrolmentCompletedActivity activity = (EnrolmentCompletedActivity) this.target;
                Intrinsics.checkNotNull(activity, "this$0");
                activity.navigationController.navigate(Navigator.Destination.MENU, null);
                // Finishing after navigate closes the completed screen once the menu has been
                // requested.
                activity.finish();
            }
            break;
            default:
                SignatureDataOverviewFragment.handleContinueClick(
                        (SignatureDataOverviewFragment) this.target,
                        v);
        }
    }

    /**
     * Arguments come target first, then kind.
     */
    public ClickHandler(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }
}
