// Stand-in for AMap SDK's Polygon: a polygon kept on the stand-in map.
package com.amap.api.maps.model;

import java.util.List;

public final class Polygon {
	private final PolygonOptions options;

	public Polygon(PolygonOptions options) {
		this.options = options;
	}

	public List<LatLng> getPoints() {
		return options.points;
	}

	public int getFillColor() {
		return options.fillColor;
	}

	public int getStrokeColor() {
		return options.strokeColor;
	}

	public float getStrokeWidth() {
		return options.strokeWidth;
	}
}
