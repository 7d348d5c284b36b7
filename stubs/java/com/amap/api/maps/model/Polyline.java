// Stand-in for AMap SDK's Polyline: a line kept on the stand-in map; changes redraw the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final AMap map;
	private List<LatLng> points;
	private int color;
	private float width;

	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		map.redraw();
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}
}
