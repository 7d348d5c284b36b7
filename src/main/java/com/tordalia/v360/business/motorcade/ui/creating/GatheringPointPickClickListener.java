/*
 * Starts the location picker for the gathering point. activity.gatheringPosition is read at click
 * time, so the picker opens on the latest chosen point.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.view.View;

import com.tordalia.v360.business.motorcade.card.LocationHolder;

class GatheringPointPickClickListener implements View.OnClickListener {
	final NameSetActivity activity;

	GatheringPointPickClickListener(NameSetActivity nameSetActivity) {
		this.activity = nameSetActivity;
	}

	@Override
	public void onClick(View v) {
		// Request code 11 goes with gatheringPosition, which keeps its result apart from code 10.
		LocationHolder.showForResult(activity, 11, activity.gatheringPosition);
	}
}
