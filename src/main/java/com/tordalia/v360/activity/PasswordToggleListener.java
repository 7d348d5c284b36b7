/*
 * Shows or masks the old password in ChangePasswordActivity according to oldPasswordToggle.
 */
package com.tordalia.v360.activity;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	final ChangePasswordActivity activity;

	PasswordToggleListener(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads oldPasswordToggle itself rather than the isChecked argument.
		if (activity.oldPasswordToggle.isChecked()) {
			activity.oldPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			// The cursor is put after the last character so typing goes on at the end of the text.
			activity.oldPasswordEdit.setSelection(activity.oldPasswordEdit.getText().length());
		} else {
			// TYPE_CLASS_TEXT with the password variation masks the characters again.
			activity.oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			activity.oldPasswordEdit.setSelection(activity.oldPasswordEdit.getText().length());
		}
	}
}
