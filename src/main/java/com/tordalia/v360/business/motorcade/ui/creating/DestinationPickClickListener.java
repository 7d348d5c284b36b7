/*
 * Starts the location picker for the destination. activity.destPosition is read at click time, so
 * the picker opens on the latest chosen point.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.view.View;

import com.tordalia.v360.business.motorcade.card.LocationHolder;

class DestinationPickClickListener implements View.OnClickListener {
	final NameSetActivity activity;

	DestinationPickClickListener(NameSetActivity nameSetActivity) {
		this.activity = nameSetActivity;
	}

	@Override
	public void onClick(View v) {
		// Request code 10 goes with destPosition; the result handler must use the same code.
		LocationHolder.showForResult(activity, 10, activity.destPosition);
	}
}
