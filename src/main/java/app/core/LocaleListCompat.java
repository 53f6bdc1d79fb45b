package app.core;

import android.os.LocaleList;

import java.util.Locale;

/**
 * A compat wrapper for {@link android.os.LocaleList}.
 */
public final class LocaleListCompat {

    /**
     * Equality, hashing and text all come from this delegate.
     */
    public Object wrapped;

    static {
        // Runs once when the class loads; the empty list it creates is discarded.
        Platform.of(new Locale[0]);
    }

    /**
     * Helpers around the platform {@link android.os.LocaleList} factories.
     */
    public static final class Platform {

        public static LocaleList of(Locale... locales) {
            // The platform constructor rejects null elements and duplicate locales.
            return new LocaleList(locales);
        }

        public static LocaleList getDefaultLocaleList() {
            return LocaleList.getDefault();
        }

        public static LocaleList getAdjustedDefaultLocaleList() {
            return LocaleList.getAdjustedDefault();
        }
    }

    /**
     * Test for equality with the other LocaleList.
     *
     * @param other The reference object with which to compare.
     * @return {@code true} if this object is the same as the other, {@code false} otherwise.
     */
    @Override
    public final boolean equals(Object other) {
        // Two wrappers are equal exactly when their delegates are equal.
        return other instanceof LocaleListCompat && wrapped.equals(((LocaleListCompat) other).wrapped);
    }

    /**
     * @return a hash code
     */
    @Override
    public final int hashCode() {
        return wrapped.hashCode();
    }

    /**
     * @return a string containing a concise, human-readable description
     */
    @Override
    public final String toString() {
        return wrapped.toString();
    }
}
