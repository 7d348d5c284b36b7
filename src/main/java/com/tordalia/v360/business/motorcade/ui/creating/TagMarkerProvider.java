/*
 * Read-only map marker with ID "tag" and the location icon. Its position is read from the activity
 * each time it is asked for.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import com.amap.api.maps.model.LatLng;
import com.tordalia.v360.map.MapItem;
import com.tordalia.v360c.R;

class TagMarkerProvider extends MapItem {
	final TagInMapFragment fragment;

	TagMarkerProvider(TagInMapFragment tagInMapFragment) {
		this.fragment = tagInMapFragment;
	}

	@Override
	public String ID() {
		return "tag";
	}

	@Override
	public int iconRes() {
		return R.drawable.v360_tools_map_button_view_location;
	}

	@Override
	public LatLng position() {
		return fragment.activity.position;
	}
}
