/*
 * Drives the tour note panel. create looks up the divider, note field and edit button, then
 * setupViews fills the field from the current tour and locks it for anyone but the tour's creator.
 * The edit button hands off to NoteSaveListener, which reads noteView and activity.
 * toggleVisibility shows or hides the whole panel.
 */
package com.tordalia.v360.business.motorcade.card;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.v360c.R;

public class NoteEditor {

	EditText noteView;
	private ImageButton editButton;
	private View rootView;
	private View divider;
	Activity activity;
	
	/**
	 * TourManager must already hold a current tour, because setupViews reads it.
	 */
	public static NoteEditor create(View rootView, Activity activity) {
		NoteEditor editor = new NoteEditor();
		editor.rootView = rootView;
		editor.divider = rootView.findViewById(R.id.editDivider);
		editor.noteView = (EditText) rootView.findViewById(R.id.noteView);
		editor.editButton = (ImageButton) rootView.findViewById(R.id.editBtn);
		editor.activity = activity;
		editor.setupViews();
		return editor;
	}

	private static String stripDomain(String jid) {
		// Keeps the part before '@', so "bob@host/res" gives "bob"; both JIDs compared are
		// expected to contain '@'.
		return jid.substring(0, jid.indexOf('@'));
	}
	
	private void setupViews() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity); 
		String jid = new AccountSettings(sharedPreferences).getJid();
		TourInfo tour = TourManager.getInstance().getCurrentTour();
		if(tour.getNote() != null) {
			noteView.setText(tour.getNote());
		}
		// only the tour's creator may edit the note
		if(!stripDomain(jid).equals(stripDomain(tour.getCreatorJid()))) {
			divider.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			noteView.setEnabled(false);
		}
		// The save listener is set in both cases; for non-creators the button is GONE.
		editButton.setOnClickListener(new NoteSaveListener(this));
	}
	
	public void toggleVisibility() {
		if(rootView.getVisibility() == View.VISIBLE) {
			rootView.setVisibility(View.GONE);
		}
		else {
			rootView.setVisibility(View.VISIBLE);
		}
	}
	
	public boolean isVisible() {
		return rootView.getVisibility() == View.VISIBLE;
	}
}
