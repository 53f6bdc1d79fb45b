/*
 * Returns the locale list of a given configuration.
 */
package app.core;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class LocaleCompat {

    public static LocaleList getLocales(Configuration config) {
        return config.getLocales();
    }

}
