/*
 * Only afterTextChanged does any work, once per edit after the text has changed; the other two
 * callbacks are empty.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the add button only while the number field holds more than blanks.
 */
class PhoneNumberTextWatcher implements TextWatcher {
	final AddPhoneNumberFragment fragment;

	PhoneNumberTextWatcher(final AddPhoneNumberFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// trim() drops leading and trailing blanks: "  " disables the button, while " 5 " enables
		// it.
		this.fragment.addButton.setEnabled(s.toString().trim().length() > 0);
	}
}
