// Stand-in for AMap SDK's BitmapDescriptorFactory: marker bitmaps from a drawable resource, a view, or a plain pin.
package com.amap.api.maps.model;

import android.app.ActivityThread;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		Drawable d = ActivityThread.currentApplication().getResources().getDrawable(resId);
		int dp24 = (int) (24 * Resources.getSystem().getDisplayMetrics().density);
		Bitmap b = blank(d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : dp24, d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : dp24);
		d.setBounds(0, 0, b.getWidth(), b.getHeight());
		d.draw(new Canvas(b));
		return new BitmapDescriptor(b);
	}

	public static BitmapDescriptor fromView(View view) {
		int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(any, any);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap b = blank(view.getMeasuredWidth(), view.getMeasuredHeight());
		view.draw(new Canvas(b));
		return new BitmapDescriptor(b);
	}

	/** A round red pin. */
	public static BitmapDescriptor defaultMarker() {
		int size = (int) (16 * Resources.getSystem().getDisplayMetrics().density);
		Bitmap b = blank(size, size);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFE53935);
		// Draws a filled circle, whereas the AMap SDK's default marker is its own pin-shaped
		// image.
		new Canvas(b).drawCircle(size / 2f, size / 2f, size / 2f - 1, paint);
		return new BitmapDescriptor(b);
	}

	private static Bitmap blank(int w, int h) {
		return Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
	}
}
