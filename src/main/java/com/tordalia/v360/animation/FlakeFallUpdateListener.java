/*
 * On each animator tick, moves every visible flake down by its speed times the wall-clock seconds
 * since the previous tick. Flakes that pass the bottom wrap back above the top at a random x, and
 * then the view is redrawn.
 */
package com.tordalia.v360.animation;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class FlakeFallUpdateListener implements AnimatorUpdateListener {
    final LetterFlakeFallView view;

    FlakeFallUpdateListener(LetterFlakeFallView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate( ValueAnimator animation ) {
        if(view.flakes.isEmpty())return;
        long time = System.currentTimeMillis();
        // Speed is in pixels per second, so at 1000 px/s a 16 ms gap moves a flake 16 px.
        float delta = (time - view.lastFrameTime) / 1000.0f;
        view.lastFrameTime = time;
        for(int i=0;i<view.visibleCount;++i) {
            FlakeParticle flake = view.flakes.get(i);
            flake.posY += flake.speed * delta;
            if(flake.posY > view.getHeight()) {
                flake.posY = 0 - flake.height;
                flake.posX = (float) Math.random() * (view.getWidth() - flake.width);
            }
        }
        view.invalidate();
    }
}
