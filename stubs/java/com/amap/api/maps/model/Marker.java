// Stand-in for AMap SDK's Marker: a marker kept on the stand-in map; changes redraw the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private final MarkerOptions options;
	private Object object;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	/** The options this marker was added with, kept up to date by the setters. */
	public MarkerOptions getOptions() {
		return options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public void setPosition(LatLng position) {
		options.position(position);
		map.redraw();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public float getRotateAngle() {
		return options.getRotateAngle();
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void remove() {
		map.remove(this);
	}
}
