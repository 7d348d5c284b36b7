/*
 * Shows or masks the new password in ResetPasswordActivity according to seePasswordToggle.
 */
package com.tordalia.v360.activity;

import android.text.InputType;
import android.widget.CompoundButton;

class ResetPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	final ResetPasswordActivity activity;

	ResetPasswordToggleListener(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads seePasswordToggle itself rather than the isChecked argument.
		if (activity.seePasswordToggle.isChecked()) {
			activity.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			// The cursor is put after the last character so typing goes on at the end of the text.
			activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
		} else {
			// TYPE_CLASS_TEXT with the password variation masks the characters again.
			activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
		}
	}
}
