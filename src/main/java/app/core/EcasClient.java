/*
 * Posts JSON request models to the authentication service over an HttpApiClient built in the
 * constructor, and turns the outcomes into results or exceptions. Each public request goes through
 * postJsonRequest, which serialises a RestModel and calls postJson. postJson adds device details
 * when they are absent, encodes the body as UTF-8 and parses the reply. checkVersion,
 * updateRegistrationId and confirmEnrolment read their endpoints from string resources and differ
 * in how they handle failure: they map it to a status, let it propagate, or wrap it in
 * ApiException.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import eu.europa.ec.ecas.R;

import java.nio.charset.Charset;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class EcasClient {
    public final AuditLogger audit;
    public final HttpApiClient apiClient;
    public final Context context;
    public final Resources resources;
    public final PreferenceStore sharedPreferences;
    /**
     * Sent as the content type with every body that postJson posts.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.Companion.get("application/json; charset=utf-8");

    public EcasClient(PreferenceStore sharedPreferences, Clock clock, AuditLogger audit, Context context, LocalBroadcaster localBroadcastUtil) {
        Intrinsics.checkNotNull(sharedPreferences, "sharedPreferences");
        Intrinsics.checkNotNull(clock, "clock");
        Intrinsics.checkNotNull(audit, "audit");
        Intrinsics.checkNotNull(context, "context");
        Intrinsics.checkNotNull(localBroadcastUtil, "localBroadcastUtil");
        this.sharedPreferences = sharedPreferences;
        this.audit = audit;
        this.context = context;
        this.resources = context.getResources();
        // The HTTP client shares the preference store, clock, broadcaster and audit logger passed
        // to this constructor.
        this.apiClient = new HttpApiClient(context, sharedPreferences, clock, localBroadcastUtil, audit, "https://auth.example/cas");
    }

    /**
     * A completed post gives OK, ApiException or ServerErrorException gives UNABLE_TO_DETECT, and
     * any other HttpException gives UPGRADE_REQUIRED; the reply body is ignored.
     */
    public final VersionStatus checkVersion() {
        VersionStatus versionStatus = VersionStatus.UNABLE_TO_DETECT;
        try {
            String url = this.context.getString(R.string.ECAS_VERSION_CHECK_URL);
            Intrinsics.checkNotNullExpressionValue(url, "context.getString(R.string.ECAS_VERSION_CHECK_URL)");
            postJsonRequest(url, new ClientInfo());
            return VersionStatus.OK;
        } catch (ApiException | ServerErrorException unused) {
            return versionStatus;
        } catch (HttpException e) {
            Timber.e(e);
            return VersionStatus.UPGRADE_REQUIRED;
        }
    }

    /**
     * Sends the stored push registration id to the service again, with the device it belongs to.
     */
    public final JSONObject updateRegistrationId() throws HttpException {
        // All four fields are read from the preference store at call time, so they carry whatever
        // was last saved there.
        RegistrationUpdateModel model = new RegistrationUpdateModel.Builder()
                .registrationId(this.sharedPreferences.getRegistrationId())
                .uid(this.sharedPreferences.getUid())
                .mobileDevice(this.sharedPreferences.getDeviceName())
                .deviceId(this.sharedPreferences.getDeviceId())
                .build();
        // Unlike checkVersion, this lets HttpException or ApiException reach the caller.
        return postJsonRequest(this.context.getString(R.string.ECAS_UPDATE_REGISTRATION_ID), model);
    }

    /**
     * Any Exception from the post or from building ConfirmationResponse is logged and wrapped in
     * ApiException; the outer catch rethrows it without a checked declaration.
     */
    public final ConfirmationResponse confirmEnrolment(ConfirmationRequest request) {
        try {
            try {
                String url = this.context.getString(R.string.ECAS_DEVICE_ENROLMENT_CONFIRMATION_URL);
                Intrinsics.checkNotNullExpressionValue(url, "context.getString(R.stri\u2026ROLMENT_CONFIRMATION_URL)");
                return new ConfirmationResponse(postJsonRequest(url, request));
            } catch (Exception e) {
                Timber.e(e, "Unable to confirm device enrolment");
                throw new ApiException(e);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * A toJson failure becomes ApiException. An HttpException gets the url and model attached
     * before it is audited and rethrown, so callers can see which request failed.
     */
    public final JSONObject postJsonRequest(String url, RestModel restModel) throws HttpException {
        try {
            // postJson throws HttpException without declaring it
            if (false) {
                throw (HttpException) null;
            }
            return postJson(url, restModel.toJson());
        } catch (JSONException e) {
            Timber.e(e);
            this.audit.log("hk", e);
            throw new ApiException(e);
        } catch (HttpException e) {
            Timber.e(e);
            e.url = url;
            e.requestModel = restModel;
            this.audit.log("hk", e);
            throw e;
        }
    }

    /**
     * Returns null when the reply is missing, blank or not valid JSON.
     */
    public final JSONObject postJson(String url, JSONObject jsonParams) {
        Timber.d("Posting JSON to %s", url);
        // The placeholder is replaced only when it appears after the first character, because
        // indexOf must be above 0; for example, a url ending in /(version)/check ends in
        // /v1/check.
        if (!StringsKt.isBlank("v1") && url.indexOf("(version)") > 0) {
            url = url.replace("(version)", "v1");
        }
        // Stays empty if building the JSON text fails, so the post still goes out with an empty
        // body.
        byte[] body = new byte[0];
        try {
            // A device entry supplied by the caller is kept; only when it is absent is one built
            // from DeviceInfo.
            if (!jsonParams.has("device")) {
                DeviceInfo deviceInfo = new DeviceInfo();
                jsonParams.putOpt("device", deviceInfo.toJson());
            }
            String string = jsonParams.toString();
            Intrinsics.checkNotNullExpressionValue(string, "jsonParams.toString()");
            Charset charset = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(charset, "forName(charsetName)");
            byte[] bytes = string.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            body = bytes;
        } catch (JSONException e) {
            Timber.e(e);
        }
        try {
            String response = this.apiClient.post(url, JSON_MEDIA_TYPE, body);
            // An empty or whitespace-only reply yields null instead of a parse error.
            if (response == null || StringsKt.isBlank(response)) {
                return null;
            }
            return new JSONObject(response);
        } catch (JSONException e) {
            this.audit.log("hk", e);
            Timber.e(e);
            return null;
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
