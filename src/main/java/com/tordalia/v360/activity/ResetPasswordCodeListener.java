/*
 * Puts a received check code into checkCodeEdit and then sends message 1 to the activity's
 * handler; in CountdownHandler that message ends the countdown.
 */
package com.tordalia.v360.activity;

import com.tordalia.v360.utils.CheckCodeListener;

class ResetPasswordCodeListener implements CheckCodeListener {
	final ResetPasswordActivity activity;

	ResetPasswordCodeListener(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckCode(String code) {
		activity.checkCodeEdit.setText(code);
		activity.handler.sendEmptyMessage(1);
	}
}
