/*
 * Toggles voice recording on the fragment's voiceController. While it is recording, a click stops
 * it; otherwise a click starts a recording aimed at the current tour. Which branch runs depends on
 * isRecording() alone.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.v360.business.motorcade.card.TourManager;

class TourRecordToggleClickListener implements View.OnClickListener {
	final TourFragment fragment;
	TourRecordToggleClickListener(final TourFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View v) {
		// The record button is updated before the recording state flips.
		this.fragment.updateRecordButton();
		if (this.fragment.voiceController.isRecording()) {
			this.fragment.voiceController.stopRecording();
		} else {
			// Starting needs a current tour, whose Jid is passed as the recording target.
			this.fragment.voiceController.startRecording(TourManager.getInstance().getCurrentTour().getJid());
		}
	    
	}
}
