/*
 * Animator listener that hides the owner's end icon, by calling setEndIconVisible(false) on its
 * Code_5 field, when an animation ends. Android also calls onAnimationEnd after a cancel.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class EndIconAnimatorListener extends AnimatorListenerAdapter {
    public final com.google.android.material.textfield.Code owner;

    public EndIconAnimatorListener(com.google.android.material.textfield.Code code) {
        this.owner = code;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.Code_5.setEndIconVisible(false);
    }
}
