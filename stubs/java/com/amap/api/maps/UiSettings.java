// Stand-in for AMap SDK's UiSettings: the map's control switches; the stand-in draws no controls and honours only scroll gestures (drag to pan).
package com.amap.api.maps;

public final class UiSettings {
	private boolean scrollGestures = true;

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGestures;
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
