// Stand-in for AMap SDK's Polygon: a polygon kept on the stand-in map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public final class Polygon {
	private final AMap map;
	private final PolygonOptions options;

	public Polygon(AMap map, PolygonOptions options) {
		this.map = map;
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

	public void remove() {
		map.remove(this);
	}
}
