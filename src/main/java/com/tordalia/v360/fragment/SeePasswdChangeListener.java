/*
 * Switches passwdEdit between visible and hidden password input each time the toggle changes,
 * deciding from seePasswdToggle's state.
 */
package com.tordalia.v360.fragment;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * Shows or hides the password as the toggle says, keeping the cursor at the end.
 */
class SeePasswdChangeListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterFragment fragment;

	SeePasswdChangeListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (fragment.seePasswdToggle.isChecked()) {
			// TYPE_CLASS_TEXT is combined with each variation because a variation only has meaning
			// within a class.
			fragment.passwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			fragment.passwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// E.g. for an 8-character password the cursor goes to index 8, after the last character.
		fragment.passwdEdit.setSelection(fragment.passwdEdit.getText().length());
	}
}
