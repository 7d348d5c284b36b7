package com.tordalia.v360.business.motorcade.card;

import android.app.Activity;
import android.view.View;

import com.tordalia.v360.utils.AppUtils;

/**
 * Saves the edited note on click. It trims the text into the current tour and pushes the new room
 * description on a background thread. It then marks the activity's result OK and hides the
 * keyboard.
 */
class NoteSaveListener implements View.OnClickListener {

	final NoteEditor owner;

	NoteSaveListener(NoteEditor noteEditor) {
		owner = noteEditor;
	}

	@Override
	public void onClick(View v) {
		TourInfo tour = TourManager.getInstance().getCurrentTour();
		tour.setNote(owner.noteView.getText().toString().trim());
		TourManager.getInstance().updateRoomDesc(tour);
		owner.activity.setResult(Activity.RESULT_OK);
		AppUtils.hideSoftInput(owner.noteView);
	}
}
