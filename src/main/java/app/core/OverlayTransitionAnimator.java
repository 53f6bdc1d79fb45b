/*
 * Shows a view in a ViewGroup's overlay while a transition runs. It adds the view on start,
 * removes it and clears the saved-overlay tag on end, and also removes it on cleanup.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

public final class OverlayTransitionAnimator extends BaseTransitionListener {
    public final CancelableAnimation transition;
    public final ViewGroup overlayHost;
    public final View overlayView;
    public final View tagView;

    public OverlayTransitionAnimator(CancelableAnimation transition, ViewGroup overlayHost, View overlayView, View tagView) {
        this.transition = transition;
        this.overlayHost = overlayHost;
        this.overlayView = overlayView;
        this.tagView = tagView;
    }

    @Override
    public final void onTransitionStart() {
        // A view that already has a parent cannot be added to the overlay, so the transition is
        // cancelled instead.
        if (this.overlayView.getParent() == null) {
            this.overlayHost.getOverlay().add(this.overlayView);
        } else {
            this.transition.cancel();
        }
    }

    @Override
    public final void onTransitionEnd(ListenableTransition transition) {
        this.tagView.setTag(TransitionResIds.save_overlay_view, null);
        this.overlayHost.getOverlay().remove(this.overlayView);
        // Detaching here stops later callbacks from this transition reaching the animator.
        transition.removeListener(this);
    }

    @Override
    public final void cleanup() {
        this.overlayHost.getOverlay().remove(this.overlayView);
    }
}
