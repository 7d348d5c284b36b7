/*
 * Pager listener that acts only when a page is selected: page 0 hides the keyboard of the phone
 * number tab, and any other page hides the keyboard of the contact tab. The scroll callbacks do
 * nothing.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class InvitePageChangeListener implements OnPageChangeListener {
	final InviteActivity activity;
	InvitePageChangeListener(final InviteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPageScrolled(final int position, final float offset, final int offsetPixels) {
	}
	@Override
	public void onPageSelected(final int position) {
		if (position == 0) {
			this.activity.phoneNumberFragment.hideKeyboard();
		} else {
			this.activity.contactFragment.hideKeyboard();
		}
	}
	@Override
	public void onPageScrollStateChanged(final int state) {
	}
}
