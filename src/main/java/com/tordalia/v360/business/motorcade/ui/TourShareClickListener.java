/*
 * Click handler that passes the current tour's meeting coordinates to the fragment's sendLocation,
 * reading the tour from TourManager at click time.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.v360.business.motorcade.card.TourManager;

class TourShareClickListener implements View.OnClickListener {
	final TourFragment fragment;
	TourShareClickListener(final TourFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View v) {
		this.fragment.sendLocation(TourManager.getInstance().getCurrentTour().getMeetLatLng());
	}
}
