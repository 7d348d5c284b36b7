/*
 * Flips the fragment's note bar on each click and sets noteButton's icon from the bar's resulting
 * visibility. The icon is read from the bar each time, so the two stay matched even if the bar was
 * shown or hidden elsewhere.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.v360c.R;

class TourNoteToggleClickListener implements View.OnClickListener {
	final TourFragment fragment;
	TourNoteToggleClickListener(final TourFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View v) {
		this.fragment.noteBar.toggleVisibility();
		// The check runs after toggleVisibility(), so it sees the new state; expanded shows the pull-back
		// icon.
		if (this.fragment.noteBar.isVisible()) {
			this.fragment.noteButton.setImageResource(R.drawable.v360_tools_driving_tour_map_button_pull_back);
		} else {
			this.fragment.noteButton.setImageResource(R.drawable.v360_tools_driving_tour_map_button_extend);
		}
 
	}
}
