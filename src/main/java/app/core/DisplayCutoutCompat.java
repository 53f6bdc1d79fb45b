/*
 * Wraps a possibly null platform DisplayCutout with value equality and a text form, and groups
 * static pass-throughs to its inset, bounding-rect and constructor calls.
 */
package app.core;

import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

public final class DisplayCutoutCompat {
    public final DisplayCutout cutout;

    public DisplayCutoutCompat(DisplayCutout displayCutout) {
        this.cutout = displayCutout;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) return false;
        // Exact class match, so only another DisplayCutoutCompat can be equal; two wrappers of
        // null cutouts are equal through Objects.equals.
        if (DisplayCutoutCompat.class != object.getClass()) return false;
        DisplayCutoutCompat other = (DisplayCutoutCompat)object;
        return java.util.Objects.equals(this.cutout, other.cutout);
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("DisplayCutoutCompat{");
        // A null cutout prints as "DisplayCutoutCompat{null}".
        stringBuilder.append(this.cutout);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public int hashCode() {
        DisplayCutout displayCutout = this.cutout;
        // A null cutout hashes to 0, which matches equals treating two null wrappers alike.
        int hash = displayCutout == null ? 0 : displayCutout.hashCode();
        return hash;
    }

    /**
     * Each method forwards straight to the DisplayCutout call of the same meaning and throws
     * NullPointerException when given null.
     */
    public static final class Api {
        public static int getSafeInsetRight(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetRight();
        }

        public static int getSafeInsetTop(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetTop();
        }

        public static DisplayCutout create(Rect rect, List<Rect> list) {
            // Builds a cutout from the safe insets in rect and the given bounding rectangles.
            return new DisplayCutout(rect, list);
        }

        public static int getSafeInsetBottom(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetBottom();
        }

        public static List<Rect> getBoundingRects(DisplayCutout displayCutout) {
            return displayCutout.getBoundingRects();
        }

        public static int getSafeInsetLeft(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetLeft();
        }
    }
}
