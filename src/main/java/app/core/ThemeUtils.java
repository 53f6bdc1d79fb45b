package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public final class ThemeUtils {

    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal<>();

    /**
     * A negative state id matches when the state is not set, here meaning disabled.
     */
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public static final int[] EMPTY_STATE_SET = new int[0];
    /**
     * Shared static scratch array, not per-thread. The methods that write it must not run on
     * several threads at once.
     */
    public static final int[] TEMP_ARRAY = new int[1];

    public static void checkAppCompatTheme(View v, Context context) {
        TypedArray a = context.obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
        try {
            if (!a.hasValue(androidx.appcompat.R.styleable.AppCompatTheme_windowActionBar)) {
                // Only logs; the widget is still created.
                Log.e("ThemeUtils",
                        "View " + v.getClass() +
                                " is an AppCompat widget that can only be used with a Theme.AppCompat " +
                                "theme (or descendant).");
            }
        } finally {
            // Recycled in finally, so the TypedArray is returned even if a lookup throws.
            a.recycle();
        }
    }

    /**
     * Resolves the given color attribute from the theme of the given
     * {@code context}.
     */
    public static int getThemeAttrColor(Context context, int attr) {
        TEMP_ARRAY[0] = attr;
        TypedArray a = context.obtainStyledAttributes(null, TEMP_ARRAY);
        try {
            // Returns 0, which is transparent, when the attribute is not set.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Retrieve the theme's disabled alpha value and compute a color int from
     * the given {@code attr} color with the disabled alpha value applied.
     */
    public static int getDisabledThemeAlphaColor(Context context, int attr) {
        ColorStateList csl = getThemeAttrColorStateList(context, attr);
        if (csl != null && csl.isStateful()) {
            // If the CSL is stateful, we'll assume it's disabled
            return csl.getColorForState(DISABLED_STATE_SET, csl.getDefaultColor());
        } else {
            // Else, we'll generate the color using disabledAlpha
            TypedValue tv = TYPED_VALUE_CACHE.get();
            if (tv == null) {
                tv = new TypedValue();
                TYPED_VALUE_CACHE.set(tv);
            }
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
            final float disabledAlpha = tv.getFloat();
            final int baseColor = getThemeAttrColor(context, attr);
            // Scales the existing alpha. With base alpha 255 and disabledAlpha 0.5, the result is
            // round(127.5) = 128.
            return ColorUtils.setAlphaComponent(baseColor, Math.round(Color.alpha(baseColor) * disabledAlpha));
        }
    }

    /**
     * Resolves the given attribute from the theme as a color state list.
     *
     * @param attr The attribute to look for the color value
     * @return Default value is null and should be handled by caller
     */
    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        TEMP_ARRAY[0] = attr;
        TypedArray a = context.obtainStyledAttributes(null, TEMP_ARRAY);
        try {
            if (a.hasValue(0)) {
                int resourceId = a.getResourceId(0, 0);
                // An id of 0 means the attribute holds an inline color, not a resource reference.
                if (resourceId != 0) {
                    ColorStateList csl = androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, resourceId);
                    if (csl != null) {
                        return csl;
                    }
                }
            }
            // Fallback that may return null when the attribute is absent.
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }
}
