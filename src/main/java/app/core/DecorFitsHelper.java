/*
 * Forwards to Window.setDecorFitsSystemWindows, a platform call available from API level 30.
 */
package app.core;

import android.view.Window;

public final class DecorFitsHelper {

    public static void setFitsSystemWindows(Window views, boolean value) {
        views.setDecorFitsSystemWindows(value);
    }
}
