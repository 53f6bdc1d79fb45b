package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemeOverlayWrapper {

    // The android:theme and app:theme attributes.
    public static final int[] THEME_ATTRS = {
            android.R.attr.theme, com.google.android.material.R.attr.theme
    };

    // The theme overlay attribute to retrieve.
    public static final int[] overlayAttrs = {
            com.google.android.material.R.attr.materialThemeOverlay
    };

    /**
     * Returns a context with the style's materialThemeOverlay applied, or the given context
     * unchanged when the style has none.
     */
    public static Context wrap(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // First we'll look for an overlay theme resId from the style's attributes
        TypedArray a = context.obtainStyledAttributes(attributeSet, overlayAttrs, defStyleAttr, defStyleRes);
        int themeResId = a.getResourceId(0, 0);
        a.recycle();
        final boolean hasOverlay = themeResId != 0;

        // A context already wrapped with the same overlay is reused, so nested views do not stack
        // identical wrappers.
        final boolean alreadyWrapped =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == themeResId;
        if (hasOverlay && !alreadyWrapped) {
            // If we have an overlay and it's not already been applied, we'll need to wrap the context
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, themeResId);
            // Now retrieve the resId for android:theme and app:theme, both of which can contain an overlay
            final TypedArray ta = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
            // Index 0 is android:theme and 1 is app:theme, matching the THEME_ATTRS order.
            int themeOverlayAttr = ta.getResourceId(0, 0);
            final int appThemeAttr = ta.getResourceId(1, 0);
            ta.recycle();
            // android:theme is used first, app:theme otherwise
            if (themeOverlayAttr == 0) {
                themeOverlayAttr = appThemeAttr;
            }
            // Apply the overlay if it is not 0 (null is not allowed)
            if (themeOverlayAttr != 0) {
                // Applying the view's own theme after the overlay, with force true, lets it
                // override values the overlay set.
                wrapper.getTheme().applyStyle(themeOverlayAttr, true);
            }
            return wrapper;
        }
        return context;
    }
}
