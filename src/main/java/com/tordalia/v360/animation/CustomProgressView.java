/*
 * ImageView whose image level follows an animator counting from 0 to 10000 over ten seconds, which
 * is the full Android drawable level range. start and stop run or cancel the animator. reset only
 * sets the level back to 0 and leaves the animator alone.
 */
package com.tordalia.v360.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;

public class CustomProgressView extends ImageView {
    ValueAnimator animator = ValueAnimator.ofInt( new int[]{ 0, 10000 } );
    ProgressAnimationListener progressListener;
    public CustomProgressView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        animator.addUpdateListener( new ProgressUpdateListener( this ) );
        animator.setDuration( 10000L );
        animator.addListener( new ProgressLifecycleListener( this ) );
    }

    public void start() {
        animator.start();
    }
    
    public void setProgressListener(ProgressAnimationListener listener) {
        progressListener = listener;
    }

    public void stop() {
        animator.cancel();
    }

    public void reset() {
        setImageLevel( 0 );
    }
}
