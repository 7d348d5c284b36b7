package com.tordalia.v360.business.motorcade.ui;

import com.tordalia.oxygen.util.GeoPoint;
import com.tordalia.v360.map.MapItem;

class TourMarkerTask implements Runnable {
	final TourFragment fragment;
	private final GeoPoint position;
	TourMarkerTask(final TourFragment fragment, final GeoPoint position) {
		super();
		this.fragment = fragment;
		this.position = position;
	}
	
	@Override
	public void run() {
		// Each run replaces the fragment's own-position marker, then hands the new one to
		// onMarkerAdded.
		this.fragment.myPosition = new TourMyPositionMarker(this, this.position);
		this.fragment.onMarkerAdded((MapItem) this.fragment.myPosition);
	}
}
