/*
 * Draws a rain of vertical strips built from two randomly chosen letter bitmaps. Each strip is a
 * FlakeParticle moved by FlakeFallUpdateListener. Whenever the view's size changes, the list is
 * cleared and refilled with flakeCount new strips placed for the new width. onDraw paints the
 * first visibleCount strips with alpha 100 of 255.
 */
package com.tordalia.v360.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.tordalia.v360c.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Random;

public class LetterFlakeFallView extends View {
    public String tag = getClass().getSimpleName();
    public static int flakeCount = 30;
    long lastFrameTime;
    /**
     * onDraw and the update listener read indices below this count, so the flake list must hold at
     * least this many entries before either runs.
     */
    int visibleCount = flakeCount;
    ArrayList<FlakeParticle> flakes = new ArrayList<FlakeParticle>();
    ValueAnimator animator = ValueAnimator.ofFloat( new float[]{ 0, 1 } );
    Matrix matrix = new Matrix();
    Paint paint = new Paint();
    int counter=0;
    float offset = 0;
    @SuppressLint("NewApi") public LetterFlakeFallView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) setLayerType( View.LAYER_TYPE_NONE, null);
        animator.addUpdateListener( new FlakeFallUpdateListener( this ) );
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000L);
    }

    private Bitmap createFlakeBitmap() {
        Bitmap letterBitmap = pickLetterBitmap();
        int repeat = randomRepeatCount();
        // The strip is one letter wide and repeat letters tall; for example, a 30×40 letter with
        // repeat 25 gives a 30×1000 bitmap.
        Bitmap stripBitmap = Bitmap.createBitmap( letterBitmap.getWidth(), letterBitmap.getHeight() * repeat, letterBitmap.getConfig() );
        Canvas canvas = new Canvas(stripBitmap);
        // Row 0 reuses the letter already picked, and rows 1 to repeat-1 each pick a fresh letter,
        // so every row is chosen independently.
        canvas.drawBitmap( letterBitmap, new Matrix(), null );
        for(int i=1; i< repeat;++i){
            canvas.drawBitmap( pickLetterBitmap(), 0, letterBitmap.getHeight() * i, null );
        }
        return stripBitmap;
    }
    private Bitmap pickLetterBitmap() {
        Bitmap mBitmap = null;
        // nextRandom(2) yields only 0 or 1, so one of the two cases always runs.
        int n = nextRandom(2);
        switch(n){
        case 0:
            mBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.fall_zero );
            break;
        case 1:
            mBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.fall_one );
            break;
        }
        return mBitmap;
    }

    private int randomRepeatCount() {
        // RANDOM from twenty to thirty-nine.
        return nextRandom(20) + 20;
    }
    public int nextRandom(int max){
        Random mRandom = new Random();
        return mRandom.nextInt(max);
    }

    public void initFlakes() {
        for(int i=0; i<flakeCount; ++i) {
            FlakeParticle flake = FlakeParticle.create( getWidth(), createFlakeBitmap() );
            flakes.add( flake );
        }
        paint.setAlpha(100);
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        for(int i=0;i<visibleCount;++i) {
            FlakeParticle flake = flakes.get(i);
            // The two translations cancel out the half-size offsets, leaving the bitmap's top-left
            // corner at posX, posY.
            matrix.setTranslate( -flake.width / 2, -flake.height / 2 );
            matrix.postTranslate( flake.width / 2 + flake.posX, flake.height / 2 + flake.posY);
            canvas.drawBitmap( flake.bitmap, matrix, paint );
        }
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged( w, h, oldw, oldh );
        flakes.clear();
        initFlakes();
    }
}
