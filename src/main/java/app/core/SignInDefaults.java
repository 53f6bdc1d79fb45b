/*
 * Holds one static int constant, set to 0 in a static initializer.
 */
package app.core;

public final class SignInDefaults {
    public static final int VALUE;

    static {
        int defaultValue = 0;
        VALUE = defaultValue;
    }
}
