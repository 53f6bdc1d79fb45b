/*
 * Static holder sharing a reflective Method, an initialized flag and a lock object.
 */
package app.core;

import java.lang.reflect.Method;

public final class ReflectionCache {
    public static boolean initialized;
    public static final Object LOCK = new Object();
    public static Method method;
}
