/*
 * Forwards the start and end of a CustomProgressView animation to the view's progress listener.
 * The listener field is read at every event, so replacing it or setting it to null takes effect
 * for the next event.
 */
package com.tordalia.v360.animation;

import com.nineoldandroids.animation.Animator;

/**
 * Passes the start and the end of the view's animator on to its progress listener, if any.
 */
class ProgressLifecycleListener implements Animator.AnimatorListener {
    final CustomProgressView view;

    ProgressLifecycleListener(CustomProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (view.progressListener != null) {
            view.progressListener.onStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.progressListener != null) {
            view.progressListener.onFinish();
        }
    }

    /**
     * A cancel is not passed on from here.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
