package com.tordalia.v360.business.motorcade.ui.creating;

import android.support.v4.view.cn;

class InvitePageChangeListener implements cn {
	final InviteActivity activity;
	InvitePageChangeListener(final InviteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void a(final int position, final float offset, final int offsetPixels) {
	}
	@Override
	public void a(final int position) {
		// Page 0 hides the typed-number keyboard; any other page hides the contact page's
		// keyboard.
		if (position == 0) {
			this.activity.phoneNumberFragment.hideKeyboard();
		} else {
			this.activity.contactFragment.hideKeyboard();
		}
	}
	@Override
	public void b(final int state) {
	}
}
