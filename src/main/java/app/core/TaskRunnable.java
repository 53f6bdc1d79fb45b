package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.messaging.FirebaseMessaging;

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
         case 0:
            DeferredAction.handle((DeferredAction)this.target);
            return;
         case 1:
            ((Toolbar)this.target).g();
            return;
         case 2:
            ((androidx.emoji2.text.B.V)this.target).I();
            return;
         case 3:
            // Posts new work to the scheduler's dispatcher instead of running it on the current
            // thread.
            TaskScheduler qq = (TaskScheduler)this.target;
            qq.dispatcher.post(new ScheduledTask(qq, 1));
            return;
         case 4:
            EnabledState state = (EnabledState)this.target;
            Object lock = EnabledState.LOCK;
            state.setEnabled(false);
            return;
         case 5:
            FirebaseMessaging firebaseMessaging = (FirebaseMessaging)this.target;
            Context context = firebaseMessaging.context;
            // Falls back to the given context when no application context is available.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) {
               applicationContext = context;
            }

            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("com.google.firebase.messaging", 0);
            // Runs only while the stored flag is unset. A flag that was never written reads as
            // false.
            if (!sharedPreferences.getBoolean("proxy_notification_initialized", false)) {
               // Delegation stays enabled unless the manifest meta-data turns it off.
               boolean delegationEnabled;
               try {
                  Context appContext = context.getApplicationContext();
                  PackageManager packageManager = appContext.getPackageManager();
                  if (packageManager != null) {
                     // 128 is PackageManager.GET_META_DATA. Without it, metaData would not be
                     // filled in.
                     ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), 128);
                     if (applicationInfo != null) {
                        BaseBundle metaData = applicationInfo.metaData;
                        if (metaData != null
                                && metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                           delegationEnabled = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled");
                        } else {
                           delegationEnabled = true;
                        }
                     } else {
                        delegationEnabled = true;
                     }
                  } else {
                     delegationEnabled = true;
                  }
               } catch (PackageManager.NameNotFoundException exception) {
                  // A package that cannot be found is treated like absent meta-data, so delegation
                  // stays on.
                  delegationEnabled = true;
               }

               // Delegation is registered only on API 29 and later. Earlier versions skip
               // registration.
               if (Build.VERSION.SDK_INT < 29) {
                  TaskResults.forResult(null);
               } else {
                  NotificationDelegation.register(context, delegationEnabled, new TaskCompletionHelper<>());
               }
            }
            return;
         case 6:
            CoordinatorLayout layout = (CoordinatorLayout)this.target;
            int flags = BaseActivity.FLAG_NONE;

            try {
               // 8 is View.GONE. Any failure is logged and swallowed, so this case never throws.
               layout.setVisibility(8);
               return;
            } catch (Exception exception) {
               Logger3.logger.log(exception);
               return;
            }
         default:
            // Any unlisted type expects an EnrolmentActivity target. A target of another class
            // fails the cast.
            BaseActivity activity = (EnrolmentActivity)this.target;
            int requestCode = EnrolmentActivity.REQUEST_CODE;
            ParamChecks.checkParameter(activity, "this$0");
            activity.getReceiverRegistry().show(2, R.string.error_5302_error_invalid_enrolment_scheme);
            return;
      }
   }
}
