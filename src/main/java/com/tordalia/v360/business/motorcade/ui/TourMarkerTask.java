package com.tordalia.v360.business.motorcade.ui;

import com.tordalia.oxygen.util.GeoPoint;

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
		// Each run replaces the fragment's own-position marker, then puts the new one on the map
		// (same ID, so it replaces the old marker).
		this.fragment.myPosition = new TourMyPositionMarker(this, this.position);
		this.fragment.addMapItem(this.fragment.myPosition);
	}
}
