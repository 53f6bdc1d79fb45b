/*
 * Animator listener bound to a BottomAppBar that reacts only to animation start. onAnimationStart
 * throws NullPointerException from Objects.requireNonNull when the bar is null, and throws one as
 * well when it is not.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

import java.util.Objects;

public final class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimatorListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        Objects.requireNonNull(bottomAppBar);
        // Unconditionally fails once the bar is known to be set
        throw null;
    }
}
