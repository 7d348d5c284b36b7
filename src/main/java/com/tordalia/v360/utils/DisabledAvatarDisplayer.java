/*
 * The image loader hands each loaded bitmap to display, which swaps in a grey copy, sets it on the
 * view and returns what it set.
 */
package com.tordalia.v360.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * Shows an avatar square and in grey, for a member who is offline.
 */
public class DisabledAvatarDisplayer implements BitmapDisplayer {

    public static Bitmap toGrayBitmap(Bitmap bitmap) {
        // A null input gives null, so display then sets a null image.
        if (bitmap == null) {
            return null;
        }
        // A new ARGB_8888 bitmap of the same size is drawn into; the source bitmap is left
        // unchanged.
        Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes each pixel's colour and keeps its brightness.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grayBitmap).drawBitmap(bitmap, 0, 0, paint);
        return grayBitmap;
    }

    @Override
    public Bitmap display(Bitmap bitmap, ImageView imageview) {
        try {
            bitmap = toGrayBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            com.nostra13.universalimageloader.utils.L.e(e, "Can't create gray bitmap. Not enough memory.");
        }
        imageview.setImageBitmap(bitmap);
        return bitmap;
    }
}
