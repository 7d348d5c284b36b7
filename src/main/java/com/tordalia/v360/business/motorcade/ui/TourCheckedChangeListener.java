/*
 * Passes a toggle's checked state to the fragment's voice controller, so checking turns auto play
 * on and unchecking turns it off.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.widget.CompoundButton;

class TourCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final TourFragment fragment;
	TourCheckedChangeListener(final TourFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
	    this.fragment.voiceController.setAutoPlay(isChecked);
	}
}
