/*
 * Map item for the user's own position, drawn with a car icon under the constant ID "myPos", so a
 * new instance stands for the same marker as the one before it.
 */
package com.tordalia.v360.business.motorcade.ui;

import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.util.GeoPoint;
import com.tordalia.v360.map.MapItem;
import com.tordalia.v360c.R;

class TourMyPositionMarker extends MapItem {
	final TourMarkerTask parent;
	private final GeoPoint point;
	TourMyPositionMarker(final TourMarkerTask parent, final GeoPoint point) {
		super();
		this.parent = parent;
		this.point = point;
	}

	@Override
	public String ID() {
		return "myPos";
	}
	
	@Override
	public int iconRes() {
		return R.drawable.cxz_common_map_charter_member_car;
	}

	@Override
	public LatLng position() {
		// Builds a new LatLng on every call from the stored GeoPoint fields as they are, with no
		// coordinate conversion.
		return new LatLng(this.point.latitude, this.point.longitude);
	}
}
