package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.tordalia.v360.map.MapItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class TourRemoveMemberClickListener implements View.OnClickListener {
	final TourFragment fragment;
	TourRemoveMemberClickListener(final TourFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View v) {
		// Works on a copy so the fragment's map items are untouched; the destination is left out,
		// so the map zooms to show all members and me.
		final Set clone = new HashSet();
		clone.addAll(this.fragment.getMapItems());
		clone.remove(this.fragment.destinationPoint);
		final List<LatLng> points = new ArrayList<LatLng>();
		for (final Object item : clone)
			points.add(((MapItem) item).position());
		this.fragment.zoomToPoints(points);
	}
}
