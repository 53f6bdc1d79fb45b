/*
 * Keeps the Firebase Cloud Messaging registration token in step with the preference store and the
 * server. fetchToken asks FirebaseMessaging for the current token, and a successful result goes
 * through onRegistrationIdReceived, while onTokenRefreshed handles refreshed tokens. When the
 * device counts as enrolled, a RegistrationIdUpdater is launched on the IO dispatcher in
 * GlobalScope. Otherwise the token is only written to the preference store. The preferences and
 * the Context are resolved through Koin the first time their getters are called.
 */
package app.core;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.StringQualifier;
import timber.log.Timber;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public final class FcmRegistrar implements KoinComponent {

    public final Lazy contextLazy;
    /**
     * Resolved from Koin under the "sharedPreferences" qualifier on the first call to
     * getPreferences.
     */
    public final Lazy preferencesLazy;

    public final RestService restService;
    public final Lazy auditLoggerLazy;

    public final void onRegistrationIdReceived(String registrationId) {
        Intrinsics.checkParameterIsNotNull(registrationId, "registrationId");
        // A token equal to the stored one means nothing has changed, so the method returns with no
        // logging and no network work. A null stored id never compares as equal.
        if (Intrinsics.areEqual(registrationId, getPreferences().getRegistrationId())) {
            return;
        }

        Timber.d("Registration id '%s' (FCM) vs '%s' (stored)", registrationId, getPreferences().getRegistrationId());
        // This path checks only the enrolment state, not the uid or the device name as
        // onTokenRefreshed does.
        if (getPreferences().getEnrolmentState() == EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED) {
            Timber.d("Enrolment completed, requesting update of registrationId");
            // The coroutine is fire-and-forget and gets null as the old token. This method writes
            // no preference on this path.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> new RegistrationIdUpdater(null, registrationId, this).update(scope, continuation));
            return;
        }
        Timber.d("Enrolment not completed, storing received token in the preferences");
        // Before enrolment completes, the token is only stored locally.
        getPreferences().setRegistrationId(registrationId);

    }

    @Override
    public final Koin getKoin() {
        // Every lookup goes through the global Koin container, so Koin must be started before any
        // lazy value is read.
        return GlobalContext.INSTANCE.get();
    }

    public final PreferenceStore getPreferences() {
        return (PreferenceStore) this.preferencesLazy.getValue();
    }

    public FcmRegistrar(RestService asyncRestService) {
        Intrinsics.checkParameterIsNotNull(asyncRestService, "asyncRestService");
        this.restService = asyncRestService;
        Qualifier qualifier = new StringQualifier("sharedPreferences");
        // These lazies capture this but resolve nothing yet, so building the registrar does not
        // touch Koin.
        this.preferencesLazy = LazyKt.lazy(new FcmRegistrar$Preferences(this, qualifier));
        this.contextLazy = LazyKt.lazy(new FcmRegistrar$Context(this));
        this.auditLoggerLazy = LazyKt.lazy(new FcmRegistrar$AuditLogger(this));
    }

    public final Context getContext() {
        return (Context) this.contextLazy.getValue();
    }

    /**
     * Unlike onRegistrationIdReceived, this does not skip a token equal to the stored one. Counts
     * as enrolled only with a non-blank uid, a non-blank device name and
     * ENROLMENT_COMPLETED state.
     */
    public final void onTokenRefreshed(String newToken, String oldToken) {
        Timber.i("Received a new registration ID from Firebase");
        String uid = getPreferences().getUid();
        boolean enrolled;
        // A null or whitespace-only uid such as "  " means not enrolled, and the device name is
        // then never read.
        if (uid == null || StringsKt.isBlank(uid)) {
            enrolled = false;
        } else {
            String deviceName = getPreferences().getDeviceName();
            boolean deviceNameValid;
            if (deviceName == null || StringsKt.isBlank(deviceName)) {
                deviceNameValid = false;
            } else {
                deviceNameValid = true;
            }
            enrolled = deviceNameValid && getPreferences().getEnrolmentState() == EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED;
        }

        if (enrolled) {
            // Unlike onRegistrationIdReceived, this passes the previous token along with the new
            // one.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> new RegistrationIdUpdater(oldToken, newToken, this).update(scope, continuation));
        } else {
            Timber.d("Updating the registration token in the preferences");
            getPreferences().setRegistrationId(newToken);
        }
    }

    public final void fetchToken(String senderId) {

        try {
            if (false) {
                throw (IOException) null;
            }
            FirebaseMessaging instance = FirebaseMessaging.getInstance();
            Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
            // getToken is asynchronous, so the listeners below run when the task completes and not
            // before fetchToken returns.
            Task<String> task = instance.getToken();
            Intrinsics.checkNotNullExpressionValue(task, "firebaseInstanceId.token");
            // A successful token goes through the same duplicate check and enrolment logic as any
            // other received id.
            task.addOnSuccessListener(this::onRegistrationIdReceived);
            task.addOnFailureListener(Timber::e);
            // Runs after both success and failure, and this log line is the only place senderId is
            // used.
            task.addOnCompleteListener(result -> Timber.d("Token request for sender %s completed", senderId));
        } catch (IOException e) {
            Timber.e(e);
        }

    }

}
