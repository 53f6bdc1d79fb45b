package app.core;

import kotlin.text.StringsKt;

/**
 * Kotlin's text checks under the names this code calls.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean textEquals(String first, String second) {
        return StringsKt.equals(first, second, false);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
