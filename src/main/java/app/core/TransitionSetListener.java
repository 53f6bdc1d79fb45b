/*
 * Listens to a transition. When it starts, each stored non-null transition has its targets swapped
 * through TransitionImpl, using its own view list and null; when it ends, the listener removes
 * itself.
 */
package app.core;

import android.transition.Transition;

import java.util.ArrayList;

public final class TransitionSetListener implements Transition.TransitionListener {
    public final TransitionImpl impl;
    public final Object enterTransition;
    public final ArrayList enterViews;
    public final Object sharedTransition;
    public final ArrayList sharedViews;
    public final Object exitTransition;
    public final ArrayList exitViews;

    /**
     * The constructor takes no shared transition, so the shared fields are set to null.
     */
    public TransitionSetListener(TransitionImpl transitionImpl, Object enterTransition, ArrayList enterViews, Object exitTransition, ArrayList exitViews) {
        this.impl = transitionImpl;
        this.enterTransition = enterTransition;
        this.enterViews = enterViews;
        this.sharedTransition = null;
        this.sharedViews = null;
        this.exitTransition = exitTransition;
        this.exitViews = exitViews;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        // Each stored transition is optional; a null one is skipped, so its view list is never
        // passed on.
        if (this.enterTransition != null) {
            this.impl.swapTargets(this.enterTransition, this.enterViews, null);
        }
        if (this.sharedTransition != null) {
            this.impl.swapTargets(this.sharedTransition, this.sharedViews, null);
        }
        if (this.exitTransition != null) {
            this.impl.swapTargets(this.exitTransition, this.exitViews, null);
        }
    }

    /**
     * Pause, resume and cancel need no action, so these callbacks are empty.
     */
    @Override
    public final void onTransitionResume(Transition transition) {
    }

    @Override
    public final void onTransitionPause(Transition transition) {
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        // Removing itself keeps later runs of the same transition from swapping targets again.
        transition.removeListener(this);
    }
}
