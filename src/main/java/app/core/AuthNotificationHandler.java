/*
 * Turns a push payload held as a JSONObject into either an ActionResult carrying a type code or a
 * NotificationResult holding a built Notification. The constructor resolves Context, Resources and
 * the pending-authentication store lazily through Koin, makes sure a "default" channel exists and
 * presets a builder. buildResult classifies the payload by its keys, its "loc-key" value and the
 * stored enrolment state. It then stores a pending login request, returns an action code, or fills
 * the action, extras, resultUri, contentText and notificationId fields, which its tail turns into
 * an Intent, a PendingIntent and the notification.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import eu.europa.ec.ecas.R;
import eu.europa.ec.ecas.view.activity.MenuActivity;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Random;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.text.StringsKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;
import org.koin.core.qualifier.StringQualifier;
import timber.log.Timber;

@SuppressLint("NewApi")
public final class AuthNotificationHandler
        implements KoinComponent {
    public final Lazy resourcesLazy;
    /**
     * Intent action for a tap on the notification; buildResult falls back to the VIEW action when
     * this is null or blank.
     */
    public String action;
    public final Lazy pendingStoreLazy;
    /**
     * Target activity; when null the intent is implicit and is resolved from its action and data.
     */
    public Class<?> activityClass;
    /**
     * Created on the first putExtra call and copied into the intent only when non-null.
     */
    public Bundle extras;
    public final PreferenceStore preferenceStore;
    public String contentText;
    public final NotificationCompat.Builder notificationBuilder;
    /**
     * Set only by the redirect branch and used as the intent data.
     */
    public Uri resultUri;
    public final JSONObject payload;
    public final Lazy contextLazy;
    /**
     * Stays 0 until setNotificationId reads an id resource.
     */
    public int notificationId;

    public AuthNotificationHandler(JSONObject payload, PreferenceStore preferenceStore) {
        this.payload = payload;
        this.preferenceStore = preferenceStore;
        // The lookups run on first use, but getContext below already forces the Context lookup
        // during construction, so Koin must be started before this constructor runs.
        this.resourcesLazy = kotlin.LazyKt.lazy(new ResourcesProvider(this));
        this.contextLazy = kotlin.LazyKt.lazy(new ContextProvider(this));
        StringQualifier qualifier = new StringQualifier("pendingAuthenticationStore");
        this.pendingStoreLazy = kotlin.LazyKt.lazy(new PendingStoreProvider(this, qualifier));
        Context context = this.getContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        Timber.d("Checking if notification channel with name 'default' exists: ");
        // NotificationManagerCompat reports no channel below API 26, so the check passes there,
        // and the SDK test then skips creation.
        if (manager.getNotificationChannel("default") == null) {
            Timber.d("Creating new notification channel 'default'");
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 26) {
                // High importance with lights and vibration, and the badge disabled. An existing
                // channel is left as it is.
                NotificationChannel channel = new NotificationChannel("default", "EU Login", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setLightColor(Color.BLUE);
                channel.setShowBadge(false);
                if (sdk >= 26) {
                    manager.createNotificationChannel(channel);
                }
            }
        }
        // Shared builder; buildResult later adds the content, style and tap intent. Priority 0 is
        // the default priority.
        this.notificationBuilder = new NotificationCompat.Builder(this.getContext(), "default");
        this.notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        this.notificationBuilder.setContentTitle(this.getResources().getString(R.string.application_name));
        this.notificationBuilder.setAutoCancel(true);
        this.notificationBuilder.setPriority(0);
        this.notificationBuilder.setSmallIcon(R.mipmap.ic_notification);
    }

    public final boolean isEnrolmentCompleted() {
        return this.preferenceStore.getEnrolmentState() == EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED;
    }

    /**
     * True only when there is a challenge parameter, the enrolment is not yet completed, and
     * loc-key is "NOTIFICATION_ENROLMENT".
     */
    public final boolean isEnrolmentConfirmation() {
        return this.hasParam(R.string.PARAM_CHALLENGE) && !this.isEnrolmentCompleted() && this.matchesLocKey(1);
    }

    /**
     * Needs the redirect URL parameter and loc-key "NOTIFICATION_REDIRECT_URL"; the enrolment
     * state is not checked.
     */
    public final boolean isRedirect() {
        return this.hasParam(R.string.PARAM_REDIRECT_URL) && this.matchesLocKey(2);
    }

    /**
     * Compares the payload's loc-key with getNotificationName(type); for example, type 6 matches
     * only "NOTIFICATION_GENERIC_MESSAGE". A missing or blank loc-key gives false. A type outside
     * 1 to 7 makes getNotificationName throw NullPointerException, and any exception leaves
     * through sneakyThrow unchanged.
     */
    public final boolean matchesLocKey(int notificationType) {
        try {
            if (!this.hasKey("loc-key")) return false;
            String locKey = this.payload.getString("loc-key");
            if (locKey == null) return false;
            if (StringsKt.isBlank(locKey)) return false;
            if (StringsKt.isBlank(NotificationUtils.getNotificationName(notificationType))) return false;
            if (!Intrinsics.areEqual(NotificationUtils.getNotificationName(notificationType), locKey)) return false;
            return true;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Parameter keys come from string resources, so the resource text is the JSON key that is
     * looked up.
     */
    public final boolean hasParam(int resourceId) {
        String key = this.getResources().getString(resourceId);
        Intrinsics.checkNotNullExpressionValue(key, "this.resources.getString(resourceId)");
        return this.hasKey(key);
    }

    /**
     * Linear scan over the payload keys using equals; an empty payload yields false.
     */
    public final boolean hasKey(String key) {
        Iterator<String> keys = this.payload.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "this.payload.keys()");
        Iterator iterator = keys;
        int index = 0;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            if (Intrinsics.areEqual(key, next)) {
                return true;
            }
            ++index;
        }
        return false;
    }

    /**
     * Each getter resolves its dependency through Koin once and returns the cached value
     * afterwards.
     */
    public final Context getContext() {
        return (Context) this.contextLazy.getValue();
    }

    public final Resources getResources() {
        return (Resources) this.resourcesLazy.getValue();
    }

    /**
     * Returns exactly one Result per call. A login request id wins over every other case.
     * Otherwise the order is enrolment confirmation, then redirect, then the completed-enrolment
     * cases: service URL first, then loc-key types 4, 5 and 6.
     */
    public final Result buildResult()
            throws JSONException {
        boolean loginRequest = this.hasParam(R.string.PARAM_LOGIN_REQUEST_ID);
        // Payloads that match none of the handled cases are rejected with IllegalArgumentException
        // before any state is written. The service URL and loc-key 4, 5 and 6 cases count only
        // after enrolment is completed.
        if (!loginRequest && !(this.isEnrolmentCompleted() && this.matchesLocKey(4)) && !(this.isEnrolmentCompleted() && this.matchesLocKey(5)) && !this.isEnrolmentConfirmation() && !this.isRedirect() && !(this.isEnrolmentCompleted() && this.hasParam(R.string.PARAM_SERVICE_URL)) && !(this.isEnrolmentCompleted() && this.matchesLocKey(6))) {
            throw new IllegalArgumentException("Invalid notification type");
        }
        // Stores the request in the pending store, keyed by its id, and returns type 7 without a
        // notification. A missing service URL or challenge is stored as an empty string by
        // getPayloadString.
        if (this.hasParam(R.string.PARAM_LOGIN_REQUEST_ID)) {
            String serviceUrl = this.getPayloadString(R.string.PARAM_SERVICE_URL);
            String challenge = this.getPayloadString(R.string.PARAM_CHALLENGE);
            String loginRequestId = this.getPayloadString(R.string.PARAM_LOGIN_REQUEST_ID);
            ((PendingAuthenticationStore) this.pendingStoreLazy.getValue()).put(loginRequestId, new PendingAuthenticationRequest(loginRequestId, serviceUrl, challenge));
            return new ActionResult(7);
        }
        // Opens MenuActivity with the challenge and device name as extras under resource-named
        // keys.
        if (this.isEnrolmentConfirmation()) {
            String challenge = this.getPayloadString(R.string.PARAM_CHALLENGE);
            String deviceName = this.getPayloadString(R.string.PARAM_DEVICE_NAME);
            this.activityClass = MenuActivity.class;
            this.putExtra(R.string.ECAS_ENROLMENT_CHALLENGE, challenge);
            this.putExtra(R.string.ECAS_ENROLMENT_DEVICENAME, deviceName);
            String action = this.getResources().getString(R.string.ECAS_ACTION_NOTIFICATION);
            Intrinsics.checkNotNullExpressionValue(action, "resources.getString(R.st\u2026ECAS_ACTION_NOTIFICATION)");
            this.action = action;
            this.setNotificationId(R.integer.NOTIFICATION_ID_ENROLMENT);
            this.contentText = this.getResources().getString(R.string.notification_pending_enrolment);
        } else if (this.isRedirect()) {
            String redirectUrl = this.getPayloadString(R.string.PARAM_REDIRECT_URL);
            String challenge = this.getPayloadString(R.string.PARAM_CHALLENGE);
            this.action = "android.intent.action.VIEW";
            Uri uri = Uri.parse(redirectUrl);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(url)");
            // If no secret is stored, this check throws before any URI is built.
            byte[] secret = this.preferenceStore.getSecret();
            Intrinsics.checkNotNull(secret);
            Uri result = null;
            try {
                String callback = uri.getQueryParameter("callback");
                // A non-blank callback parameter replaces the redirect target
                if (callback != null && !StringsKt.isBlank(callback)) {
                    uri = Uri.parse(callback);
                    Intrinsics.checkNotNullExpressionValue(uri, "parse(callback)");
                }
                String response;
                // A challenge that parses as a long, such as "482913", goes to the LEGACY
                // generator as UTF-8 bytes. Any other challenge, such as "a9F2", goes to the OTP
                // generator as a string.
                if (StringsKt.toLongOrNull(challenge) == null) {
                    response = ChallengeMode.OTP.generator.generateFromEncodedKey(secret, challenge);
                } else {
                    OtpGenerator generator = ChallengeMode.LEGACY.generator;
                    byte[] bytes = challenge.getBytes(StandardCharsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    response = generator.generateFromKey(secret, bytes);
                }
                // The response is appended as the mobileAppChallenge query parameter of the
                // redirect or callback URI.
                result = uri.buildUpon().appendQueryParameter("mobileAppChallenge", response).build();
            } catch (Exception exception) {
                // A failure here is only logged and leaves result null, so the check below throws
                // NullPointerException.
                Timber.e(exception);
            }
            Intrinsics.checkNotNull(result);
            Timber.d("Received <%s>, challenge <%s>", redirectUrl, challenge);
            // No activity class is set here, so the VIEW intent carries this URI and is resolved
            // by it.
            this.resultUri = result;
            this.contentText = this.getResources().getString(R.string.notification_authenticated_redirect);
            this.setNotificationId(R.integer.NOTIFICATION_ID_REDIRECT_URL);
        } else {
            // Any completed enrolment with a service URL returns type 3, before the loc-key checks
            // run.
            if (this.isEnrolmentCompleted() && this.hasParam(R.string.PARAM_SERVICE_URL)) {
                return new ActionResult(3);
            }
            if (this.isEnrolmentCompleted() && this.matchesLocKey(4)) {
                ActionResult actionResult = new ActionResult(4);
                // The PARAM_MUDI value is copied under the same resource-named key; without it the
                // extras stay empty.
                if (this.hasParam(R.string.PARAM_MUDI)) {
                    actionResult.extras.putString(this.getContext().getString(R.string.PARAM_MUDI), this.getPayloadString(R.string.PARAM_MUDI));
                }
                return actionResult;
            }
            if (this.isEnrolmentCompleted() && this.matchesLocKey(5)) {
                return new ActionResult(5);
            }
            if (this.isEnrolmentCompleted() && this.matchesLocKey(6)) {
                // Message and timestamp fill the format arguments of the generic text, in that
                // order, and absent ones become empty strings. The action stays null, so the
                // intent gets VIEW.
                Object[] objectArray = new Object[]{this.getPayloadString(R.string.PARAM_MESSAGE), this.getPayloadString(R.string.PARAM_TIMESTAMP)};
                this.contentText = this.getResources().getString(R.string.notification_generic, objectArray);
                this.activityClass = MenuActivity.class;
                this.setNotificationId(R.integer.NOTIFICATION_ID_GENERIC);
            }
        }
        // Only the enrolment, redirect and generic branches reach this point, and they set the
        // fields read here.
        Intent intent;
        if (this.activityClass != null) {
            intent = new Intent(this.getContext(), this.activityClass);
        } else {
            intent = new Intent();
        }
        if (this.action != null && !StringsKt.isBlank(this.action)) {
            intent.setAction(this.action);
        } else {
            intent.setAction("android.intent.action.VIEW");
        }
        if (this.extras != null) {
            intent.putExtras(this.extras);
        }
        if (this.resultUri != null) {
            intent.setData(this.resultUri);
        }
        // A random request code keeps PendingIntents for different notifications apart, so
        // FLAG_UPDATE_CURRENT does not replace another notification's extras. FLAG_IMMUTABLE is
        // required on API 31 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.getContext(), new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = this.notificationBuilder;
        builder.setContentIntent(pendingIntent);
        // BigTextStyle shows the full content text when the notification is expanded; the same
        // text is also the collapsed line.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(this.contentText);
        builder.setStyle(style);
        builder.setContentText(this.contentText);
        builder.setChannelId("default");
        if (pendingIntent != null) {
            this.notificationBuilder.setContentIntent(pendingIntent);
        }
        // setBadgeIconType is applied only on API 25 and later.
        boolean atLeast25 = Build.VERSION.SDK_INT >= 25;
        if (atLeast25) {
            this.notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
        }
        Notification notification = this.notificationBuilder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");
        return new NotificationResult(notification, this.notificationId);
    }

    /**
     * Returns "" when the key is absent, so a missing parameter never yields null. A present key
     * is read with getString.
     */
    public final String getPayloadString(int resourceId) throws JSONException {
        String value = "";
        String key = this.getResources().getString(resourceId);
        Intrinsics.checkNotNullExpressionValue(key, "this.resources.getString(key)");
        if (this.hasKey(key)) {
            value = this.payload.getString(key);
            Intrinsics.checkNotNullExpressionValue(value, "{\n            payload.getString(k)\n        }");
        }
        return value;
    }

    /**
     * Creates the extras bundle on first use and returns this for chaining. A repeated key
     * overwrites the earlier value.
     */
    public final AuthNotificationHandler putExtra(int resourceId, String value) {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        Bundle bundle = this.extras;
        Intrinsics.checkNotNull(bundle);
        bundle.putString(this.getResources().getString(resourceId), value);
        return this;
    }

    /**
     * Reads the id from an integer resource and returns this for chaining.
     */
    public final AuthNotificationHandler setNotificationId(int resourceId) {
        this.notificationId = this.getResources().getInteger(resourceId);
        return this;
    }

    /**
     * Uses the global Koin context, so the provider lambdas resolve from its root scope.
     */
    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast is not checked at runtime and the original throwable
        // propagates unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Common type of the two results; callers tell them apart by their runtime class.
     */
    public interface Result {
    }

    /**
     * Type codes follow getTypeName, and 3, 4, 5 and 7 are produced here. The bundle is always
     * non-null and stays empty unless the type 4 branch adds the PARAM_MUDI value. As an inner
     * class it holds a reference to its handler.
     */
    public final class ActionResult
            implements Result {
        public final int type;
        public final Bundle extras;

        public ActionResult(int type) {
            Bundle bundle;
            this.extras = bundle = new Bundle();
            this.type = type;
        }

    }

    /**
     * Pairs the built notification with the id set through setNotificationId.
     */
    public final class NotificationResult
            implements Result {
        public final Notification notification;
        public final int notificationId;

        public NotificationResult(Notification notification, int notificationId) {
            this.notification = notification;
            this.notificationId = notificationId;
        }

    }
}
