package app.core;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

import eu.europa.ec.ecas.R;
import eu.europa.ec.ecas.view.activity.EnrolmentActivity;

/**
 * Runs one deferred action on a target. The type selects the action and also the class the target
 * is cast to.
 */
public final class TaskRunnable implements Runnable {
   public final int type;
   public final Object target;


   public TaskRunnable(Object obj, int type) {
      this.type = type;
      this.target = obj;
   }

   @Override
   public final void run() {
      int i = this.type;
      // The type selects which deferred action runs on the target.
      switch (i) {
         case 6:
            CoordinatorLayout layout = (CoordinatorLayout)this.target;
            int flags = BaseEcasActivity.FLAG_NONE;

            try {
               // 8 is View.GONE. Any failure is logged and swallowed, so this case never throws.
               layout.setVisibility(8);
               return;
            } catch (Exception exception) {
               Timber.e(exception);
               return;
            }
         default:
            // Any unlisted type expects an EnrolmentActivity target. A target of another class
            // fails the cast.
            BaseEcasActivity activity = (EnrolmentActivity)this.target;
            int requestCode = EnrolmentActivity.REQUEST_CODE;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            activity.getReceiverRegistry().sendLocalActionWithMessage(2, R.string.error_5302_error_invalid_enrolment_scheme);
            return;
      }
   }
}
