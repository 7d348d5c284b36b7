/*
 * Moves ScanCycleView's band by scanStep on each tick. It reverses once the bottom reaches the
 * foreground height or the top reaches 0, so the band bounces between the top and bottom edges.
 */
package com.tordalia.v360.animation;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class ScanLineUpdateListener implements AnimatorUpdateListener {
    final ScanCycleView view;

    ScanLineUpdateListener(ScanCycleView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate( ValueAnimator animation ) {
        if(view.movingDown) {
            view.cropTop += view.scanStep;
            view.cropBottom += view.scanStep;
            // The check comes after the move, so the band can pass the edge by up to scanStep-1
            // pixels before turning.
            if(view.cropBottom >= view.foreground.getHeight()) {
                view.movingDown = false;
            }
        }else {
            view.cropTop -= view.scanStep;
            view.cropBottom -= view.scanStep;
            if(view.cropTop <= 0) {
                view.movingDown = true;
            }
        }
        view.invalidate();
    }
}
