package app.core;

import android.os.Build;

/**
 * FLAGS is computed once at class load; a codename counts only if it is a single letter.
 */
public final class PendingIntentFlags2 {

    // 33554432 is PendingIntent.FLAG_MUTABLE; also applied on API 30 previews with codenames S to Z.
    public static final int FLAGS = Build.VERSION.SDK_INT >= 31 ? 33554432 : Build.VERSION.SDK_INT >= 30 && Build.VERSION.CODENAME.length() == 1 && Build.VERSION.CODENAME.charAt(0) >= 'S' && Build.VERSION.CODENAME.charAt(0) <= 'Z' ? 33554432 : 0;
}
