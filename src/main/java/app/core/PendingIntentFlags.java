package app.core;

import android.app.PendingIntent;
import android.os.Build;

/**
 * FLAGS is computed once at class load; a codename counts only if it is a single letter.
 */
public final class PendingIntentFlags {

    // FLAG_MUTABLE is also applied on API 30 previews with codenames S to Z.
    public static final int FLAGS = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : Build.VERSION.SDK_INT >= 30 && Build.VERSION.CODENAME.length() == 1 && Build.VERSION.CODENAME.charAt(0) >= 'S' && Build.VERSION.CODENAME.charAt(0) <= 'Z' ? PendingIntent.FLAG_MUTABLE : 0;
}
