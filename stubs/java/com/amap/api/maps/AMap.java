// Stand-in for AMap SDK's AMap: keeps what the code puts on the map (markers, lines, polygons,
// camera, info window, listeners) for its MapView to draw, and calls the listeners back.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	final MapView view;
	/** Markers, polylines and polygons in the order added. */
	final List<Object> overlays = new ArrayList<Object>();
	CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 10, 0, 0);
	private CameraUpdate pending; // a bounds move waiting for the view's size
	private boolean loaded;
	Marker infoMarker;
	View infoView;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapLoadedListener loadedListener;
	private OnCameraChangeListener cameraListener;
	private OnInfoWindowClickListener infoWindowListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;

	AMap(MapView view) {
		this.view = view;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public Marker addMarker(MarkerOptions options) {
		return add(new Marker(this, options));
	}

	public Polyline addPolyline(PolylineOptions options) {
		return add(new Polyline(this, options));
	}

	public Polygon addPolygon(PolygonOptions options) {
		return add(new Polygon(options));
	}

	private <T> T add(T overlay) {
		overlays.add(overlay);
		redraw();
		return overlay;
	}

	/** Stand-in plumbing: the overlays' remove(). */
	public void remove(Object overlay) {
		if (overlay == infoMarker)
			showInfoWindow(null);
		overlays.remove(overlay);
		redraw();
	}

	/** Stand-in plumbing: redraws after an overlay changed. */
	public void redraw() {
		view.invalidate();
		if (infoView != null)
			view.requestLayout();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null && (view.getWidth() == 0 || view.getHeight() == 0)) {
			pending = update;
			return;
		}
		setCamera(update.apply(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density), true);
	}

	public void animateCamera(CameraUpdate update) {
		// Unlike the SDK's animateCamera, which moves the camera over time, this jumps straight to
		// the end position, exactly as moveCamera does.
		moveCamera(update);
	}

	void setCamera(final CameraPosition position, final boolean finished) {
		camera = position;
		redraw();
		post(new Runnable() {
			public void run() {
				if (cameraListener != null) {
					cameraListener.onCameraChange(position);
					if (finished)
						cameraListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	/** Called by the view once it has a size: applies a waiting bounds move, then reports the map loaded. */
	void sized() {
		if (pending != null) {
			CameraUpdate update = pending;
			pending = null;
			moveCamera(update);
		}
		if (!loaded) {
			loaded = true;
			post(new Runnable() {
				public void run() {
					if (loadedListener != null)
						loadedListener.onMapLoaded();
				}
			});
		}
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Stand-in plumbing: shows the marker's info window (null hides it). */
	public void showInfoWindow(final Marker marker) {
		if (infoView != null)
			view.removeView(infoView);
		infoMarker = null;
		infoView = null;
		if (marker == null)
			return;
		// The adapter's window as it is, else its contents (or, without adapter, the title) on white.
		View v = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
		if (v == null) {
			View content = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
			if (content == null && infoWindowAdapter == null && marker.getTitle() != null) {
				TextView text = new TextView(view.getContext());
				text.setText(marker.getTitle());
				content = text;
			}
			if (content == null)
				return;
			detach(content);
			v = new FrameLayout(view.getContext());
			v.setBackgroundColor(0xFFFFFFFF);
			((FrameLayout) v).addView(content);
		}
		detach(v);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clicked) {
				if (infoWindowListener != null)
					infoWindowListener.onInfoWindowClick(marker);
			}
		});
		infoMarker = marker;
		infoView = v;
		view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	private static void detach(View v) {
		if (v.getParent() instanceof ViewGroup)
			((ViewGroup) v.getParent()).removeView(v);
	}

	public void setLocationSource(LocationSource source) {
		if (myLocationEnabled && locationSource != null)
			locationSource.deactivate();
		locationSource = source;
		if (myLocationEnabled && source != null)
			activate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled)
			return;
		myLocationEnabled = enabled;
		if (locationSource == null)
			return;
		if (enabled)
			activate();
		else
			locationSource.deactivate();
	}

	private void activate() {
		locationSource.activate(new LocationSource.OnLocationChangedListener() {
			public void onLocationChanged(Location location) {
				myLocation = location;
				redraw();
			}
		});
	}

	/** The last fix the location source gave while my-location is on. */
	public Location getMyLocation() {
		return myLocationEnabled ? myLocation : null;
	}

	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		post(new Runnable() {
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				listener.onMapScreenShot(bitmap);
			}
		});
	}
}
