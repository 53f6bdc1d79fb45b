/*
 * Animation listener that clears the behavior's currentAnimation field once the animation ends, so
 * the behavior no longer holds the finished animator.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.ExpandableTransformationBehavior;

public final class ExpandableAnimatorListener extends AnimatorListenerAdapter {
   public final ExpandableTransformationBehavior behavior;

   public ExpandableAnimatorListener(ExpandableTransformationBehavior behavior) {
      this.behavior = behavior;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
       ((ExpandableTransformationBehavior) this.behavior).currentAnimation = null;
   }
}
