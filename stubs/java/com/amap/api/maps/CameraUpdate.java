// Stand-in for AMap SDK's CameraUpdate: a camera move (centre, zoom or bounds) that the map applies.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
	static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
	final LatLng target;
	final float zoom; // NaN keeps the zoom
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	CameraPosition apply(CameraPosition now, int width, int height, float density) {
		LatLng t = target != null ? target : now.target;
		float z = Float.isNaN(zoom) ? now.zoom : zoom;
		if (bounds != null) {
			t = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
					(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
			double lon = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-9);
			double lat = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-9)
					/ Math.cos(Math.toRadians(t.latitude));
			double fit = Math.min((width - 2 * padding) / lon, (height - 2 * padding) / lat);
			z = (float) (Math.log(Math.max(fit, 1e-9) * 360 / (256 * density)) / Math.log(2));
		}
		return new CameraPosition(t, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z)), now.tilt, now.bearing);
	}
}
