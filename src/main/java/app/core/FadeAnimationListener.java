/*
 * Animation listener for a view transition. On start it makes the view visible and posts an
 * animation-frame invalidate on its parent. On end it restores full opacity, removes itself from
 * the animation and drops the transition's animation.
 */
package app.core;

import android.view.View;

import java.util.WeakHashMap;

public final class FadeAnimationListener extends BaseListener {

    public final ViewTransition transition;

    public FadeAnimationListener(ViewTransition b) {
        this.transition = b;
    }

    @Override
    public void onStart() {
        transition.view.setVisibility(View.VISIBLE);
        // A view's parent can be a ViewParent that is not a View, so the invalidate is skipped in
        // that case instead of failing the cast.
        if (transition.view.getParent() instanceof View) {
            View parent = (View) transition.view.getParent();
            WeakHashMap<View, ViewAnimator> animators = ViewCompat.animatorMap;
            ViewCompat.Impl.postInvalidateOnAnimation(parent);
        }
    }

    @Override
    public void onEnd() {
        transition.view.setAlpha(1.f);
        transition.animation.setListener(null);
        transition.animation = null;
    }
}
