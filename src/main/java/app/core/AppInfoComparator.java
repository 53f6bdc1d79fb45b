package app.core;

import java.util.Comparator;

/**
 * Orders CrashReport.Attribute objects by the natural order of their keys, through one shared
 * stateless instance.
 */
public final class AppInfoComparator implements Comparator {
    public static final AppInfoComparator INSTANCE = new AppInfoComparator();

    @Override
    public final int compare(Object first, Object second) {
        // Arguments that are not attributes fail here with ClassCastException.
        CrashReport.Attribute firstAttribute = (CrashReport.Attribute)first;
        CrashReport.Attribute secondAttribute = (CrashReport.Attribute)second;
        return firstAttribute.getKey().compareTo(secondAttribute.getKey());
    }
}
