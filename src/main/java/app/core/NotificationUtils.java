package app.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class NotificationUtils {
    public static final long getMessageCode(int n) {
        if (n == 1) return 440001L;
        if (n == 2) return 440002L;
        if (n == 3) return 440003L;
        if (n == 4) return 440004L;
        if (n != 5) throw null;
        return 449999L;
    }

    public static final String getStatusName(int n) {
        if (n == 1) return "OK";
        if (n == 2) return "BAD_CONFIG";
        if (n != 3) return "null";
        return "AUTH_ERROR";
    }

    public static final String appendTo(StringBuilder stringBuilder, String string2, String string3) {
        stringBuilder.append(string2);
        stringBuilder.append(string3);
        return stringBuilder.toString();
    }

    public static final Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        }
        catch (Throwable throwable) {
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }

    public static final String concat3(String string2, String string3, String string4) {
        return string2 + string3 + string4;
    }

    public static final String getNotificationName(int n) {
        if (n == 1) return "NOTIFICATION_ENROLMENT";
        if (n == 2) return "NOTIFICATION_REDIRECT_URL";
        if (n == 3) return "M2M_AUTHENTICATION";
        if (n == 4) return "NOTIFICATION_DELETE_MOBILE";
        if (n == 5) return "NOTIFICATION_PINCODE_UPDATE";
        if (n == 6) return "NOTIFICATION_GENERIC_MESSAGE";
        if (n != 7) throw null;
        return "NOTIFICATION_REMOTE_AUTH";
    }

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

    public static final String getTypeName(int n) {
        if (n == 1) return "ENROLMENT_CONFIRMATION";
        if (n == 2) return "URL_REDIRECT";
        if (n == 3) return "M2M_AUTHENTICATION";
        if (n == 4) return "TRIGGER_DEVICE_RESET";
        if (n == 5) return "UPDATE_PINCODE";
        if (n == 6) return "GENERIC_NOTIFICATION";
        if (n != 7) throw null;
        return "PENDING_AUTHENTICATION_REQUEST";
    }

    public static final String getScopeName(int n) {
        if (n == 1) return "Singleton";
        if (n == 2) return "Factory";
        if (n != 3) throw null;
        return "Scoped";
    }
}
