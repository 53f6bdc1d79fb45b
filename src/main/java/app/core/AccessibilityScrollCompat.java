/*
 * Static helpers that read and write the maximum horizontal and vertical scroll offsets of an
 * AccessibilityRecord. Each method hands its call straight to the record's own matching getter or
 * setter and adds no logic of its own.
 */
package app.core;

import android.view.accessibility.AccessibilityRecord;

public final class AccessibilityScrollCompat {
    public static int getMaxScrollX(AccessibilityRecord record) {
        return record.getMaxScrollX();
    }

    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        record.setMaxScrollX(maxScrollX);
    }

    public static int getMaxScrollY(AccessibilityRecord record) {
        return record.getMaxScrollY();
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        record.setMaxScrollY(maxScrollY);
    }
}
