/*
 * Draws a background bitmap and, while scanning, the matching horizontal band of a foreground
 * bitmap over it, so the foreground shows through a moving window. ScanLineUpdateListener shifts
 * the band's top and bottom on each animator tick and invalidates the view. startScan and stopScan
 * set the scanning flag and start or cancel the repeating animator.
 */
package com.tordalia.v360.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordalia.v360c.R;
import com.nineoldandroids.animation.ValueAnimator;

@SuppressLint("NewApi") public class ScanCycleView extends RelativeLayout {
    Bitmap foreground;
    Bitmap background;
    ValueAnimator animator = ValueAnimator.ofFloat( new float[]{ 0, 1 } );
    /**
     * Pixels the band moves per animator tick, so its speed depends on the frame rate rather than
     * on the one-second duration.
     */
    int scanStep = 5;
    int cropLeft;
    int cropTop;
    int cropRight;
    int cropBottom;
    boolean movingDown = true;
    boolean scanning = true;

    public ScanCycleView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
            setLayerType( View.LAYER_TYPE_NONE, null);
        foreground = BitmapFactory.decodeResource( getResources(), R.drawable.check_car_foreground );
        background = BitmapFactory.decodeResource( getResources(), R.drawable.check_car_background );
        setWillNotDraw( false );
        cropLeft = 0;
        cropTop = 0;
        cropRight = foreground.getWidth();
        // The band starts at the top and is a fifth of the foreground height tall, for example 50
        // px for a 250 px image.
        cropBottom = foreground.getHeight() / 5;
        animator.addUpdateListener( new ScanLineUpdateListener( this ) );
        animator.setRepeatCount( ValueAnimator.INFINITE );
        animator.setDuration( 1000L );
    }

    public void stopScan() {
        scanning = false;
        animator.cancel();
        invalidate();
    }

    public void startScan() {
        scanning = true;
        animator.start();
    }

    @Override
    @SuppressLint("DrawAllocation") protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        canvas.drawBitmap( background, 0, 0, null );
        if(scanning) {
            // The source and destination rects are equal, so the band is copied to the same spot
            // without scaling.
            Rect src = new Rect( cropLeft, cropTop, cropRight, cropBottom );
            RectF dst = new RectF( cropLeft, cropTop, cropRight, cropBottom );
            canvas.drawBitmap( foreground, src, dst, null );
        }
    }
}
