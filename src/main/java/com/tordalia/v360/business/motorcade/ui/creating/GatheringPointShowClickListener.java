/*
 * Shows a point of a fixed tour through LocationHolder.show, which takes no request code, so
 * nothing returns to the activity. getToLatLng() is called on every click.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.view.View;

import com.tordalia.v360.business.motorcade.card.LocationHolder;
import com.tordalia.v360.business.motorcade.card.TourInfo;

class GatheringPointShowClickListener implements View.OnClickListener {
	final NameSetActivity activity;
	private final TourInfo tour;

	GatheringPointShowClickListener(NameSetActivity nameSetActivity, TourInfo tour) {
		this.activity = nameSetActivity;
		this.tour = tour;
	}

	/**
	 * Shows the tour's getToLatLng point; the tour is fixed when the listener is built, not read
	 * at click time.
	 */
	@Override
	public void onClick(View v) {
		LocationHolder.show(activity, tour.getToLatLng());
	}
}
