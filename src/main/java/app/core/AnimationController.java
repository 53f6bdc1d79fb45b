/*
 * Contract for driving an AnimatorSet animation: start, pause, resume, reset, and report its phase
 * and running state.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;

public interface AnimationController {
    AnimatorSet getAnimatorSet();
    int getPhase();
    boolean isRunning();
    void onAnimationStart(Animator animator);
    void pause();
    void reset();
    void resume();
    void start();
}
