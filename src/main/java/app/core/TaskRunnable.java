/*
 * Runs one of two deferred UI actions on the stored target, chosen by the integer type given at
 * construction. Type 6 hides a CoordinatorLayout; any other type treats the target as an
 * EnrolmentActivity and sends an invalid enrolment scheme error through its local broadcaster.
 */
package app.core;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

import eu.europa.ec.ecas.R;
import eu.europa.ec.ecas.view.activity.EnrolmentActivity;

public final class TaskRunnable implements Runnable {
   public final int type;
   public final Object target;


   public TaskRunnable(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void run() {
      // The type selects which deferred action runs on the target.
      switch (this.type) {
         case 6:
            CoordinatorLayout layout = (CoordinatorLayout)this.target;
            try {
               // Any failure is logged and swallowed, so this case never throws.
               layout.setVisibility(View.GONE);
               return;
            } catch (Exception exception) {
               Timber.e(exception);
               return;
            }
         default:
            BaseEcasActivity activity = (EnrolmentActivity)this.target;
            int requestCode = EnrolmentActivity.REQUEST_CODE;
            // A null target passes the cast above and is rejected here with an exception.
            Intrinsics.checkNotNullParameter(activity, "this$0");
            activity.getLocalBroadcaster().sendLocalActionWithMessage(2, R.string.error_5302_error_invalid_enrolment_scheme);
            return;
      }
   }
}
