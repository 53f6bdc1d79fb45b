package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import com.google.firebase.messaging.FirebaseMessaging;

import eu.europa.ec.ecas.R;
import eu.europa.ec.ecas.view.activity.EnrolmentActivity;
import eu.europa.ec.ecas.view.activity.QrCodeScannerActivity;

import java.lang.reflect.Method;

/**
 * One runnable for four actions picked by the action code; the target must be the type that code
 * casts to, or run() throws.
 */
public final class DispatchRunnable implements Runnable {
    public final int action;
    public final Object target;

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                Activity activity = (Activity) this.target;
                // A finishing activity is not recreated.
                if (!activity.isFinishing()) {
                    Class<?> threadClass = ActivityRecreation.activityThreadClass;
                    boolean recreated = true;
                    // From API 28 the platform recreate is used directly.
                    if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate();
                    } else if ((!ActivityRecreation.needsRelaunch() || ActivityRecreation.relaunchMethod != null)
                            && (ActivityRecreation.stopMethod != null || ActivityRecreation.legacyStopMethod != null)) {
                        try {
                            // Token and main-thread values come from the activity's fields; if
                            // either is null the plain recreate below runs instead.
                            Object token = ActivityRecreation.tokenField.get(activity);
                            if (token != null) {
                                Object activityThread = ActivityRecreation.mainThreadField.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    // The callbacks are registered before the relaunch or recreate
                                    // call and removed by a posted runnable afterward, on both the
                                    // success and the failure path.
                                    ActivityRecreation.LifecycleCallbacks callbacks = new ActivityRecreation.LifecycleCallbacks(activity);
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    Handler handler = ActivityRecreation.mainHandler;
                                    // post() defers this to the main handler, so it runs after the
                                    // current call returns.
                                    handler.post(new RecreateTokenRunnable(callbacks, token));
                                    try {
                                        if (ActivityRecreation.needsRelaunch()) {
                                            Method method = ActivityRecreation.relaunchMethod;
                                            // Nine arguments in this order; all but the token are
                                            // null or false.
                                            method.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                        } else {
                                            activity.recreate();
                                        }
                                    } catch (Throwable th) {
                                        // Unregistering is still posted before rethrowing; the
                                        // outer catch then falls back to a plain recreate.
                                        ActivityRecreation.mainHandler.post(new UnregisterCallbacksRunnable(application, callbacks));
                                        throw th;
                                    }
                                    handler.post(new UnregisterCallbacksRunnable(application, callbacks));
                                } else {
                                    recreated = false;
                                }
                            } else {
                                recreated = false;
                            }
                        } catch (Throwable unused) {
                            // Any reflection error ends in the plain recreate below.
                            recreated = false;
                        }
                    } else {
                        recreated = false;
                    }
                    // Fall back to a plain recreate when the reflective path was not taken or failed.
                    if (!recreated) {
                        activity.recreate();
                    }
                }
                return;
            case 1:
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
                if (firebaseMessaging.Code_12.V()) {
                    firebaseMessaging.F();
                }
                return;
            // Action 2 shows the invalid-token error for the enrolment QR code as message type 2.
            case 2: {
                BaseActivity baseActivity = (EnrolmentActivity) this.target;
                int i2 = EnrolmentActivity.state;
                Preconditions2.checkParameterNotNull(baseActivity, "this$0");
                baseActivity.getReceiverRegistry().showMessage(2, R.string.error_5305_error_invalid_token_qr_code_for_enrolment);
                return;
            }
            // Code 3 and every unknown code land here and cast the target to
            // QrCodeScannerActivity.
            default: {
                BaseActivity baseActivity = (QrCodeScannerActivity) this.target;
                int i3 = QrCodeScannerActivity.state;
                Preconditions2.checkParameterNotNull(baseActivity, "this$0");
                baseActivity.getReceiverRegistry().showMessage(2, R.string.error_5303_error_invalid_enrolment_structure);
                return;
            }
        }
    }

    /**
     * The target comes first, then the action code.
     */
    public DispatchRunnable(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }
}
