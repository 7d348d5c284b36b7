/*
 * Any click, whatever the view, asks NameSetActivity to show its date picker.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.view.View;

class GatheringTimeClickListener implements View.OnClickListener {
	final NameSetActivity activity;

	GatheringTimeClickListener(NameSetActivity nameSetActivity) {
		this.activity = nameSetActivity;
	}

	/**
	 * Opens the date picker rather than saving anything.
	 */
	@Override
	public void onClick(View v) {
		activity.showDatePicker();
	}
}
