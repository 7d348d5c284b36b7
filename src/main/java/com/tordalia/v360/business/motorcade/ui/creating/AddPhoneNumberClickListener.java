/*
 * Click handler for the add button that tells AddPhoneNumberFragment to add the number typed in
 * its field.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.view.View;

class AddPhoneNumberClickListener implements View.OnClickListener {
	final AddPhoneNumberFragment fragment;
	AddPhoneNumberClickListener(final AddPhoneNumberFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View v) {
		this.fragment.addPhoneNumber();
	}
}
