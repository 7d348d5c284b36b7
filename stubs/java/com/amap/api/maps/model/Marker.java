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

	public String getSnippet() {
		return options.getSnippet();
	}

	public void setIcon(BitmapDescriptor icon) {
		options.icon(icon);
		map.redraw();
	}

	public void setRotateAngle(float angle) {
		options.rotateAngle(angle);
		map.redraw();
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

	public void hideInfoWindow() {
		if (isInfoWindowShown())
			map.showInfoWindow(null);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	public void remove() {
		map.remove(this);
	}
}
