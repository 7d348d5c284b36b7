/*
 * Writes the code into checkCodeEdit, then sends message 1, the same reset RegisterHandler runs
 * when the countdown ends.
 */
package com.tordalia.v360.fragment;

import com.tordalia.v360.utils.CheckCodeListener;

/**
 * Fills in the code read from the SMS and ends the countdown.
 */
class SmsCodeCallback implements CheckCodeListener {
	final RegisterFragment fragment;

	SmsCodeCallback(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckCode(String code) {
		fragment.checkCodeEdit.setText(code);
		fragment.handler.sendEmptyMessage(1);
	}
}
