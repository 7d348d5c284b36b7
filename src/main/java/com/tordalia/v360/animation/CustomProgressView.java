package com.tordalia.v360.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.d.a.o;

public class CustomProgressView extends ImageView {
    /**
     * 0 and 10000 are the bounds of a drawable's level range, and ProgressUpdateListener passes
     * each value to setImageLevel.
     */
    o animator = o.a( new int[]{ 0, 10000 } );
    ProgressAnimationListener progressListener;
    public CustomProgressView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        animator.a( new ProgressUpdateListener( this ) );
        animator.a( 10000L );
        animator.a( new ProgressLifecycleListener( this ) );
    }

    public void start() {
        animator.a();
    }
    
    public void setProgressListener(ProgressAnimationListener listener) {
        progressListener = listener;
    }

    public void stop() {
        animator.b();
    }

    /**
     * Only clears the drawable level. The animator is left in whatever state it has.
     */
    public void reset() {
        setImageLevel( 0 );
    }
}
