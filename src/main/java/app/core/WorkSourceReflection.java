/*
 * Looks up WorkSource methods by reflection once, during class initialisation. The one-argument
 * add and the add taking a uid and a name are kept in static fields, each null when its lookup
 * fails. The size, get and getName lookups, and from API 28 the createWorkChain, WorkChain.addNode
 * and isEmpty lookups, are also attempted without keeping the Method. Every lookup failure is
 * caught, so none of them stops initialisation.
 */
package app.core;

import android.os.WorkSource;

import java.lang.reflect.Method;

public final class WorkSourceReflection {
    public static final Method addMethod;
    public static final Method addUidNameMethod;

    static {
        Method method;
        android.os.Process.myUid();
        Method method2 = null;
        try {
            method = WorkSource.class.getMethod("add", Integer.TYPE);
        } catch (Exception unused) {
            method = null;
        }
        addMethod = method;
        try {
            method2 = WorkSource.class.getMethod("add", Integer.TYPE, String.class);
        } catch (Exception unused2) {
        }
        addUidNameMethod = method2;
        try {
            WorkSource.class.getMethod("size", new Class[0]);
        } catch (Exception unused3) {
        }
        try {
            WorkSource.class.getMethod("get", Integer.TYPE);
        } catch (Exception unused4) {
        }
        try {
            WorkSource.class.getMethod("getName", Integer.TYPE);
        } catch (Exception unused5) {
        }
        // Work-chain and isEmpty lookups run only from API 28 (work chains).
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            try {
                WorkSource.class.getMethod("createWorkChain", new Class[0]);
            } catch (Exception unused6) {
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            try {
                Class.forName("android.os.WorkSource$WorkChain").getMethod("addNode", Integer.TYPE, String.class);
            } catch (Exception unused7) {
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            try {
                // Besides looking isEmpty up, this makes it accessible; a failure here is caught
                // as well.
                WorkSource.class.getMethod("isEmpty", new Class[0]).setAccessible(true);
            } catch (Exception unused8) {
            }
        }
    }
}
