/*
 * Forwards each animation frame's value to the bottom sheet behavior's slide callback as its
 * interpolation, doing nothing while that callback field is null.
 */
package app.core;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetAnimationListener(BottomSheetBehavior bottomSheetBehavior) {
        this.behavior = bottomSheetBehavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires an animator built over float values; any other value type throws
        // ClassCastException.
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        BottomSheetSlideCallback bottomSheetSlideCallback = this.behavior.Code_15;
        if (bottomSheetSlideCallback != null) {
            bottomSheetSlideCallback.setInterpolation(floatValue);
        }
    }
}
