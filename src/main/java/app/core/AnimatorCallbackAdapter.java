/*
 * Bridges Android animator listener events to an AnimationCallbacks object, forwarding only
 * animation start and end, while cancel and repeat keep the adapter's empty defaults.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {
    public final AnimationCallbacks callbacks;

    public AnimatorCallbackAdapter(AnimationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.callbacks.onEnd();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.callbacks.onStart();
    }
}
