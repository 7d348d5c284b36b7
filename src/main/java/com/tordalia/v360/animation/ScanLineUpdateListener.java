package com.tordalia.v360.animation;

import com.d.a.o;
import com.d.a.v;

class ScanLineUpdateListener implements v {
    final ScanCycleView view;

    ScanLineUpdateListener(ScanCycleView view) {
        this.view = view;
    }

    @Override
    public void a( o animation ) {
        // Both edges shift by scanStep, so the band height stays fixed. The direction flips once
        // the bottom reaches the image height or the top reaches 0.
        if(view.movingDown) {
            view.cropTop += view.scanStep;
            view.cropBottom += view.scanStep;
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
