package app.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
    public String action;
    public final Lazy pendingStoreLazy;
    public Class<?> activityClass;
    public Bundle extras;
    public final PreferenceStore preferenceStore;
    public String contentText;
    public final NotificationCompat.Builder notificationBuilder;
    public Uri resultUri;
    public final JSONObject payload;
    public final Lazy contextLazy;
    public int notificationId;

    public AuthNotificationHandler(JSONObject payload, PreferenceStore preferenceStore) {
        this.payload = payload;
        this.preferenceStore = preferenceStore;
        this.resourcesLazy = kotlin.LazyKt.lazy(new ResourcesProvider(this));
        this.contextLazy = kotlin.LazyKt.lazy(new ContextProvider(this));
        StringQualifier qualifier = new StringQualifier("pendingAuthenticationStore");
        this.pendingStoreLazy = kotlin.LazyKt.lazy(new PendingStoreProvider(this, qualifier));
        Context context = this.getContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        Timber.d("Checking if notification channel with name 'default' exists: ");
        if (manager.getNotificationChannel("default") == null) {
            Timber.d("Creating new notification channel 'default'");
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 26) {
                NotificationChannel channel = new NotificationChannel("default", "EU Login", 4);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setLightColor(-16776961);
                channel.setShowBadge(false);
                if (sdk >= 26) {
                    manager.createNotificationChannel(channel);
                }
            }
        }
        this.notificationBuilder = new NotificationCompat.Builder(this.getContext(), "default");
        this.notificationBuilder.setDefaults(1);
        this.notificationBuilder.setContentTitle(this.getResources().getString(R.string.application_name));
        this.notificationBuilder.setAutoCancel(true);
        this.notificationBuilder.setPriority(0);
        this.notificationBuilder.setSmallIcon(R.mipmap.ic_notification);
    }

    public final boolean isEnrolmentCompleted() {
        return this.preferenceStore.getEnrolmentState() == EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED;
    }

    public final boolean isEnrolmentConfirmation() {
        boolean bl = this.hasParam(R.string.PARAM_CHALLENGE) && !this.isEnrolmentCompleted() && this.matchesLocKey(1);
        return bl;
    }

    public final boolean isRedirect() {
        boolean bl = this.hasParam(R.string.PARAM_REDIRECT_URL) && this.matchesLocKey(2);
        return bl;
    }

    public final boolean matchesLocKey(int n) {
        try {
            if (!this.hasKey("loc-key")) return false;
            String string = this.payload.getString("loc-key");
            if (string == null) return false;
            if (StringUtils.isBlank(string)) return false;
            if (StringUtils.isBlank(NotificationUtils.getNotificationName(n))) return false;
            if (!Intrinsics.areEqual(NotificationUtils.getNotificationName(n), string)) return false;
            return true;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final boolean hasParam(int resourceId) {
        String string = this.getResources().getString(resourceId);
        Intrinsics.checkNotNullExpressionValue(string, "this.resources.getString(resourceId)");
        return this.hasKey(string);
    }

    public final boolean hasKey(String key) {
        Iterator<String> keys = this.payload.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "this.payload.keys()");
        Iterator iterator = keys;
        int n = 0;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (n < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            if (Intrinsics.areEqual(key, next)) {
                return true;
            }
            ++n;
        }
        return false;
    }

    public final Context getContext() {
        return (Context) this.contextLazy.getValue();
    }

    public final Resources getResources() {
        return (Resources) this.resourcesLazy.getValue();
    }

    public final Result buildResult()
            throws JSONException {
        boolean bl = this.hasParam(R.string.PARAM_LOGIN_REQUEST_ID);
        if (!bl && !(this.isEnrolmentCompleted() && this.matchesLocKey(4)) && !(this.isEnrolmentCompleted() && this.matchesLocKey(5)) && !this.isEnrolmentConfirmation() && !this.isRedirect() && !(this.isEnrolmentCompleted() && this.hasParam(R.string.PARAM_SERVICE_URL)) && !(this.isEnrolmentCompleted() && this.matchesLocKey(6))) {
            String string = "Invalid notification type".toString();
            throw new IllegalArgumentException(string);
        }
        if (this.hasParam(R.string.PARAM_LOGIN_REQUEST_ID)) {
            String string = this.getPayloadString(R.string.PARAM_SERVICE_URL);
            String string2 = this.getPayloadString(R.string.PARAM_CHALLENGE);
            String string3 = this.getPayloadString(R.string.PARAM_LOGIN_REQUEST_ID);
            ((PendingAuthenticationStore) this.pendingStoreLazy.getValue()).put(string3, new PendingAuthenticationRequest(string3, string, string2));
            return new ActionResult(7);
        }
        if (this.isEnrolmentConfirmation()) {
            String string = this.getPayloadString(R.string.PARAM_CHALLENGE);
            String string4 = this.getPayloadString(R.string.PARAM_DEVICE_NAME);
            this.activityClass = MenuActivity.class;
            this.putExtra(R.string.ECAS_ENROLMENT_CHALLENGE, string);
            this.putExtra(R.string.ECAS_ENROLMENT_DEVICENAME, string4);
            string4 = this.getResources().getString(R.string.ECAS_ACTION_NOTIFICATION);
            Intrinsics.checkNotNullExpressionValue(string4, "resources.getString(R.st\u2026ECAS_ACTION_NOTIFICATION)");
            this.action = string4;
            this.setNotificationId(R.integer.NOTIFICATION_ID_ENROLMENT);
            this.contentText = this.getResources().getString(R.string.notification_pending_enrolment);
        } else if (this.isRedirect()) {
            String string = this.getPayloadString(R.string.PARAM_REDIRECT_URL);
            String string5 = this.getPayloadString(R.string.PARAM_CHALLENGE);
            this.action = "android.intent.action.VIEW";
            Uri uri = Uri.parse(string);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(url)");
            byte[] arrby = this.preferenceStore.getSecret();
            Intrinsics.checkNotNull(arrby);
            Uri result = null;
            try {
                String callback = uri.getQueryParameter("callback");
                // A non-blank callback parameter replaces the redirect target
                if (callback != null && !StringUtils.isBlank(callback)) {
                    uri = Uri.parse(callback);
                    Intrinsics.checkNotNullExpressionValue(uri, "parse(callback)");
                }
                String response;
                if (StringsKt.toLongOrNull(string5) == null) {
                    response = ChallengeMode.OTP.generator.generateFromEncodedKey(arrby, string5);
                } else {
                    OtpGenerator generator = ChallengeMode.LEGACY.generator;
                    byte[] bytes = string5.getBytes(StandardCharsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    response = generator.generateFromKey(arrby, bytes);
                }
                result = uri.buildUpon().appendQueryParameter("mobileAppChallenge", response).build();
            } catch (Exception exception) {
                Timber.e(exception);
            }
            Intrinsics.checkNotNull(result);
            Timber.d("Received <%s>, challenge <%s>", string, string5);
            this.resultUri = result;
            this.contentText = this.getResources().getString(R.string.notification_authenticated_redirect);
            this.setNotificationId(R.integer.NOTIFICATION_ID_REDIRECT_URL);
        } else {
            if (this.isEnrolmentCompleted() && this.hasParam(R.string.PARAM_SERVICE_URL)) {
                return new ActionResult(3);
            }
            if (this.isEnrolmentCompleted() && this.matchesLocKey(4)) {
                ActionResult actionResult = new ActionResult(4);
                if (this.hasParam(R.string.PARAM_MUDI)) {
                    actionResult.extras.putString(this.getContext().getString(R.string.PARAM_MUDI), this.getPayloadString(R.string.PARAM_MUDI));
                }
                return actionResult;
            }
            if (this.isEnrolmentCompleted() && this.matchesLocKey(5)) {
                return new ActionResult(5);
            }
            if (this.isEnrolmentCompleted() && this.matchesLocKey(6)) {
                Object[] objectArray = new Object[]{this.getPayloadString(R.string.PARAM_MESSAGE), this.getPayloadString(R.string.PARAM_TIMESTAMP)};
                this.contentText = this.getResources().getString(R.string.notification_generic, objectArray);
                this.activityClass = MenuActivity.class;
                this.setNotificationId(R.integer.NOTIFICATION_ID_GENERIC);
            }
        }
        Intent intent;
        if (this.activityClass != null) {
            intent = new Intent(this.getContext(), this.activityClass);
        } else {
            intent = new Intent();
        }
        String string = this.action;
        if (string != null && !StringUtils.isBlank(string)) {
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
        PendingIntent pendingIntent = PendingIntent.getActivity(this.getContext(), new Random().nextInt(), intent, 201326592);
        NotificationCompat.Builder builder = this.notificationBuilder;
        builder.setContentIntent(pendingIntent);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(this.contentText);
        builder.setStyle(style);
        builder.setContentText(this.contentText);
        builder.setChannelId("default");
        if (pendingIntent != null) {
            this.notificationBuilder.setContentIntent(pendingIntent);
        }
        // Look up the known API level matching the running device, 0 if none matches
        boolean atLeast25 = Build.VERSION.SDK_INT >= 25;
        if (atLeast25) {
            this.notificationBuilder.setBadgeIconType(2);
        }
        Notification notification = this.notificationBuilder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");
        return new NotificationResult(notification, this.notificationId);
    }

    public final String getPayloadString(int n) throws JSONException {
        String string = "";
        String string2 = this.getResources().getString(n);
        Intrinsics.checkNotNullExpressionValue(string2, "this.resources.getString(key)");
        if (this.hasKey(string2)) {
            string = this.payload.getString(string2);
            Intrinsics.checkNotNullExpressionValue(string, "{\n            payload.getString(k)\n        }");
        }
        return string;
    }

    public final AuthNotificationHandler putExtra(int n, String string) {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        Bundle bundle = this.extras;
        Intrinsics.checkNotNull(bundle);
        bundle.putString(this.getResources().getString(n), string);
        return this;
    }

    public final AuthNotificationHandler setNotificationId(int n) {
        this.notificationId = this.getResources().getInteger(n);
        return this;
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface Result {
    }

    public final class ActionResult
            implements Result {
        public final int type;
        public final Bundle extras;

        public ActionResult(int n) {
            Bundle bundle;
            this.extras = bundle = new Bundle();
            this.type = n;
        }

    }

    public final class NotificationResult
            implements Result {
        public final Notification notification;
        public final int notificationId;

        public NotificationResult(Notification notification, int n) {
            this.notification = notification;
            this.notificationId = n;
        }

    }
}
