package app.core;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

/**
 * Registers this device's Firebase messaging token and keeps the stored registration id in step
 * with enrolment. Its dependencies come from the default DI container.
 */
public final class FcmRegistrar implements DiAware {

    public final Lazy contextLazy;
    public final Lazy preferencesLazy;

    public final RestService restService;
    public final Lazy serviceLazy;

    /**
     * Ignores an id equal to the stored one. Otherwise it pushes the id to the server once
     * enrolment is complete, or only stores it locally before that.
     */
    public final void onRegistrationIdReceived(String registrationId) {
        Intrinsics.checkParameterIsNotNull(registrationId, "registrationId");
        Intrinsics.checkNotEmpty(registrationId);
        if (Intrinsics.areEqual((Object) registrationId, getPreferences().getRegistrationId())) {
            return;
        }

        Logger3.instance.debug("Registration id '%s' (FCM) vs '%s' (stored)", registrationId, getPreferences().getRegistrationId());
        if (getPreferences().getEnrolmentState() == EnrolmentInfo.EnrolmentState.ENROLMENT_COMPLETED) {
            Logger3.instance.debug("Enrolment completed, requesting update of registrationId");
            // Asynchronous. This path does not write the id to preferences itself.
            AppUtils.launch(ProcessEnvironment.dispatcher, new RegistrationIdUpdater(null, registrationId, this, null), 2);
            return;
        }
        Logger3.instance.debug("Enrolment not completed, storing received token in the preferences");
        // Stored so the id is available once enrolment completes.
        getPreferences().setRegistrationId(registrationId);

    }

    @Override
    public final DiContainer getDiContainer() {
        return DiAware.Companion.getDefault();
    }

    public final StoreBase getPreferences() {
        return (StoreBase) this.preferencesLazy.getValue();
    }

    /**
     * All three lazies defer their DI lookups until first access. Building this object therefore
     * needs no resolved dependency.
     */
    public FcmRegistrar(RestService asyncRestService) {
        Intrinsics.checkParameterIsNotNull(asyncRestService, "asyncRestService");
        this.restService = asyncRestService;
        TraceContext2 traceContext2 = new TraceContext2("sharedPreferences");
        ConnectionSpecKey connectionSpecKey = traceContext2;
        // Preferences are resolved under the "sharedPreferences" qualifier, not by type alone.
        this.preferencesLazy = Intrinsics.lazy(new FcmRegistrar$Preferences(this, connectionSpecKey));
        this.contextLazy = Intrinsics.lazy(new FcmRegistrar$Context(this));
        this.serviceLazy = Intrinsics.lazy(new FcmRegistrar$Service(this));
    }

    public final Context getContext() {
        return (Context) this.contextLazy.getValue();
    }

    /**
     * Unlike onRegistrationIdReceived, this does not skip a token equal to the stored one. Counts
     * as enrolled only with a non-blank device id, a non-blank enrolment token and
     * ENROLMENT_COMPLETED state.
     */
    public final void onTokenRefreshed(String newToken, String oldToken) {
        Intrinsics.checkNotEmpty(newToken);
        Logger3.instance.info("Received a new registration ID from Firebase");
        String deviceId = getPreferences().getDeviceId();
        boolean enrolled;
        if (deviceId == null || StringUtils.isBlank(deviceId)) {
            enrolled = false;
        } else {
            String enrolmentToken = getPreferences().getEnrolmentToken();
            boolean enrolmentTokenValid;
            if (enrolmentToken == null || StringUtils.isBlank(enrolmentToken)) {
                enrolmentTokenValid = false;
            } else {
                enrolmentTokenValid = true;
            }
            enrolled = enrolmentTokenValid && getPreferences().getEnrolmentState() == EnrolmentInfo.EnrolmentState.ENROLMENT_COMPLETED;
        }

        if (enrolled) {
            // The old token is passed along with the new one.
            AppUtils.launch(ProcessEnvironment.dispatcher, new RegistrationIdUpdater(oldToken, newToken, this, null), 2);
        } else {
            Logger3.instance.debug("Updating the registration token in the preferences");
            getPreferences().setRegistrationId(newToken);
        }
    }

    /**
     * Requests the current token asynchronously. Results arrive through the three listeners, and
     * only the completion listener receives senderId.
     */
    public final void fetchToken(String senderId) {

        try {
            if (false) {
                throw (IOException) null;
            }
            com.google.firebase.messaging.Code staticState = FirebaseMessaging.Code_5;
            FirebaseMessaging instance;
            // Lookup of the shared FirebaseMessaging instance is serialised on its class.
            synchronized (FirebaseMessaging.class) {
                instance = FirebaseMessaging.getInstance(AppContext.getInstance());
            }
            Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
            InstanceIdProvider instanceIdProvider = instance.Code_10;
            PendingTask task;
            if (instanceIdProvider != null) {
                task = instanceIdProvider.getToken();
            } else {
                // Without an instance-id provider, the token task is completed by a job run on the
                // instance's executor.
                TaskSource taskSource = new TaskSource<>();
                instance.Code_18.execute(new IndexedRunnable(instance, taskSource, 3));
                task = taskSource.task;
            }
            Intrinsics.checkNotNullExpressionValue(task, "firebaseInstanceId.token");
            task.addOnSuccessListener(new FcmSuccessListener(this));
            task.addOnFailureListener(new IndexedListener(this, 6));
            task.addOnCompleteListener(new FcmCompleteListener(this, senderId));
        } catch (IOException e) {
            Logger3.instance.error(e);
        }

    }

}
