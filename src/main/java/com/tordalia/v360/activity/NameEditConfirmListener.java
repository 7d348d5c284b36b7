/*
 * Applies a name typed into the edit dialog: the text goes to updateNickname untrimmed and is
 * shown in nameView at once, without waiting for any result.
 */
package com.tordalia.v360.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class NameEditConfirmListener implements DialogInterface.OnClickListener {
	final MineInfoSettingActivity activity;
	private final EditText input;

	NameEditConfirmListener(MineInfoSettingActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Empty text is passed on as is; no check is made here.
		String name = input.getText().toString();
		activity.updateNickname(name);
		activity.nameView.setText(name);
	}
}
