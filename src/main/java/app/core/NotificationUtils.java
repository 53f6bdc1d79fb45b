/*
 * Static helpers: mappings from small integer codes to names and message codes, string joining, a
 * linear rescale, and fixed iterators over the Android coroutine dispatcher factory and exception
 * pre-handler.
 */
package app.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class NotificationUtils {
    /**
     * Types 1 to 4 give 440001 to 440004 and type 5 gives 449999. Any other type throws
     * NullPointerException through throw null.
     */
    public static final long getMessageCode(int type) {
        if (type == 1) return 440001L;
        if (type == 2) return 440002L;
        if (type == 3) return 440003L;
        if (type == 4) return 440004L;
        if (type != 5) throw null;
        return 449999L;
    }

    /**
     * Unknown statuses return the literal text "null" instead of throwing.
     */
    public static final String getStatusName(int status) {
        if (status == 1) return "OK";
        if (status == 2) return "BAD_CONFIG";
        if (status != 3) return "null";
        return "AUTH_ERROR";
    }

    /**
     * Appends both strings and returns the whole builder content, including anything already in
     * it.
     */
    public static final String appendTo(StringBuilder stringBuilder, String first, String second) {
        stringBuilder.append(first);
        stringBuilder.append(second);
        return stringBuilder.toString();
    }

    /**
     * Always returns a one-element iterator. A failure while constructing the factory is rethrown
     * as ServiceConfigurationError, the error type ServiceLoader uses.
     */
    public static final Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        }
        catch (Throwable throwable) {
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }

    public static final String concat3(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * These names are compared against a payload's loc-key by AuthNotificationHandler. Codes 1 to
     * 7 are mapped, and other codes throw NullPointerException.
     */
    public static final String getNotificationName(int type) {
        if (type == 1) return "NOTIFICATION_ENROLMENT";
        if (type == 2) return "NOTIFICATION_REDIRECT_URL";
        if (type == 3) return "M2M_AUTHENTICATION";
        if (type == 4) return "NOTIFICATION_DELETE_MOBILE";
        if (type == 5) return "NOTIFICATION_PINCODE_UPDATE";
        if (type == 6) return "NOTIFICATION_GENERIC_MESSAGE";
        if (type != 7) throw null;
        return "NOTIFICATION_REMOTE_AUTH";
    }

    /**
     * Shifts by from, scales, then offsets by to: value 5, from 2, scale 3 and to 1 give (5 - 2) *
     * 3 + 1 = 10.
     */
    public static final float scaleOffset(float value, float from, float scale, float to) {
        return (value - from) * scale + to;
    }

    public static final Iterator loadExceptionPreHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        }
        catch (Throwable throwable) {
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }

    /**
     * Names the same 1 to 7 codes used as ActionResult types; for example, 7 is the pending
     * authentication request returned for a login request.
     */
    public static final String getTypeName(int type) {
        if (type == 1) return "ENROLMENT_CONFIRMATION";
        if (type == 2) return "URL_REDIRECT";
        if (type == 3) return "M2M_AUTHENTICATION";
        if (type == 4) return "TRIGGER_DEVICE_RESET";
        if (type == 5) return "UPDATE_PINCODE";
        if (type == 6) return "GENERIC_NOTIFICATION";
        if (type != 7) throw null;
        return "PENDING_AUTHENTICATION_REQUEST";
    }

    /**
     * Only codes 1 to 3 are mapped; any other code throws NullPointerException.
     */
    public static final String getScopeName(int kind) {
        if (kind == 1) return "Singleton";
        if (kind == 2) return "Factory";
        if (kind != 3) throw null;
        return "Scoped";
    }
}
