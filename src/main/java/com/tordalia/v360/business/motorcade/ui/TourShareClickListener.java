package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

class TourShareClickListener implements View.OnClickListener {
	final TourFragment fragment;
	TourShareClickListener(final TourFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View v) {
		// Centres the map on the tour's destination marker, which exists once the map has loaded
		// a tour with a destination point.
		if (this.fragment.destinationPoint != null)
			this.fragment.focusItem(this.fragment.destinationPoint);
	}
}
