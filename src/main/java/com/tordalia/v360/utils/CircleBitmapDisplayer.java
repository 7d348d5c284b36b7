/*
 * An image-loader displayer that crops each loaded bitmap to a centred circle before setting it on
 * the ImageView.
 */
package com.tordalia.v360.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

public class CircleBitmapDisplayer implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {
    
    /**
     * Paints a white circle on a square canvas whose side is the shorter dimension, rounded down
     * to even. The source is drawn with SRC_IN so only pixels inside the circle remain. A 300×200
     * source gives 200×200, drawn at offset (-50, 0).
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap==null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int xLen = width / 2;
        int yLen = height / 2;
        int len = Math.min(xLen, yLen);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        Bitmap rectBitmap = Bitmap.createBitmap(len * 2, len * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rectBitmap);
        canvas.drawCircle(len, len, len, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, len - xLen, len - yLen, paint);
        paint.setXfermode(null);
        return rectBitmap;
    }

    @Override
    public Bitmap display(Bitmap bitmap, ImageView imageview) {
        // If the circle bitmap can't be allocated, the original bitmap is shown and returned
        // instead.
        try{
            bitmap = toRoundBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            com.nostra13.universalimageloader.utils.L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
        }
        imageview.setImageBitmap(bitmap);
        return bitmap;
    }
}
