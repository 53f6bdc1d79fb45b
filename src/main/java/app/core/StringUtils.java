package app.core;

import androidx.core.text.HtmlCompat;

import kotlin.text.StringsKt;

/**
 * Kotlin's text checks under the names this code calls.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String htmlToText(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }

    public static boolean textEquals(String first, String second) {
        return StringsKt.equals(first, second, false);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
