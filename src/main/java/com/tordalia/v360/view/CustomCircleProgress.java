/*
 * setProgress clamps and stores the value, and invalidate then triggers onDraw. onDraw draws the
 * full grey track first and the coloured arc over it.
 */
package com.tordalia.v360.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tordalia.v360c.R;

/**
 * Ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class CustomCircleProgress extends View {
	private int progress = 0;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public CustomCircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp turned into pixels by the screen density, for example 24 px at density 3.
		float stroke = 8 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(getResources().getColor(R.color.of_gray_light));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(getResources().getColor(R.color.link));
	}

	public void setProgress(int progress) {
		// Clamped: 150 is stored as 100 and -5 as 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the stroke width keeps the whole stroke inside the view; without it,
		// the edges would clip the ring.
		float half = trackPaint.getStrokeWidth() / 2;
		bounds.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawArc(bounds, 0, 360, false, trackPaint);
		// -90 degrees is the top, because 0 points right and angles grow clockwise; progress 25
		// sweeps 90 degrees, ending at the right side.
		canvas.drawArc(bounds, -90, 360f * progress / 100, false, progressPaint);
	}
}
