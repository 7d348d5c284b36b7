package com.tordalia.v360.activity;

import com.tordalia.v360.utils.CheckCodeListener;

class PasswordResultCallback implements CheckCodeListener {
	final ResetPasswordActivity activity;

	PasswordResultCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckCode(String result) {
		// Fills in the received code, then sends message 1, the same code the countdown sends when
		// it ends.
		activity.checkCodeEdit.setText(result);
		activity.handler.sendEmptyMessage(1);
	}
}
