// Stand-in for AMap SDK's MapView: a plain view that keeps what the code puts on its AMap and draws it
// (lines and polygons as paths, markers as their icon bitmaps, the info window as a child view, my location as a dot);
// a drag pans the camera, a tap on a marker shows its info window and a tap beside the markers hides it.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private BitmapDescriptor defaultIcon;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// A flat colour with no base map; the SDK's view draws map tiles under the overlays.
		setBackgroundColor(0xFFF2EFE9);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Empty here, while the SDK's MapView must get onCreate before its map works and onResume or
	 * onPause to start and stop rendering; this view draws without any of them.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0)
			map.sized();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View v = map.infoView;
		if (v != null && shown(map.infoMarker) != null) {
			RectF icon = bounds(map.infoMarker, map.getProjection());
			int x = (int) icon.centerX() - v.getMeasuredWidth() / 2, y = (int) icon.top - v.getMeasuredHeight();
			v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection pr = map.getProjection();
		for (Object o : map.overlays) {
			if (o instanceof Polygon) {
				Polygon g = (Polygon) o;
				Path path = path(pr, g.getPoints());
				path.close();
				paint(canvas, path, Paint.Style.FILL, g.getFillColor(), 0);
				paint(canvas, path, Paint.Style.STROKE, g.getStrokeColor(), g.getStrokeWidth());
			} else if (o instanceof Polyline) {
				Polyline l = (Polyline) o;
				paint(canvas, path(pr, l.getPoints()), Paint.Style.STROKE, l.getColor(), l.getWidth());
			}
		}
		for (Object o : map.overlays) {
			Marker m = shown(o);
			if (m != null) {
				RectF r = bounds(m, pr);
				Point p = pr.toScreenLocation(m.getPosition());
				canvas.save();
				canvas.rotate(-m.getRotateAngle(), p.x, p.y);
				canvas.drawBitmap(icon(m.getOptions()).getBitmap(), null, r, null);
				canvas.restore();
			}
		}
		Location me = map.getMyLocation();
		if (me != null) {
			Point p = pr.toScreenLocation(new LatLng(me.getLatitude(), me.getLongitude()));
			float d = getResources().getDisplayMetrics().density;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(p.x, p.y, 8 * d, paint);
			paint.setColor(0xFF2A7FFF);
			canvas.drawCircle(p.x, p.y, 6 * d, paint);
		}
	}

	private static Path path(Projection pr, List<LatLng> points) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			Point p = pr.toScreenLocation(points.get(i));
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		return path;
	}

	private void paint(Canvas canvas, Path path, Paint.Style style, int color, float width) {
		if (style == Paint.Style.STROKE && width <= 0)
			return;
		paint.setStyle(style);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		canvas.drawPath(path, paint);
	}

	private BitmapDescriptor icon(MarkerOptions o) {
		if (o.getIcon() != null)
			return o.getIcon();
		if (defaultIcon == null)
			defaultIcon = BitmapDescriptorFactory.defaultMarker();
		return defaultIcon;
	}

	private static Marker shown(Object o) {
		return o instanceof Marker && ((Marker) o).getPosition() != null ? (Marker) o : null;
	}

	/** Where the marker's icon is drawn: its anchor on the marker's position. */
	private RectF bounds(Marker m, Projection pr) {
		Point p = pr.toScreenLocation(m.getPosition());
		MarkerOptions o = m.getOptions();
		Bitmap b = icon(o).getBitmap();
		float left = p.x - o.getAnchorU() * b.getWidth(), top = p.y - o.getAnchorV() * b.getHeight();
		return new RectF(left, top, left + b.getWidth(), top + b.getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
				return true;
			dragging = true;
			LatLng target = map.getProjection().fromScreenLocation(
					new Point((int) (getWidth() / 2 - (e.getX() - lastX)), (int) (getHeight() / 2 - (e.getY() - lastY))));
			lastX = e.getX();
			lastY = e.getY();
			map.setCamera(new CameraPosition(target, map.camera.zoom, map.camera.tilt, map.camera.bearing), false);
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.setCamera(map.camera, true);
				return true;
			}
			Projection pr = map.getProjection();
			for (int i = map.overlays.size() - 1; i >= 0; i--) {
				Marker m = shown(map.overlays.get(i));
				if (m != null && bounds(m, pr).contains(e.getX(), e.getY())) {
					map.showInfoWindow(m);
					return true;
				}
			}
			map.showInfoWindow(null);
			return true;
		}
		return true;
	}
}
