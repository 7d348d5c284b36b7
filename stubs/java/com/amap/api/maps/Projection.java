// Stand-in for AMap SDK's Projection: screen <-> map points, equirectangular around the camera target
// (256 dp span 360 degrees of longitude at zoom 0, latitude stretched by 1/cos of the target latitude).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
	private final CameraPosition camera;
	private final int width, height;
	private final double perDegree; // pixels per degree of longitude
	private final double cos;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		// The SDK projects in Web Mercator, so points far from the camera target land away from
		// where the SDK would place them.
		perDegree = 256 * density * Math.pow(2, camera.zoom) / 360;
		cos = Math.cos(Math.toRadians(camera.target.latitude));
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round(width / 2.0 + (p.longitude - camera.target.longitude) * perDegree),
				(int) Math.round(height / 2.0 - (p.latitude - camera.target.latitude) * perDegree / cos));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(camera.target.latitude - (p.y - height / 2.0) * cos / perDegree,
				camera.target.longitude + (p.x - width / 2.0) / perDegree);
	}
}
